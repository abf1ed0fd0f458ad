/*
 * Opens each of the eleven screens in each of the three modes with one intent carrying level,
 * score and total. It only checks that a layout became the content view's first child. Each
 * activity is paused, stopped and destroyed before the next one opens. The snow test draws the
 * winter menu's first view twice under native graphics and expects the two pictures to differ.
 */
package com.brivetec.phonicsfun;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.brivetec.phonicsfun.helper.SnowView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Every screen in every mode, and the winter menu's snow. */
public class ScreensTest extends AppTest {

    static View root(Activity a) {
        return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void everyScreenOpensInEveryMode() {
        List<Class<? extends Activity>> screens = Arrays.asList(SplashScreenActivity.class,
                MenuScreenActivity.class, GameLevelScreenActivity.class, PhonicsFunActivity.class,
                PhonicsFunAdvancedActivity.class, NewScoreActivity.class, OptionsScreenActivity.class,
                OptionsScreenHActivity.class, CreditsActivity.class, HelpActivity.class,
                PracticeScreenActivity.class);
        for (int m = 0; m < 3; m++) {
            for (Class<? extends Activity> type : screens) {
                // m of 1 sets only the second flag and m of 2 only the first, so every screen also
                // sees the mode with neither set.
                setMode(m == 2, m == 1);
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                        .putExtra("level", type == PhonicsFunAdvancedActivity.class ? 9 : 1)
                        .putExtra("score", 3).putExtra("total", 4);
                ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
                idle(1000);
                // The class name is the failure message, so a screen without content is named.
                assertNotNull(type.getSimpleName(), root(c.get()));
                c.pause().stop().destroy();
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void snowFallsOnTheWinterMenu() {
        setMode(false, true);
        View snow = ((ViewGroup) root(start(MenuScreenActivity.class, null))).getChildAt(0);
        assertTrue(snow instanceof SnowView);
        // No clock moves between the two draws, so the snow view must change its picture on each
        // draw by itself.
        assertFalse(draw(snow).sameAs(draw(snow)));
    }

    static Bitmap draw(View view) {
        // The view must already be laid out, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
