/*
 * Checks ads against screen lifecycles. Each listed screen shows its banner exactly when
 * GameSettings.showAds is on. When the level and menu screens are returned to after a level or
 * practice has set its flag, they clear the flag and hold music back, then play music on the next
 * plain return.
 */
package com.brivetec.phonicsfun;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.brivetec.phonicsfun.helper.GameSettings;
import com.brivetec.phonicsfun.helper.SoundManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Banners and interstitials. */
public class AdsTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void bannersShowOnlyWithAdsOn() {
        Class<?>[] screens = {GameLevelScreenActivity.class, NewScoreActivity.class,
                OptionsScreenActivity.class, OptionsScreenHActivity.class, CreditsActivity.class,
                HelpActivity.class, PracticeScreenActivity.class};
        for (boolean on : new boolean[] {true, false}) {
            GameSettings.showAds = on;
            for (Class<?> type : screens) {
                // Every screen gets the same level and total extras, so one loop can start them
                // all.
                Intent i = new Intent(RuntimeEnvironment.getApplication(), type)
                        .putExtra("level", 1).putExtra("total", 10);
                Activity a = start((Class<Activity>) type, i);
                // The screen's name is the failure message, so a failing assertion names its
                // screen.
                assertEquals(type.getSimpleName(), on,
                        a.findViewById(R.id.adView).getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void interstitialShowsOnceInsteadOfMusicAfterALevelAndAfterPractice() throws Exception {
        // Music is switched on first, so silence after a resume can only come from the
        // interstitial path.
        SoundManager.getInstance().setMusicEnabled(true);
        once(Robolectric.buildActivity(GameLevelScreenActivity.class).setup(), "scoreScreenOpened");
        once(Robolectric.buildActivity(MenuScreenActivity.class).setup(), "tutorialDone");
    }

    /** Sets the flag as a finished level or practice does, then returns to the screen. */
    static void once(ActivityController<?> screen, String flag) throws Exception {
        // getField finds only public fields. The flags are static, so setBoolean and getBoolean
        // take null as their target.
        Field due = GameSettings.class.getField(flag);
        // Lets the work that setup posted run before the first pause.
        idle(10);
        screen.pause();
        due.setBoolean(null, true);
        screen.resume();
        assertFalse(flag, due.getBoolean(null));
        assertFalse(flag, musicPlaying());
        idle(10);
        screen.pause().resume();
        assertTrue(flag, musicPlaying());
        // shown once, then reloaded: the next due one shows too
        screen.pause();
        due.setBoolean(null, true);
        screen.resume();
        assertFalse(flag, due.getBoolean(null));
        assertFalse(flag, musicPlaying());
    }

    static boolean musicPlaying() {
        MediaPlayer player = player("backgroundPlayer");
        // A player that SoundManager has not created yet counts as not playing.
        return player != null && player.isPlaying();
    }
}
