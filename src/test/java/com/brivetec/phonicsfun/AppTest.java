package com.brivetec.phonicsfun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.brivetec.phonicsfun.helper.GameSettings;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs the app under Robolectric, which creates MyApplication from the manifest before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void setUpHost() {
        // The host's part: the device's decoder would tell each sound's length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        BillingClient.resetStore();
        setMode(false, false);
        GameSettings.musicOn = true;
        GameSettings.showHints = false;
        GameSettings.tutorialDone = false;
    }

    /** Sets the season as SplashScreenActivity would: h (evil plan) or win (housetop), else sp. */
    static void setMode(boolean evilPlan, boolean housetop) {
        GameSettings.evilPlanMode = evilPlan;
        GameSettings.housetopMode = housetop;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen that the activity asked for last, as Android would. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return start(type, intent);
    }
}
