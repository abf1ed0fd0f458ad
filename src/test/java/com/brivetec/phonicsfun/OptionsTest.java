/*
 * Checks the two options screens, credits and help, each reached by tapping from the menu. In the
 * `_sp` and `_win` looks, music and sound buttons switch their setting and icon 800 ms after a
 * tap. The menu writes both settings when it pauses, and a reopened options screen reads them
 * back. The `H` options screen cycles a ghost animation over its four buttons and shows on/off
 * label images. Help steps through six pictures with arrows. `open`, `img` and the assert helpers
 * are shared by all the tests.
 */
package com.brivetec.phonicsfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.brivetec.phonicsfun.helper.SoundManager;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The options screens, credits and help, each opened from the menu. */
public class OptionsTest extends AppTest {
    /**
     * The background colors `assertCredits` expects on the credits screen in each mode, compared
     * as ARGB ints.
     */
    static final int SP = 0xFF5BA8E0, WIN = 0xFF1F3A66, H = 0xFF2B1240;

    /** Taps a button, waits, and opens the screen it asked for. */
    static Activity open(Activity from, int button, long wait) throws Exception {
        from.findViewById(button).performClick();
        idle(wait);
        // `follow` opens whatever `from` started after the wait, and that activity is returned.
        return follow(from);
    }

