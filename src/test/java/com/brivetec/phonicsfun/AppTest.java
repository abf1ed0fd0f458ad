/*
 * Base for the app's Robolectric tests. Before each test it fixes media durations, releases the
 * sound singleton's players, and resets the billing store and the static GameSettings flags. The
 * helpers then start activities, tap views, and advance the main looper by fake time. They also
 * read SoundManager's private fields by reflection and follow the intent an activity started.
 */
package com.brivetec.phonicsfun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.brivetec.phonicsfun.helper.GameSettings;
import com.brivetec.phonicsfun.helper.PhonicsWordBank;
import com.brivetec.phonicsfun.helper.SoundManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app under Robolectric, which creates MyApplication from the manifest before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void setUpHost() {
        // The host's part: the device's decoder would tell each sound's length. Music runs an
        // hour, every other sound 200 ms.
        List<DataSource> music = new ArrayList<>();
        for (int id : new int[] {R.raw.amazing_plan, R.raw.housetop, R.raw.evil_plan,
                R.raw.easy_lemon, R.raw.jinglebells, R.raw.merry_go}) {
            // Each music resource is turned into the android.resource URI that the provider below
            // is asked about, built from the package and the raw id.
            music.add(DataSource.toDataSource("android.resource://com.brivetec.phonicsfun/" + id));
        }
        // Music lasts an hour so it never ends during a test, while any other sound ends within a
        // short idle.
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> new ShadowMediaPlayer.MediaInfo(music.contains(source) ? 3600000 : 200, 0));
        // The sound singleton outlives a test: players of an earlier one are let go.
        SoundManager.getInstance().release();
        BillingClient.resetStore();
        // Every test starts in the default season with ads on and neither interstitial flag set;
        // tests change these as they need.
        setMode(false, false);
        GameSettings.showAds = true;
        GameSettings.scoreScreenOpened = false;
        GameSettings.tutorialDone = false;
    }

    /** Sets the season as SplashScreenActivity would: h (evil plan) or win (housetop), else sp. */
    static void setMode(boolean evilPlan, boolean housetop) {
        GameSettings.evilPlanMode = evilPlan;
        GameSettings.housetopMode = housetop;
    }

    static void idle(long millis) {
        // Advances the main looper's fake clock by millis, running every task due by then,
        // including tasks posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup moves the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void tap(View view) {
        shadowOf(view).checkedPerformClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The word on the card being played. */
    static String word() {
        return PhonicsWordBank.getInstance().getCurrentWord();
    }

    /** The level screen's button that carries the level's number. */
    static View levelButton(Activity screen, int level) {
        ArrayList<View> found = new ArrayList<>();
        // Finds every view whose text contains the number, so 1 also finds 10 to 16. The exact
        // comparison below keeps only the matching one, and null means there is no such button.
        screen.getWindow().getDecorView().findViewsWithText(found, "" + level, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (((TextView) v).getText().toString().equals("" + level)) return v;
        return null;
    }

    /** SoundManager's player of that field name: backgroundPlayer or songPlayer. */
    static MediaPlayer player(String name) {
        return ReflectionHelpers.getField(SoundManager.getInstance(), name);
    }

    /** SoundManager's pool, which plays the effects. */
    static ShadowSoundPool pool() {
        return shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool"));
    }

    /** Opens the screen that the activity asked for last, as Android would. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent's component names the target class, which is loaded by name and started with
        // that same intent so its extras arrive.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return start(type, intent);
    }
}
