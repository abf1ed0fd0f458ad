/*
 * Boots the app from the launch intent its manifest declares and checks the splash's mode flags
 * and background against today's real date. It expects the splash to start nothing for 1700 ms and
 * to be finishing, with the menu opened, by 1800 ms. Under native graphics both screens are drawn
 * into bitmaps and written as PNG files. The second test pauses the splash right after setup and
 * expects it to open nothing while paused, then to finish 1800 ms after resume.
 */
package com.brivetec.phonicsfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brivetec.phonicsfun.helper.GameSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: boots the app as its manifest declares it, waits out the splash, follows it to the
 * menu and writes pictures of both to target/screens/.
 */
public class StartTest extends AppTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashOpensTheMenuOfTheSeason() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(SplashScreenActivity.class, launch);
        // Calendar.MONTH counts from 0, hence the +1, so December gives 12.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertEquals(month == 12 || month == 1, GameSettings.housetopMode);
        // November counts for the h mode only before the 16th: November 15 gives true, November 16
        // false.
        assertEquals(month == 10 || (month == 11 && day < 16), GameSettings.evilPlanMode);
        int background = GameSettings.evilPlanMode ? R.drawable.splash_screen_h
                : GameSettings.housetopMode ? R.drawable.splash_screen_win : R.drawable.splash_screen_sp;
        assertEquals(background, shadowOf(splash.findViewById(R.id.splash_screen_layout).getBackground())
                .getCreatedFromResId());
        save(splash, "splash.png");

        idle(1700);
        // peek leaves the started intent in place so that follow below can still take it.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(100);
        assertTrue(splash.isFinishing());
        Activity menu = follow(splash);
        assertTrue(menu instanceof MenuScreenActivity);
        idle(100);
        save(menu, "menu.png");
    }

    @Test
    public void splashLeftEarlyOpensNothingUntilShownAgain() {
        ActivityController<SplashScreenActivity> splash =
                org.robolectric.Robolectric.buildActivity(SplashScreenActivity.class).setup().pause();
        idle(5000);
        // Five seconds while paused must start nothing.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.resume();
        idle(1800);
        assertTrue(splash.get().isFinishing());
    }

    static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view must be laid out, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists; the result is not checked.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
