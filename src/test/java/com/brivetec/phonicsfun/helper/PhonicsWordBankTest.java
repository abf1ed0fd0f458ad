/*
 * Runs the PhonicsWordBank singleton, with the words loaded at app start, through its rules for
 * dealing and for saving used words. pickChoices deals the next word, which getCurrentWord then
 * names, and the test expects null once a level is used up. loadLevel must refill a level before
 * it is dealt again, and the used-word string written by getUsedWords is what removeWordsFromLevel
 * takes back.
 */
package com.brivetec.phonicsfun.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The word bank's rules, with the words MyApplication loads from res/xml. */
@RunWith(RobolectricTestRunner.class)
public class PhonicsWordBankTest {

    /**
     * One instance is shared by all tests, so each test reloads the levels it uses.
     */
    private final PhonicsWordBank bank = PhonicsWordBank.getInstance();

    @Test
    public void eachLevelDealsEveryWordOnceWithTwoDistractorsThatDifferFromItAndEachOther() {
        // Every level is dealt out to the end, so every word is checked.
        for (int level = 1; level <= 16; level++) {
            bank.loadLevel(level);
            int size = bank.getLevelCount(level);
            Set<String> dealt = new HashSet<>();
            for (List<String> choices; (choices = bank.pickChoices(level)) != null; ) {
                String word = bank.getCurrentWord();
                assertTrue(level + " " + word, dealt.add(word));
                // the first choice is the answer: the word's first sound on levels 1-3, else the word
                assertTrue(level + " " + choices, level <= 3 ? word.startsWith(choices.get(0)) : word.equals(choices.get(0)));
                Set<String> different = new HashSet<>();
                for (String choice : choices) different.add(choice.toLowerCase());
                // Choices are lower-cased before counting, so two choices that differ only in case
                // count as one and fail.
                assertEquals(level + " " + choices, 3, different.size());
                // above level 3 every choice starts as the word does: same letter, or same sound from 9
                if (level > 3) for (String choice : choices) assertEquals(level + " " + choices, start(word, level), start(choice, level));
            }
            // Every word of the level must have been dealt before null came.
            assertEquals(size, dealt.size());
        }
    }

    @Test
    public void usedWordsAreSavedRemovedAgainAndTheLastOneReturned() {
        bank.loadLevel(4);
        int size = bank.getLevelCount(4);
        assertTrue(bank.matchesLevelCount(4, size));
        assertFalse(bank.matchesLevelCount(4, size - 1));
        List<String> dealt = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            bank.pickChoices(4);
            dealt.add(bank.getCurrentWord());
        }
        // the card still on screen is not saved as used
        String saved = bank.getUsedWords(4);
        // Each saved word is followed by a comma, e.g. "a,b," for the first two of three dealt.
        assertEquals(dealt.get(0) + "," + dealt.get(1) + ",", saved);
        bank.returnWord(4);
        assertEquals(dealt.get(0) + ",", bank.getUsedWords(4));
        assertEquals(size - 2, bank.getLevelCount(4));
        // The third word, still on screen when saved, can be dealt again.
        assertTrue(rest(4).contains(dealt.get(2)));

        bank.loadLevel(4);
        bank.clearUsedWords();
        // Words named in the saved string must be gone from the reloaded level.
        bank.removeWordsFromLevel(4, saved);
        assertEquals(size - 2, bank.getLevelCount(4));
        List<String> rest = rest(4);
        assertEquals(size - 2, rest.size());
        assertFalse(rest.contains(dealt.get(0)) || rest.contains(dealt.get(1)));
    }

    private static String start(String word, int level) {
        // From level 9 a ch, sh or th start counts as two letters: "chair" gives "ch" there but
        // "c" on level 8.
        return word.substring(0, level > 8 && word.matches("(ch|sh|th).*") ? 2 : 1);
    }

    private List<String> rest(int level) {
        List<String> words = new ArrayList<>();
        while (bank.pickChoices(level) != null) words.add(bank.getCurrentWord());
        return words;
    }
}
