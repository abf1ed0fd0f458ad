/*
 * Holds app-wide settings as mutable static fields that other classes read and write directly,
 * such as dialog font and text sizes, and the mode flags that choose the music tracks.
 */
package com.brivetec.phonicsfun.helper;

import android.graphics.Typeface;

public class GameSettings {
    public static float baseScale;
    public static int appOpenCount;
    public static boolean tutorialDone = false;
    public static boolean scoreScreenOpened = false;
    public static boolean showAds = true;
    public static Typeface dialogTypeface;
    public static int screenWidth;
    public static int messageTextSize = 15, titleTextSize = 22;
    public static boolean housetopMode = false;
    public static boolean evilPlanMode = false;
}
