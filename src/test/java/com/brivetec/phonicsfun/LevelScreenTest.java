/*
 * Checks the level-select screen and the levels it opens, through Robolectric. The first test
 * writes finished results into the saved-game preferences and reads back each button's star
 * background in all three looks. The second test taps each of the 16 buttons, follows the started
 * intent into the game, answers every card correctly and checks the score screen. The last two
 * tests leave a level part-way through and check that score, skips, cards shown and used words are
 * saved, and that a later visit resumes from them. The tests share the `saved()` preferences and
 * the `answer` and `visit` helpers.
 */
package com.brivetec.phonicsfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The level screen; every level played from its button; progress kept. */
public class LevelScreenTest extends AppTest {

    @Test
    public void starsShowTheSavedResultsAtTheBoundariesInEachModesLook() {
        // score, cards: none shown; 20 % / 25 %; 45 % / 50 %; 80 % / 85 %; levels 8-16 never played
        int[] results = {5, 0, 4, 20, 5, 20, 9, 20, 10, 20, 16, 20, 17, 20};
        int[] stars = {0, 0, 1, 1, 2, 2, 3};
        // `commit()` writes synchronously, so the screen started below already sees these results.
        for (int i = 0; i < 7; i++) saved().edit().putInt("previous_level_" + (i + 1) + "_score", results[2 * i])
                .putInt("previous_level_" + (i + 1) + "_flashCardsShown", results[2 * i + 1]).commit();
        // Rows follow the mode index: 0 is the `_sp` look, 1 is `_win` and 2 is `_h`. Columns are
        // the number of stars, from 0 to 3.
        int[][] looks = {
            {R.drawable.zero_star_level_button_sp, R.drawable.one_star_level_button_sp,
                R.drawable.two_star_level_button_sp, R.drawable.three_star_level_button_sp},
            {R.drawable.zero_star_level_button_win, R.drawable.one_star_level_button_win,
                R.drawable.two_star_level_button_win, R.drawable.three_star_level_button_win},
            {R.drawable.zero_star_level_button_h, R.drawable.one_star_level_button_h,
                R.drawable.two_star_level_button_h, R.drawable.three_star_level_button_h}};
        for (int mode = 0; mode < 3; mode++) {
            setMode(mode == 2, mode == 1);
            // A fresh screen is started per mode, so each one builds its buttons under the mode
            // just set.
            Activity screen = start(GameLevelScreenActivity.class, null);
            for (int level = 1; level <= 16; level++) {
                // Levels above 7 had nothing saved, so they expect the zero-star image of that
                // mode's row.
                assertEquals("mode " + mode + " level " + level, looks[mode][level <= 7 ? stars[level - 1] : 0],
                        shadowOf(levelButton(screen, level).getBackground()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void everyLevelOpensFromItsButtonAndPlaysEachPictureToTheScoreScreen() throws Exception {
        Activity screen = start(GameLevelScreenActivity.class, null);
        for (int level = 1; level <= 16; level++) {
            // `visit` uses the same screen for each level; each tap's intent is taken off the
            // started-activity queue, so levels never mix.
            Activity game = visit(screen, level).get();
            assertEquals(level <= 8 ? PhonicsFunActivity.class : PhonicsFunAdvancedActivity.class, game.getClass());
            assertEquals(level, game.getIntent().getIntExtra("level", 0));
            // Levels 1–3 have 10 cards and every later level has 8. The "n of size" counter is
            // checked before each answer.
            int size = level <= 3 ? 10 : 8;
            for (int n = 1; n <= size; n++) {
                assertEquals(n + " of " + size, count(game));
                String word = word();
                // The current word must name a drawable, because both kinds of level find their
                // picture by it.
                int picture = game.getResources().getIdentifier(word, "drawable", game.getPackageName());
                assertNotEquals(word, 0, picture);
                if (level <= 8) {
                    assertEquals(word, picture, shownResId(game.findViewById(R.id.imageView1)));
                    answer(game, 1);
                } else {
                    // In the advanced levels, a picture's view id equals its drawable id. The
                    // word's view therefore locates its row, and every child in that row shows the
                    // drawable matching its own id.
                    ViewGroup row = (ViewGroup) game.findViewById(picture).getParent();
                    for (int i = 0; i < 3; i++) assertEquals(word, row.getChildAt(i).getId(), shownResId(row.getChildAt(i)));
                    tap(game.findViewById(picture));
                    // Waits 1 s after the tap so the next card, or the end of the level, can
                    // happen before the counter is checked again.
                    idle(1000);
                }
            }
            // After the last right answer the game finishes itself and starts the score screen,
            // which `follow` opens.
            assertTrue(game.isFinishing());
            assertEquals("Score: " + size + "/" + size, text(follow(game), R.id.scoreText));
        }
    }

    @Test
    public void aLevelLeftPartWayContinuesAndItsFinishedResultIsKept() throws Exception {
        Activity screen = start(GameLevelScreenActivity.class, null);
        ActivityController<?> visit = visit(screen, 1);
        // Two right answers and then one skip leave score 2, skipped 1 and cards shown 3. The
        // skipped word is added by hand because `answer` only records the words it answers.
        List<String> used = answer(visit.get(), 2);
        used.add(word());
        tap(visit.get().findViewById(R.id.rightArrow));
        idle(1000);
        // The game saves on the way down; the keys below carry the `level_1_` prefix.
        visit.pause().stop().destroy();
        assertEquals(2, saved().getInt("level_1_score", -1));
        assertEquals(1, saved().getInt("level_1_skipped", -1));
        assertEquals(3, saved().getInt("level_1_flashCardsShown", -1));
        // The saved word list keeps the order of play, and every word, including the last, is
        // followed by a comma.
        assertEquals(String.join(",", used) + ",", saved().getString("level_1_words", null));

        visit = visit(screen, 1);
        // Three cards were used, so play resumes on card 4.
        assertEquals("4 of 10", count(visit.get()));
        used.addAll(answer(visit.get(), 1));
        visit.pause().stop().destroy();
        assertEquals(3, saved().getInt("level_1_score", -1));
        assertEquals(String.join(",", used) + ",", saved().getString("level_1_words", null));

        // Cards 5 to 10 finish the level with 9 right out of 10, because the one skip counts
        // against the score.
        visit = visit(screen, 1);
        assertEquals("5 of 10", count(visit.get()));
        used.addAll(answer(visit.get(), 6));
        // Across the three visits no word repeats: ten words, ten distinct entries.
        assertEquals(used.toString(), 10, new HashSet<>(used).size());
        assertTrue(visit.get().isFinishing());
        assertEquals("Score: 9/10", text(follow(visit.get()), R.id.scoreText));
        visit.pause().stop().destroy();
        // Once finished, the result moves to the `previous_level_` keys that the level screen
        // reads for its stars.
        assertEquals(9, saved().getInt("previous_level_1_score", -1));
        assertEquals(10, saved().getInt("previous_level_1_flashCardsShown", -1));

        screen = start(GameLevelScreenActivity.class, null);
        // 9 of 10 is 90 %, which is at least the 85 % shown for three stars in the first test.
        assertEquals(R.drawable.three_star_level_button_sp, shadowOf(levelButton(screen, 1).getBackground()).getCreatedFromResId());
        visit = visit(screen, 1);
        // A finished level starts again from card 1 rather than resuming.
        assertEquals("1 of 10", count(visit.get()));
        answer(visit.get(), 10);
        // The score screen shows the kept result as the previous score.
        assertEquals("Previous Score: 9/10", text(follow(visit.get()), R.id.previousScoreText));
    }

    @Test
    public void anAdvancedLevelContinuesAfterItsScreenIsStoppedAndRestarted() throws Exception {
        ActivityController<?> visit = visit(start(GameLevelScreenActivity.class, null), 9);
        Activity game = visit.get();
        String first = word();
        tap(game.findViewById(game.getResources().getIdentifier(first, "drawable", game.getPackageName())));
        idle(1000);
        // Only pause and stop are run, not destroy. The progress must already be saved at stop.
        visit.pause().stop();
        assertEquals(1, saved().getInt("level_9_score", -1));
        assertEquals(0, saved().getInt("level_9_skipped", -1));
        assertEquals(1, saved().getInt("level_9_flashCardsShown", -1));
        assertEquals(first + ",", saved().getString("level_9_words", null));

        // The same activity instance is restarted, and it must carry on instead of finishing or
        // dealing a new first card.
        visit.restart().resume();
        idle(1000);
        assertFalse(game.isFinishing());
        assertEquals("2 of 8", count(game));
        // The second card must not repeat the word already answered.
        assertNotEquals(first, word());
    }

    private static SharedPreferences saved() {
        // Mode 0 is `Context.MODE_PRIVATE`. Every key these tests read or write is in this one
        // file.
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("Phonics_Saved_Game", 0);
    }

    private static String count(Activity game) {
        return text(game, R.id.cardNum);
    }

    private static int shownResId(View image) {
        // Only works for an image whose drawable is a `BitmapDrawable`. It returns the resource
        // that bitmap was decoded from.
        return shadowOf(((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap()).getCreatedFromResId();
    }

    /** Answers cards of levels 1-8 right, one after another, and returns their words. */
    private static List<String> answer(Activity game, int cards) {
        // In levels 1–3 the buttons offer first sounds, so a choice is right when the word starts
        // with it. In later levels a choice must equal the whole word.
        boolean firstSound = game.getIntent().getIntExtra("level", 0) <= 3;
        List<String> words = new ArrayList<>();
        for (int i = 0; i < cards; i++) {
            words.add(word());
            for (int id : new int[] {R.id.choice_one_button, R.id.choice_two_button, R.id.choice_three_button}) {
                String choice = text(game, id);
                if (firstSound ? word().startsWith(choice) : word().equals(choice)) {
                    tap(game.findViewById(id));
                    // Only the first matching button is tapped, so each card gets one answer.
                    break;
                }
            }
            // Waits 1 s so the game can move to the next card before the next word is read.
            idle(1000);
        }
        return words;
    }

    /** Taps the level's numbered button and opens the level it asks for, as Android would. */
    private static ActivityController<?> visit(Activity screen, int level) throws Exception {
        tap(levelButton(screen, level));
        // `getNextStartedActivity` removes the intent from the queue, so each call sees only this
        // tap's launch.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Builds whichever activity class the intent names, with that intent, so the `level` extra
        // arrives as it would on a device. `setup()` runs create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
    }
}
