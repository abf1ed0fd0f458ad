/*
 * Opens NewScoreActivity directly with the extras a finished level passes. It checks the level
 * title, the score, the previous score and the seasonal song on the SoundManager's songPlayer. It
 * also checks the message, star picture and confetti chosen from the score's fraction. The Before
 * step pauses Choreographer frames and turns music on, so the confetti is still on screen when
 * checked and the song can start.
 */
package com.brivetec.phonicsfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivetec.phonicsfun.helper.SoundManager;
import com.github.jinatonic.confetti.ConfettiView;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** The score screen that a finished level opens with its result. */
public class ScoreTest extends AppTest {

    @Before
    public void musicOnAndStillConfetti() {
        // Frames come only as the test's clock moves, so the confetti is still falling when looked at.
        ShadowChoreographer.setPaused(true);
        SoundManager.getInstance().setMusicEnabled(true);
    }

    @Test
    public void scoreScreenShowsLevelScoreAndPreviousWithTheSeasonsMusic() throws Exception {
        // The winter mode must bring jinglebells.
        setMode(false, true);
        ActivityController<NewScoreActivity> shown = score(2, 8, 0, 0, 9);
        assertEquals("Level 9", text(shown.get(), R.id.score_level_title));
        assertEquals("Score: 2/8", text(shown.get(), R.id.scoreText));
        // A previous total of 0 keeps the previous score invisible; the second case, with a total
        // of 8, must show it.
        assertEquals(View.INVISIBLE, shown.get().findViewById(R.id.previousScoreText).getVisibility());
        assertEquals(R.raw.jinglebells, shadowOf(player("songPlayer")).getSourceResId());
        assertTrue(player("songPlayer").isPlaying());
        shown.pause();
        // Pausing the screen must pause the song.
        assertFalse(player("songPlayer").isPlaying());

        // The h mode brings merry_go instead.
        setMode(true, false);
        shown = score(2, 8, 0, 8, 16);
        assertEquals("Level 16", text(shown.get(), R.id.score_level_title));
        assertEquals("Previous Score: 0/8", text(shown.get(), R.id.previousScoreText));
        assertEquals(View.VISIBLE, shown.get().findViewById(R.id.previousScoreText).getVisibility());
        assertEquals(R.raw.merry_go, shadowOf(player("songPlayer")).getSourceResId());
        assertTrue(player("songPlayer").isPlaying());
    }

    @Test
    public void messageStarsAndConfettiChangeAtAQuarterAHalfAndFourFifths() throws Exception {
        // Out of 20 the tiers start at a quarter, at a half and above four fifths. For example,
        // 4/20 = 0.2 gives Practice! and no stars, and 5/20 = 0.25 gives Good Job! with one star.
        // 10/20 reaches Well Done! with two stars, and 16/20 = 0.8 still gives two stars, while
        // 17/20 = 0.85 gives Excellent! and three.
        int[] scores = {4, 5, 9, 10, 16, 17};
        String[] messages = {"Practice!", "Good Job!", "Good Job!", "Well Done!", "Well Done!", "Excellent!"};
        int[] stars = {R.drawable.no_stars, R.drawable.star1, R.drawable.star1, R.drawable.star2, R.drawable.star2, R.drawable.star3};
        for (int i = 0; i < scores.length; i++) {
            ActivityController<NewScoreActivity> shown = score(scores[i], 20, 0, 0, 1);
            assertEquals(messages[i], text(shown.get(), R.id.performance));
            ImageView starsImage = shown.get().findViewById(R.id.starsImg);
            // Stars are compared by the resource id Robolectric records on the bitmap, so the
            // image must be a BitmapDrawable decoded from that resource.
            assertEquals(stars[i], shadowOf(((BitmapDrawable) starsImage.getDrawable()).getBitmap()).getCreatedFromResId());
            ViewGroup content = shown.get().findViewById(android.R.id.content);
            // Confetti is expected as the content view's last child for every score from a quarter
            // up, and never below.
            assertEquals(i > 0, content.getChildAt(content.getChildCount() - 1) instanceof ConfettiView);
        }
    }

    /** Opens the score screen with the extras a finished level sends. */
    private static ActivityController<NewScoreActivity> score(int score, int total, int previous, int previousTotal, int level) {
        // The extra names must match the keys NewScoreActivity reads; a missing key would fall
        // back to its default.
        ActivityController<NewScoreActivity> shown = Robolectric.buildActivity(NewScoreActivity.class, new Intent()
                .putExtra("score", score).putExtra("total", total).putExtra("previous_score", previous)
                .putExtra("previous_total", previousTotal).putExtra("level", level)).setup();
        idle(100);
        return shown;
    }

}
