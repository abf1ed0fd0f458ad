/*
 * Checks the main menu in Robolectric: its four buttons, the settings it loads and saves, the
 * one-time "Important!" dialog and the policy link. The button test runs every mode set by
 * `setMode`. It reads the played sounds from the `SoundManager` singleton's private `soundPool` by
 * reflection, and it shortens the Choreographer frame delay so the menu's 1 s delay can be checked
 * within 10 ms. The other tests start a menu and inspect the intents it starts, the shared
 * preferences file and the latest alert dialog.
 */
package com.brivetec.phonicsfun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetec.phonicsfun.helper.GameSettings;
import com.brivetec.phonicsfun.helper.SoundManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;

/** The menu's buttons, saved settings, the "Important!" dialog, the policy link. */
public class MenuTest extends AppTest {

    @Test
    public void eachButtonOpensItsScreenOneSecondAfterTheTapWithTheModesEffect() throws Exception {
        // The four `ids` share their index with `win`, `h` and `screens`. Index 3 is exit, which
        // has no target screen and no `h` image.
        int[] ids = {R.id.play_img, R.id.practice_img, R.id.options_img, R.id.exit_img};
        int[] win = {R.drawable.play_button_anim_win, R.drawable.sounds_button_anim_win,
                R.drawable.options_button_anim_win, R.drawable.exit_button_anim_win};
        int[] h = {R.drawable.play_button_anim_h, R.drawable.sounds_button_anim_h,
                R.drawable.options_button_anim_h};
        // The pool is a private field, so it is read by reflection to see which sounds a tap
        // played.
        Field f = SoundManager.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        Duration frame = ShadowChoreographer.getFrameDelay();
        for (int mode = 0; mode < 3; mode++) {
            setMode(mode == 2, mode == 1);
            Class<?>[] screens = {GameLevelScreenActivity.class, PracticeScreenActivity.class,
                    mode == 2 ? OptionsScreenHActivity.class : OptionsScreenActivity.class};
            for (int i = 0; i < 4; i++) {
                ActivityController<MenuScreenActivity> c = Robolectric.buildActivity(MenuScreenActivity.class).setup();
                Activity menu = c.get();
                // Lets the menu's startup run out before the pool is cleared, so only the tap's
                // sound is counted.
                idle(100);
                ShadowSoundPool pool = shadowOf((SoundPool) f.get(SoundManager.getInstance()));
                pool.clearPlayed();
                ImageView b = menu.findViewById(ids[i]);
                int w = GameSettings.screenWidth;
                // Robolectric moves the clock by the frame delay for each frame posted; 1 ms keeps
                // the drift below the 10 ms margin (and 15 ms frames are faster for the setup).
                ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
                // The tap starts the mode's effect right away, but the screen change happens only
                // after 1 s.
                b.performClick();
                if (mode == 2) {
                    assertEquals(R.drawable.balloon_pop_button, resId(b));
                } else if (mode == 1) {
                    assertEquals(win[i], resId(b));
                    assertTrue(((AnimationDrawable) b.getDrawable()).isRunning());
                }
                // At 990 ms nothing has started and the menu is still open, but the mode's sound
                // has already played.
                idle(990);
                assertNull(shadowOf(menu).peekNextStartedActivity());
                assertFalse(menu.isFinishing());
                assertTrue(pool.wasResourcePlayed(mode == 2 ? R.raw.splat : mode == 1 ? R.raw.hello : R.raw.wee));
                if (mode == 0) {
                    assertTrue(w > 0);
                    // In mode 0 the tapped button has slid off screen: even indexes to the left
                    // and odd ones to the right. With `w` = 480 that is -240 or 720, within 1 px.
                    assertEquals(i % 2 == 0 ? -w / 2 : w + w / 2, b.getX(), 1);
                    // the clouds have moved one screen width (setup ran the scroll through)
                    assertEquals(w, menu.findViewById(R.id.clouds1).getTranslationX(), 1);
                }
                // At 1010 ms, past the 1 s mark, exit finishes the menu and every other button
                // starts its screen.
                idle(20);
                if (i == 3) {
                    assertTrue(menu.isFinishing());
                } else {
                    assertEquals(screens[i].getName(),
                            shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
                    if (mode == 2) assertEquals(h[i], resId(b));
                }
                // Puts back the default frame delay so later tests are not affected.
                ShadowChoreographer.setFrameDelay(frame);
                // Each tap gets a new menu, which is torn down here so the next one starts clean.
                c.pause().stop().destroy();
            }
        }
    }

    static int resId(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void twoTapsWithinASecondOpenOnlyTheLastTapsScreen() {
        Activity menu = start(MenuScreenActivity.class, null);
        menu.findViewById(R.id.play_img).performClick();
        // The second tap lands before the first tap's 1 s delay has run out.
        idle(500);
        menu.findViewById(R.id.options_img).performClick();
        idle(2000);
        assertEquals(OptionsScreenActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Only one intent was queued, so the first tap's launch was dropped.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void settingsAreReadOnCreateAndSavedOnPause() {
        SharedPreferences p = prefs();
        // Writes every setting as false before the menu is created, so the checks below show that
        // `onCreate` read them.
        p.edit().putBoolean("music", false).putBoolean("sound", false).putBoolean("SHOW_ADS", false).commit();
        ActivityController<MenuScreenActivity> c = Robolectric.buildActivity(MenuScreenActivity.class).setup();
        assertFalse(SoundManager.getInstance().isMusicEnabled());
        assertFalse(SoundManager.getInstance().isSoundEnabled());
        assertFalse(GameSettings.showAds);
        SoundManager.getInstance().setMusicEnabled(true);
        c.pause();
        // Each `getBoolean` default is the opposite of the expected value, so a missing key fails
        // the check.
        assertTrue(p.getBoolean("music", false));
        assertFalse(p.getBoolean("sound", true));
        assertFalse(p.getBoolean("SHOW_ADS", true));
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Phonics_Saved_Game", 0);
    }

    @Test
    public void importantDialogShowsWhileTheCountIsAboveZeroUntilOk() {
        // Any count above zero makes the menu show the dialog when it opens.
        prefs().edit().putInt("APP_OPEN_COUNT", 2).commit();
        start(MenuScreenActivity.class, null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("Important!", ((TextView) shadowOf(d).getCustomTitleView()).getText());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the dismissal run before the dialog state is checked.
        idle(10);
        assertFalse(d.isShowing());
        assertEquals(0, prefs().getInt("APP_OPEN_COUNT", -1));
        start(MenuScreenActivity.class, null);
        // A second menu opened after OK shows no new dialog, so the latest one is still `d`.
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void policyButtonOpensThePolicyPage() {
        Activity menu = start(MenuScreenActivity.class, null);
        menu.findViewById(R.id.policyBtn).performClick();
        Intent i = shadowOf(menu).getNextStartedActivity();
        // The policy is opened as a view intent, which a browser or other handler picks up.
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://developer.example/p/phonics-fun-privacy-policy.html", i.getDataString());
    }
}