    static int img(Activity a, int id) {
        // Returns the drawable resource an `ImageView` was set from, whether a plain image or an
        // animation.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The credits screen has the mode's background, with scrolling clouds only in sp. */
    static void assertCredits(Activity credits, int color) {
        assertTrue(credits instanceof CreditsActivity);
        // Reads the background of the first view in the content frame, which is the root of the
        // credits layout.
        View root = ((ViewGroup) credits.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(color, ((ColorDrawable) root.getBackground()).getColor());
        // The clouds view exists exactly when the color is `SP`. With `WIN` or `H` it must be
        // absent.
        assertEquals(color == SP, credits.findViewById(R.id.clouds1) != null);
    }

    @Test
    public void optionsTogglesShowStateAreSavedAndOpenCreditsAndHelp() throws Exception {
        SoundManager sound = SoundManager.getInstance();
        // Row 0 holds the `_sp` icons and row 1 the `_win` icons. Within a row, index 0 is music
        // on, 1 music off, 2 sound on and 3 sound off.
        int[][] icons = {
            {R.drawable.music_on_button_anim_sp, R.drawable.music_off_button_anim_sp,
             R.drawable.sound_on_button_anim_sp, R.drawable.sound_off_button_anim_sp},
            {R.drawable.music_on_button_anim_win, R.drawable.music_off_button_anim_win,
             R.drawable.sound_on_button_anim_win, R.drawable.sound_off_button_anim_win}};
        int[] buttons = {R.id.music_button, R.id.sound_button, R.id.credits_button, R.id.how_to_play_button};
        for (int w = 0; w < 2; w++) {
            setMode(false, w == 1);
            ActivityController<MenuScreenActivity> menu = Robolectric.buildActivity(MenuScreenActivity.class).setup();
            Activity options = open(menu.get(), R.id.options_img, 1000);
            assertTrue(options instanceof OptionsScreenActivity);
            for (int b : buttons) {
                // All four buttons carry a running rotate animation when the screen opens.
                assertTrue(options.findViewById(b).getAnimation() instanceof RotateAnimation);
            }
            assertEquals(icons[w][0], img(options, R.id.music_button));
            assertEquals(icons[w][2], img(options, R.id.sound_button));
            options.findViewById(R.id.music_button).performClick();
            // At 799 ms music is still on. The switch and the new icon arrive at exactly 800 ms.
            idle(799);
            assertTrue(sound.isMusicEnabled());
            idle(1);
            assertFalse(sound.isMusicEnabled());
            assertEquals(icons[w][1], img(options, R.id.music_button));
            options.findViewById(R.id.sound_button).performClick();
            idle(800);
            assertFalse(sound.isSoundEnabled());
            assertEquals(icons[w][3], img(options, R.id.sound_button));

            // Saving happens in the menu, not in options, so the menu's pause is what writes the
            // settings.
            assertSaved(menu, false);
            // The reopened options screen shows the state saved above, with both settings off.
            options = open(menu.get(), R.id.options_img, 1000);
            assertEquals(icons[w][1], img(options, R.id.music_button));
            assertEquals(icons[w][3], img(options, R.id.sound_button));
            options.findViewById(R.id.music_button).performClick();
            idle(800);
            options.findViewById(R.id.sound_button).performClick();
            idle(800);
            assertTrue(sound.isMusicEnabled() && sound.isSoundEnabled());
            assertEquals(icons[w][0], img(options, R.id.music_button));
            assertEquals(icons[w][2], img(options, R.id.sound_button));
            assertSaved(menu, true);
            // Taps less than 800 ms apart each act on their own button.
            options.findViewById(R.id.music_button).performClick();
            options.findViewById(R.id.sound_button).performClick();
            // Both quick taps took effect, so both settings are now off.
            idle(800);
            assertFalse(sound.isMusicEnabled() || sound.isSoundEnabled());

            // Credits is opened 800 ms after its tap, and the background depends on the look.
            assertCredits(open(options, R.id.credits_button, 800), w == 1 ? WIN : SP);
        }
    }

    /** The menu saves both settings when it pauses. */
    static void assertSaved(ActivityController<MenuScreenActivity> menu, boolean on) {
        // Pausing makes the menu save. Each default is the opposite of `on`, so a missing key
        // fails. The menu is resumed again for the rest of the test.
        menu.pause();
        SharedPreferences saved = menu.get().getSharedPreferences("Phonics_Saved_Game", 0);
        assertEquals(on, saved.getBoolean("music", !on));
        assertEquals(on, saved.getBoolean("sound", !on));
        menu.resume();
    }

    @Test
    public void optionsHCyclesGhostsTogglesLabelsAndOpensCreditsAndHelp() throws Exception {
        setMode(true, false);
        SoundManager sound = SoundManager.getInstance();
        // `setMode(true, false)` above selects the `H` look, so the menu's options button opens
        // `OptionsScreenHActivity`.
        Activity menu = start(MenuScreenActivity.class, null), options = open(menu, R.id.options_img, 1000);
        assertTrue(options instanceof OptionsScreenHActivity);
        assertEquals(R.drawable.music_on, img(options, R.id.music_text));
        assertEquals(R.drawable.sound_on, img(options, R.id.sound_text));
        // The order in which the ghost animation moves between the buttons.
        int[] cycle = {R.id.music_button, R.id.sound_button, R.id.how_to_play_button, R.id.credits_button};
        // Each ghost in turn, with the ghost sound, 6 s apart (setting up moves the clock ~30 ms).
        for (int step = 0; step < 5; step++) {
            pool().clearPlayed();
            if (step > 0) {
                // Between ghosts, 5 s pass with no ghost sound. One more second brings the next
                // ghost and its sound, which makes them 6 s apart.
                idle(5000);
                assertFalse(pool().wasResourcePlayed(R.raw.ghost));
            }
            idle(1000);
            assertTrue(pool().wasResourcePlayed(R.raw.ghost));
            for (int g = 0; g < 4; g++) {
                ImageView ghost = options.findViewById(cycle[g]);
                assertEquals(R.drawable.ghost_anim, shadowOf(ghost.getDrawable()).getCreatedFromResId());
                // Only the button at `step % 4` is animating. At step 4 the cycle has wrapped back
                // to the music button.
                assertEquals(g == step % 4, ((AnimationDrawable) ghost.getDrawable()).isRunning());
            }
        }
        options.findViewById(R.id.music_button).performClick();
        idle(800);
        options.findViewById(R.id.sound_button).performClick();
        idle(800);
        assertFalse(sound.isMusicEnabled() || sound.isSoundEnabled());
        assertEquals(R.drawable.music_off, img(options, R.id.music_text));
        assertEquals(R.drawable.sound_off, img(options, R.id.sound_text));
        // The label images on a reopened screen come from the settings state, not from the
        // screen's own.
        options = open(menu, R.id.options_img, 1000);
        assertEquals(R.drawable.music_off, img(options, R.id.music_text));
        assertEquals(R.drawable.sound_off, img(options, R.id.sound_text));
        options.findViewById(R.id.music_button).performClick();
        idle(800);
        assertTrue(sound.isMusicEnabled());
        assertEquals(R.drawable.music_on, img(options, R.id.music_text));

        // A toggle and a screen tapped less than 800 ms apart: each acts once.
        options.findViewById(R.id.music_button).performClick();
        // Music was tapped and credits was tapped straight after it. Music still switches off
        // once, and credits opens.
        assertCredits(open(options, R.id.credits_button, 800), H);
        assertFalse(sound.isMusicEnabled());
        // `open` already took the credits intent, and no second launch is queued.
        assertNull(shadowOf(options).getNextStartedActivity());
        // Help is opened from the same options screen after coming back from credits.
        assertTrue(open(options, R.id.how_to_play_button, 800) instanceof HelpActivity);
    }

    @Test
    public void helpPagesStepWithArrowsHiddenAtTheEnds() throws Exception {
        for (int w = 0; w < 2; w++) {
            setMode(false, w == 1);
            Activity options = open(start(MenuScreenActivity.class, null), R.id.options_img, 1000);
            Activity help = open(options, R.id.how_to_play_button, 800);
            View left = help.findViewById(R.id.leftArrow), right = help.findViewById(R.id.rightArrow);
            for (int page = 1; page <= 6; page++) {
                if (page > 1) {
                    // Each right-arrow tap moves one page forward; page 1 is shown without any
                    // tap.
                    right.performClick();
                }
                assertPage(help, page, w == 1);
                // The left arrow is hidden on page 1 only, and the right arrow on page 6 only.
                assertEquals(page > 1, left.getVisibility() == View.VISIBLE);
                assertEquals(page < 6, right.getVisibility() == View.VISIBLE);
            }
            for (int page = 5; page >= 1; page--) {
                // Walking back from page 6 to page 1, the right arrow stays visible on every page.
                left.performClick();
                assertPage(help, page, w == 1);
                assertEquals(page > 1, left.getVisibility() == View.VISIBLE);
                assertEquals(View.VISIBLE, right.getVisibility());
            }
        }
    }

    static void assertPage(Activity help, int page, boolean win) {
        // The expected resource name is `help_screen` plus the page number, with a `_win` suffix
        // in that look. For example, page 3 in the `_win` look is `help_screen3_win`.
        String name = "help_screen" + page + (win ? "_win" : "");
        assertEquals(name, help.getResources().getResourceEntryName(img(help, R.id.helpImg)));
    }
}
