/*
 * Drives the menu's rate prompt through its stored state. Each case writes the launch count, the
 * first-launch time and the stop flag into the apprater preferences, then resumes the menu. It
 * then checks which dialog shows, and what each button does to the stored values and to the
 * started activity.
 */
package com.brivetec.phonicsfun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rate dialog, counted on the menu's resumes. */
public class AppRaterTest extends AppTest {

    /**
     * Milliseconds in a day, since date_firstlaunch holds a System.currentTimeMillis time.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;
    static final String WEB = "http://play.google.com/store/apps/details?id=com.brivetec.phonicsfun";
    ActivityController<MenuScreenActivity> menu;
    SharedPreferences rater;

    @Before
    public void openMenu() {
        menu = Robolectric.buildActivity(MenuScreenActivity.class).setup();
        rater = menu.get().getSharedPreferences("apprater", 0);
    }

    /** Sets the saved state, resumes the menu and returns the dialog it showed, or null. */
    AlertDialog resume(long count, long daysAgo, boolean dontShow) {
        // commit writes synchronously, so the values are in place before the resume reads them.
        rater.edit().putLong("launch_count", count).putBoolean("dontshowagain", dontShow)
                .putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo).commit();
        // Comparing with the dialog seen before the resume tells a newly shown dialog apart from
        // an older one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        menu.pause().resume();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != before && d.isShowing() ? d : null;
    }

    void tap(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Runs the work the click posted before checking that the dialog closed.
        idle(10);
        assertFalse(d.isShowing());
    }

    @Test
    public void countedFromTheSecondResumeThenRemindResetsAndNoThanksStops() {
        assertFalse(rater.contains("launch_count"));
        menu.pause().resume();
        // The first resume on empty preferences starts the count at 1 and stamps the first-launch
        // time.
        assertEquals(1, rater.getLong("launch_count", 0));
        assertTrue(rater.getLong("date_firstlaunch", 0) > 0);
        // A stored count of 2 becomes 3 on this resume, with 3 days passed, so the dialog is due.
        // The neutral button sets the count back to 0 without setting the stop flag.
        tap(resume(2, 3 * DAY, false), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0, rater.getLong("launch_count", -1));
        assertFalse(rater.getBoolean("dontshowagain", false));
        tap(resume(2, 3 * DAY, false), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(rater.getBoolean("dontshowagain", false));
        // With the stop flag set, even 5 launches over 9 days show nothing, and neither the
        // neutral nor the negative button started any activity.
        assertNull(resume(5, 9 * DAY, true));
        assertNull(shadowOf(menu.get()).getNextStartedActivity());
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPageAndStopsAsking() {
        tap(resume(2, 3 * DAY, false), AlertDialog.BUTTON_POSITIVE);
        // The positive button first opens the store app's details URI.
        assertEquals("market://details?id=com.brivetec.phonicsfun",
                shadowOf(menu.get()).getNextStartedActivity().getDataString());
        assertTrue(rater.getBoolean("dontshowagain", false));
        // No store app answers: only a browser does.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
        // With activity checking on, the store intent resolves to nothing and fails, so this tap
        // opens the web page, which is the one intent given a resolver.
        tap(resume(2, 3 * DAY, false), AlertDialog.BUTTON_POSITIVE);
        assertEquals(WEB, shadowOf(menu.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void notDueBelowThreeLaunchesOrThreeDaysOrOnceStopped() {
        // A count of 1 becomes 2, short of the three launches needed, even though 9 days have
        // passed.
        assertNull(resume(1, 9 * DAY, false));
        assertEquals(2, rater.getLong("launch_count", 0));
        // Being a minute short of 3 days keeps the dialog away, even though the count reaches 3.
        assertNull(resume(2, 3 * DAY - 60000, false));
        assertEquals(3, rater.getLong("launch_count", 0));
        // Once stopped, the count is not advanced either, so it stays at 9.
        assertNull(resume(9, 9 * DAY, true));
        assertEquals(9, rater.getLong("launch_count", 0));
    }
}
