/*
 * Holds a growable list of words. getWords returns the live list itself, so callers add words
 * through it.
 */
package com.brivetec.phonicsfun.helper;

import java.util.ArrayList;

public class WordList {
    private ArrayList<String> words;

    public WordList() {
        words = new ArrayList<String>();
    }

    public ArrayList<String> getWords() {
        return words;
    }

    public int getWordCount() {
        return words.size();
    }
}
