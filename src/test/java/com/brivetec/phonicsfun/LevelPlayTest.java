/*
 * Plays levels through their real screens. open taps a numbered button on the level screen and
 * follows the activity it started. The tests then tap choices and the hint, skip and restart
 * buttons while advancing fake time. They check the card counter, score, skip count, effects and
 * the sounds heard by name. Levels 1 to 3 ask for the start of the word, 4 to 8 for the whole word
 * among three sharing its first letter, and 9 on for its picture among three sharing its first
 * sound.
 */
package com.brivetec.phonicsfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetec.phonicsfun.helper.SoundManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.util.DataSource;

/** Playing levels 1-3, 4-8 and 9-16, and the rules for checking an answer. */
public class LevelPlayTest extends AppTest {

    /**
     * Prefix for sounds played by resource name. With raw/ removed, it is the prefix for sources
     * given by numeric raw id.
     */
    private static final String RAW = "android.resource://com.brivetec.phonicsfun/raw/";
    private static final int[] CHOICES = {R.id.choice_one_button, R.id.choice_two_button, R.id.choice_three_button};
    /**
     * The sources the provider was asked about, in order, which are the sounds the level played by
     * name.
     */
    private final List<DataSource> heard = new ArrayList<>();

    @Before
    public void soundOn() throws Exception {
        SoundManager.getInstance().setSoundEnabled(true);
        // As in AppTest, music (MediaPlayer.create of a raw id) runs an hour; each sound the level
        // plays by name is recorded and lasts 200 ms.
        for (Field f : R.raw.class.getFields()) ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource(RAW.replace("raw/", "") + f.getInt(null)), new MediaInfo(3600000, 0));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            heard.add(source);
            return new MediaInfo(200, 0);
        });
    }

    @Test
    public void levelOneAnswersMissesTwiceSkipsHintsAndStartsOver() throws Exception {
        PhonicsFunActivity game = (PhonicsFunActivity) open(1);
        TextView count = game.findViewById(R.id.cardNum);
        assertEquals("1 of 10", count.getText().toString());
        List<String> choices = texts(game);
        // One choice is the word's first letter, and the three choices all differ.
        assertTrue(choices.contains(word().substring(0, 1)));
        assertEquals(3, new HashSet<>(choices).size());

        tap(choice(game, true));
        // Fake time lets the delayed move to the next card run.
        idle(1000);
        assertTrue(pool().wasResourcePlayed(R.raw.happy1));
        assertEquals("2 of 10", count.getText().toString());
        assertEquals(1, game.score);

        // Saved before the hint, because the following checks are about this card's sounds.
        String word = word();
        tap(game.findViewById(R.id.hintBtn));
        idle(1000);
        // The hint plays the word and then starts_with, both by name.
        assertEquals(Arrays.asList(raw(word), raw("starts_with")), heard);
        // Cleared so that the next check sees only what the misses played.
        heard.clear();

        View right = choice(game, true);
        missTwice(game, choice(game, false), right);
        // After the second miss, the word, starts_with and the first letter play, except that a
        // word starting with c plays k; for cat that is cat, starts_with, k.
        assertEquals(Arrays.asList(raw(word), raw("starts_with"), raw(word.startsWith("c") ? "k" : word.substring(0, 1))), heard);
        // The right button's background becomes the default season's button image.
        assertEquals(R.drawable.choice_button1_sp, shadowOf(right.getBackground()).getCreatedFromResId());
        // Two seconds on, the card moves on and counts as skipped rather than scored.
        idle(2000);
        assertEquals("3 of 10", count.getText().toString());
        assertEquals(1, game.skippedCount);

        // The right arrow skips a card too, adding to the skip count.
        tap(game.findViewById(R.id.rightArrow));
        idle(1000);
        assertEquals("4 of 10", count.getText().toString());
        assertEquals(2, game.skippedCount);

        SoundManager.getInstance().setSoundEnabled(false);
        // With sound off the hint cannot play, and an alert titled Important! shows instead.
        tap(game.findViewById(R.id.hintBtn));
        assertEquals("Important!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        SoundManager.getInstance().setSoundEnabled(true);
        // Starting over plays yum_yum_spring and resets the counter, the score and the skips.
        tap(game.findViewById(R.id.newGameImage));
        idle(1000);
        assertTrue(pool().wasResourcePlayed(R.raw.yum_yum_spring));
        assertEquals("1 of 10", count.getText().toString());
        assertEquals(0, game.score + game.skippedCount);
    }

    @Test
    public void levelFourOffersThreeWordsOfTheSameLetterWithoutHint() throws Exception {
        PhonicsFunActivity game = (PhonicsFunActivity) open(4);
        TextView count = game.findViewById(R.id.cardNum);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.hintBtn).getVisibility());
        List<String> choices = texts(game);
        assertTrue(choices.contains(word()));
        assertEquals(3, new HashSet<>(choices).size());
        // All three choices share the word's first letter, so only the whole word tells them
        // apart.
        for (String choice : choices) assertEquals(word().charAt(0), choice.charAt(0));

        tap(choice(game, true));
        idle(1000);
        assertEquals("2 of 8", count.getText().toString());
        assertEquals(1, game.score);

        missTwice(game, choice(game, false), choice(game, true));
        // No sounds were played by name, unlike on the second miss at level 1.
        assertTrue(heard.isEmpty());
        idle(2000);
        assertEquals("3 of 8", count.getText().toString());
        assertEquals(1, game.skippedCount);
    }

    @Test
    public void levelNineShowsTheWordWithThreePicturesOfItsFirstSound() throws Exception {
        PhonicsFunAdvancedActivity game = (PhonicsFunAdvancedActivity) open(9);
        TextView count = game.findViewById(R.id.cardNum);
        assertEquals("1 of 8", count.getText().toString());
        assertEquals(word(), ((TextView) game.findViewById(R.id.word)).getText().toString());
        // The activity gives each choice the drawable id of its picture.
        ViewGroup row = (ViewGroup) picture(game).getParent();
        List<String> pictures = new ArrayList<>();
        // getResourceEntryName turns each view id back into its picture's word.
        for (int i = 0; i < 3; i++) pictures.add(game.getResources().getResourceEntryName(row.getChildAt(i).getId()));
        assertTrue(pictures.contains(word()));
        assertEquals(3, new HashSet<>(pictures).size());
        // All three pictures share the word's first sound, where ch, sh and th each count as one
        // sound: chip and chin match, cat does not.
        for (String picture : pictures) assertEquals(sound(word()), sound(picture));

        tap(picture(game));
        idle(1000);
        assertTrue(pool().wasResourcePlayed(R.raw.happy1));
        assertEquals("2 of 8", count.getText().toString());
        assertEquals(1, game.score);

        View right = picture(game);
        // The wrong picture is whichever of the first two children is not the right one.
        missTwice(game, row.getChildAt(row.getChildAt(0) == right ? 1 : 0), right);
        idle(2000);
        assertEquals("3 of 8", count.getText().toString());
        // This activity keeps its skip count in skipped rather than skippedCount.
        assertEquals(1, game.skipped);

        tap(game.findViewById(R.id.rightArrow));
        idle(1000);
        assertEquals("4 of 8", count.getText().toString());
        assertEquals(2, game.skipped);

        tap(game.findViewById(R.id.newGameImage));
        idle(1000);
        assertTrue(pool().wasResourcePlayed(R.raw.yum_yum_spring));
        assertEquals("1 of 8", count.getText().toString());
        assertEquals(0, game.score + game.skipped);
    }

    @Test
    public void answersCountByFirstLetterOrDigraphInAnyCaseAndByWholeWordAboveLevelThree() throws Exception {
        Activity game = open(3);
        // Level 3 accepts a start of the word, so deal picks a word with or without a two-letter
        // first sound for each case.
        deal(game, true);
        // The second letter alone is refused: for ship, h fails and sh passes.
        assertFalse(accepts(game, word().substring(1, 2)));
        assertTrue(accepts(game, word().substring(0, 2)));
        deal(game, true);
        // For a digraph word the first letter alone also passes, such as s for ship.
        assertTrue(accepts(game, word().substring(0, 1)));
        deal(game, false);
        // For other words two letters fail while the first letter in upper case passes, so case is
        // ignored.
        assertFalse(accepts(game, word().substring(0, 2)));
        assertTrue(accepts(game, word().substring(0, 1).toUpperCase()));

        game = open(4);
        // Level 4 refuses another word from its own choices and accepts the word in upper case.
        assertFalse(accepts(game, ((TextView) choice(game, false)).getText().toString()));
        assertTrue(accepts(game, word().toUpperCase()));
    }

    /** A miss allows another try; the second one, after the word's sounds, shakes the right answer. */
    private void missTwice(Activity game, View wrong, View right) throws Exception {
        TextView count = game.findViewById(R.id.cardNum);
        String card = count.getText().toString();
        tap(wrong);
        idle(1000);
        assertEquals(card, count.getText().toString());
        assertTrue(pool().wasResourcePlayed(R.raw.sad2));
        // The wrong button stays enabled, which the second tap below relies on.
        assertTrue(wrong.isEnabled());
        ImageView message = game.findViewById(R.id.success_fail_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(R.drawable.wrong_message_sp, shadowOf(message.getDrawable()).getCreatedFromResId());
        tap(wrong);
        // Runs queued main-looper tasks one at a time until the right answer has an animation,
        // failing after 100 tasks so that a missing shake cannot loop forever. Stopping there
        // leaves the card in place, before it moves on, for the caller to check.
        for (int i = 0; right.getAnimation() == null; i++) {
            assertTrue(i < 100);
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).runOneTask();
        }
    }

    private static DataSource raw(String name) {
        return DataSource.toDataSource(RAW + name);
    }

    private static String sound(String word) {
        // Takes two letters when the word begins with ch, sh or th, and one otherwise: thin gives
        // th, phone gives p.
        return word.substring(0, word.matches("(ch|sh|th).*") ? 2 : 1);
    }

    private static View picture(Activity game) {
        // The right picture is the view whose id is the drawable named after the current word.
        return game.findViewById(game.getResources().getIdentifier(word(), "drawable", game.getPackageName()));
    }

    private static List<String> texts(Activity game) {
        List<String> texts = new ArrayList<>();
        for (int id : CHOICES) texts.add(((TextView) game.findViewById(id)).getText().toString());
        return texts;
    }

    /** The first choice that is right (or wrong): levels 1-3 take a start of the word, 4-8 the word. */
    private static View choice(Activity game, boolean right) {
        // The level comes from the intent the level screen sent. A missing extra reads as 0 and is
        // treated like levels 1 to 3.
        boolean firstSound = game.getIntent().getIntExtra("level", 0) <= 3;
        for (int id : CHOICES) {
            String text = ((TextView) game.findViewById(id)).getText().toString();
            // Up to level 3 a right choice is a prefix of the word, and above that it is the whole
            // word. The first choice whose rightness matches is returned, or null if none does.
            if ((firstSound ? word().startsWith(text) : word().equals(text)) == right) return game.findViewById(id);
        }
        return null;
    }

    /** Starts over, then skips to a word that does (or does not) start with ch, sh, th or ph. */
    private static void deal(Activity game, boolean digraph) {
        tap(game.findViewById(R.id.newGameImage));
        idle(1000);
        // Skips cards until the word's first sound matches. The assertion fails the test if
        // skipping runs the game to its end before a match.
        while (word().matches("(ch|sh|th|ph).*") != digraph) {
            assertFalse(game.isFinishing());
            tap(game.findViewById(R.id.rightArrow));
            idle(1000);
        }
    }

    /** Shows the answer on the first choice and taps it: a right answer moves to the next card. */
    private static boolean accepts(Activity game, String answer) {
        TextView count = game.findViewById(R.id.cardNum);
        String before = count.getText().toString();
        TextView choice = game.findViewById(R.id.choice_one_button);
        // The dealt text is overwritten, so what gets checked is the given answer, not the choice
        // the game dealt.
        choice.setText(answer);
        tap(choice);
        idle(1000);
        // A changed counter means the answer was taken as right.
        return !before.equals(count.getText().toString());
    }

    /** Taps the level's numbered button on the level screen and opens what it asks for. */
    private static Activity open(int level) throws Exception {
        Activity screen = start(GameLevelScreenActivity.class, null);
        tap(levelButton(screen, level));
        // follow starts the game screen the button asked for, with the intent that carries the
        // level.
        return follow(screen);
    }
}
