/*
 * Immutable holder for one practice entry. All three values are set in the constructor and are
 * only read back through the getters afterwards.
 */
package com.brivetec.phonicsfun.helper;

/**
 * One practice card: the letters (also the key of its "<letters>_american" sound), the picture's
 * drawable id and the word shown with it.
 */
public class PracticeItem {
    private final String letters;
    private final int imageResId;
    private final String word;

    public PracticeItem(String letters, int imageResId, String word) {
        this.letters = letters;
        this.imageResId = imageResId;
        this.word = word;
    }

    public String getLetters() {
        return letters;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getWord() {
        return word;
    }
}
