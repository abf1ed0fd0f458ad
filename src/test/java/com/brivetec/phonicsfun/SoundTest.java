/*
 * Checks SoundManager through the players it holds. It covers the menu's background music per mode
 * and its position after a pause, and the songPlayer being released when replaced or stopped. It
 * also covers the saved music and sound flags silencing everything from the menu through the level
 * screen. Players are looked up by name, and their state is read from Robolectric's
 * ShadowMediaPlayer.
 */
package com.brivetec.phonicsfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;

import com.brivetec.phonicsfun.helper.SoundManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** Music by mode, paused and resumed; the level song; effects; settings kept. */
public class SoundTest extends AppTest {

    @Test
    public void musicFollowsTheModeAndResumesWhereItPaused() {
        // Index m matches setMode(m == 2, m == 1): neither flag, only the second, only the first.
        int[] music = {R.raw.amazing_plan, R.raw.housetop, R.raw.evil_plan};
        for (int m = 0; m < 3; m++) {
            setMode(m == 2, m == 1);
            ActivityController<MenuScreenActivity> menu = Robolectric.buildActivity(MenuScreenActivity.class).setup();
            MediaPlayer before = player("backgroundPlayer");
            assertEquals(music[m], shadowOf(before).getSourceResId());
            assertTrue(before.isPlaying());
            idle(1234);
            // The position reached after 1234 ms of play must come back after resume.
            int at = before.getCurrentPosition();
            menu.pause();
            assertFalse(before.isPlaying());
            idle(1000);
            menu.resume();
            idle(0);
            MediaPlayer after = player("backgroundPlayer");
            // Resume must build a new player, end the old one and start the new one at the saved
            // position.
            assertNotSame(before, after);
            assertEquals(State.END, shadowOf(before).getState());
            assertEquals(music[m], shadowOf(after).getSourceResId());
            assertTrue(after.isPlaying());
            assertEquals(at, after.getCurrentPosition());
            menu.pause().stop().destroy();
        }
    }

    @Test
    public void songsAreReleasedWhenReplacedOrDropped() {
        SoundManager sound = SoundManager.getInstance();
        sound.setMusicEnabled(true);
        sound.playSong();
        MediaPlayer song = player("songPlayer");
        // Starting seasonal music over a song ends the old player, and starting a song over
        // seasonal music does too.
        sound.playSeasonalMusic();
        assertEquals(State.END, shadowOf(song).getState());
        MediaPlayer seasonal = player("songPlayer");
        sound.playSong();
        assertEquals(State.END, shadowOf(seasonal).getState());
        song = player("songPlayer");
        // The score screen stops its song, then the next screen stops it again.
        sound.stopSong();
        // A second stopSong with nothing left must not fail, and leaves songPlayer null.
        sound.stopSong();
        assertNull(player("songPlayer"));
        assertEquals(State.END, shadowOf(song).getState());
    }

    @Test
    public void savedSettingsSilenceMusicSongAndEffects() throws Exception {
        SoundManager sound = SoundManager.getInstance();
        for (boolean on : new boolean[] {true, false}) {
            RuntimeEnvironment.getApplication().getSharedPreferences("Phonics_Saved_Game", 0).edit()
                    .putBoolean("music", on).putBoolean("sound", on).commit();
            // Released before each pass so the menu reads the flags again from the preferences
            // just written.
            sound.release();
            pool().clearPlayed();
            Activity menu = start(MenuScreenActivity.class, null);
            assertEquals(on, sound.isMusicEnabled());
            assertEquals(on, sound.isSoundEnabled());
            assertEquals(on, player("backgroundPlayer") != null);
            menu.findViewById(R.id.play_img).performClick();
            // The play button's wee effect goes through the pool and is heard only with sound on.
            assertEquals(on, pool().wasResourcePlayed(R.raw.wee));
            idle(1000);
            Activity levels = follow(menu);
            levels.findViewById(R.id.level_one_button).performClick();
            follow(levels);
            MediaPlayer song = player("songPlayer");
            // Level one must bring easy_lemon and pause the background music; with music off no
            // song player is made at all.
            if (on) {
                assertEquals(R.raw.easy_lemon, shadowOf(song).getSourceResId());
                assertTrue(song.isPlaying());
                assertFalse(player("backgroundPlayer").isPlaying());
            } else {
                assertNull(song);
            }
            // help must play on the level screen only when sound is on.
            assertEquals(on, pool().wasResourcePlayed(R.raw.help));
        }
    }
}
