/*
 * Scrolls two background images sideways forever so they look like one endless strip.
 * setScrollWidth must be called first, because startScrolling uses that width both to place the
 * second image just left of the first and to set how far each one moves.
 */
package com.brivetec.phonicsfun.helper;

import android.animation.ObjectAnimator;
import android.widget.ImageView;

public class BackgroundScroller {

    int scrollWidth;

    public void setScrollWidth(int width) {
        scrollWidth = width;
    }

    public void startScrolling(ImageView bg, ImageView bg2) {
        int duration = 60000;

        // background image
        bg.setX(0);
        // Both animations last 60 seconds and cover the same distance, so the pair keeps its
        // spacing. With width 1000, bg moves 0→1000 while bg2 moves -1000→0, then both restart
        // together.
        ObjectAnimator animX = ObjectAnimator.ofFloat(bg, "translationX", 0f, scrollWidth);
        animX.setDuration(duration);
        animX.setRepeatCount(ObjectAnimator.INFINITE);
        animX.start();

        // background image 2 (behind/beside background image 1)
        bg2.setX(-scrollWidth);
        ObjectAnimator animX2 = ObjectAnimator.ofFloat(bg2, "translationX", -scrollWidth, 0f);
        animX2.setDuration(duration);
        animX2.setRepeatCount(ObjectAnimator.INFINITE);
        animX2.start();
    }
}
