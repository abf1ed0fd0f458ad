/*
 * Drives the practice screen through Robolectric. openPractice taps the menu's practice picture
 * and builds the screen from the intent the menu started. The test then steps through letter cards
 * with the arrows, checking the sound each card loads into the screen's MediaPlayer, the delayed
 * picture and word, and the wrap at both ends. It also checks the progress saved on pause, and
 * that a later screen in another mode reopens on the card where this one stopped.
 */
package com.brivetec.phonicsfun;

import static com.brivetec.phonicsfun.OptionsTest.pool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;

import com.brivetec.phonicsfun.helper.GameSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The practice screen, opened from the menu. */
public class PracticeTest extends AppTest {

    static ActivityController<PracticeScreenActivity> openPractice() {
        Activity menu = start(MenuScreenActivity.class, null);
        menu.findViewById(R.id.practice_img).performClick();
        // Moves the clock on so the menu's click has started the practice screen before its intent
        // is taken.
        idle(1000);
        return Robolectric.buildActivity(PracticeScreenActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
    }

    static void assertSound(MediaPlayer player, String letters) {
        // Sounds are raw resources named after the card's letters plus _american, so the card "s"
        // must load a URI ending in raw/s_american.
        assertEquals("android.resource://com.brivetec.phonicsfun/raw/" + letters + "_american",
                shadowOf(player).getSourceUri().toString());
    }

    /** Taps a view n times and returns the letters then shown. */
    static String tap(Activity a, int id, int n) {
        // Clicks n times in a row, then reads the card once, so the cards passed on the way are
        // not checked.
        for (int i = 0; i < n; i++) {
            a.findViewById(id).performClick();
        }
        return text(a, R.id.practice_letters);
    }


    @Test
    public void practiceStepsWrapsReplaysAndKeepsItsPlace() throws Exception {
        ActivityController<PracticeScreenActivity> c = openPractice();
        Activity a = c.get();
        // Reads the activity's private mediaPlayer field by reflection, so renaming that field
        // breaks this test.
        MediaPlayer player = ReflectionHelpers.getField(a, "mediaPlayer");
        assertEquals("s", text(a, R.id.practice_letters));
        assertSound(player, "s");
        // Setting up a screen with clouds moves Robolectric's clock on, so the first sound is over.
        for (int id : new int[] {R.id.practice_letters, R.id.practice_picture, R.id.associated_word}) {
            assertFalse(player.isPlaying());
            a.findViewById(id).performClick();
            assertTrue(player.isPlaying());
            // The next pass expects silence again, so each replayed sound must be over within
            // these 300 ms.
            idle(300);
        }

        pool().clearPlayed();
        // Left from the first card wraps to the last one, "air"; the button click goes through the
        // sound pool while the letters play on the MediaPlayer.
        assertEquals("air", tap(a, R.id.leftArrow, 1));
        assertTrue(pool().wasResourcePlayed(R.raw.button));
        assertSound(player, "air");
        assertTrue(player.isPlaying());
        View picture = a.findViewById(R.id.practice_picture), word = a.findViewById(R.id.associated_word);
        // The picture and word must stay hidden for 1799 ms after the step and appear at exactly
        // 1800.
        idle(1799);
        assertFalse(picture.getVisibility() == View.VISIBLE || word.getVisibility() == View.VISIBLE);
        idle(1);
        assertTrue(picture.getVisibility() == View.VISIBLE && word.getVisibility() == View.VISIBLE);
        assertEquals("chair", text(a, R.id.associated_word));
        // Right from "air" wraps back to "s", and two more steps give "t".
        assertEquals("s", tap(a, R.id.rightArrow, 1));
        assertEquals("t", tap(a, R.id.rightArrow, 2));
        c.pause();
        // After only a few steps the tutorial is not yet marked done.
        assertFalse(GameSettings.tutorialDone);
        c.resume();
        assertEquals("c,k,ck", tap(a, R.id.rightArrow, 4));
        assertEquals("ie, i_e", tap(a, R.id.rightArrow, 15));
        pool().clearPlayed();
        // newPracticeImage brings the screen back to "s" and plays a sound chosen by mode:
        // yum_yum_spring here, yum_yum_h after setMode(true, false) below.
        assertEquals("s", tap(a, R.id.newPracticeImage, 1));
        assertTrue(pool().wasResourcePlayed(R.raw.yum_yum_spring));
        assertEquals("Short oo", tap(a, R.id.rightArrow, 28));
        c.pause();
        assertTrue(GameSettings.tutorialDone);
        // The saved count equals the 28 right steps taken since newPracticeImage returned to "s".
        assertEquals(28, a.getSharedPreferences("Phonics_Saved_Game", 0).getInt("practiceWordsDone", 0));
        c.stop().start();
        // Stopping and starting again must leave the old player released, in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        c.stop().destroy();

        setMode(true, false);
        a = openPractice().get();
        // The fresh screen opens on "Short oo", the card the first screen was left on.
        assertEquals("Short oo", text(a, R.id.practice_letters));
        pool().clearPlayed();
        assertEquals("s", tap(a, R.id.newPracticeImage, 1));
        assertTrue(pool().wasResourcePlayed(R.raw.yum_yum_h));
    }
}
