/*
 * Initialises the mobile ads SDK, stores a display scale and picks a seasonal theme from the
 * current month in shared GameSettings flags, then shows a matching splash background. The theme
 * flags set here choose the layouts other screens load. From onResume, the menu screen opens after
 * a delay unless the splash is paused first.
 */
package com.brivetec.phonicsfun;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.widget.LinearLayout;

import com.brivetec.phonicsfun.helper.GameSettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Calendar;
import java.util.Date;

public class SplashScreenActivity extends Activity {
    /**
     * Posts launchMenuRunnable. It is set to null in onDestroy, which is why onPause checks it
     * first.
     */
    Handler delayHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delayHandler = new Handler();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Starts from the display density, then normal screens use 1.0 and small screens 0.8.
        // Large and xlarge screens keep the density value.
        GameSettings.baseScale = getResources().getDisplayMetrics().density;
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            GameSettings.baseScale = 1.0f;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            GameSettings.baseScale = 0.8f;
        }
        // Both flags are cleared first so a theme from an earlier launch in the same process is
        // not carried over.
        GameSettings.evilPlanMode = false;
        GameSettings.housetopMode=false;
        Calendar cal = Calendar.getInstance();
        Date currentTime = cal.getTime();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // The month is a two-digit string, e.g. "03" for the third month.
        String month = (String) DateFormat.format("MM", currentTime);

        // Months 12 and 01 select housetopMode, and month 10 or days 1–15 of month 11 select
        // evilPlanMode. For example, day 20 of month 11 sets neither flag and keeps the default
        // theme.
        if(month.equals("12") || month.equals("01"))
        {
            GameSettings.housetopMode=true;
        }
       else if (month.equals("10") || (month.equals("11") && day<16))
       {
           GameSettings.evilPlanMode = true;
       }

        setContentView(R.layout.splash);
        LinearLayout splashLayout = findViewById(R.id.splash_screen_layout);

        if (GameSettings.evilPlanMode)
            splashLayout.setBackgroundResource(R.drawable.splash_screen_h);
        else if(GameSettings.housetopMode)
        {
            splashLayout.setBackgroundResource(R.drawable.splash_screen_win);
        }
        else {
            splashLayout.setBackgroundResource(R.drawable.splash_screen_sp);
        }
    }

    private Runnable launchMenuRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the launch if the splash is already closing.
            if (!isFinishing()) {
                Intent menuIntent = new Intent(SplashScreenActivity.this, MenuScreenActivity.class);
                startActivity(menuIntent);
                // Finishing removes the splash, so pressing back from the menu does not return to
                // it.
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        delayHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (delayHandler != null) {
            delayHandler.removeCallbacks(launchMenuRunnable);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the menu after 1.8 seconds unless the splash is paused first. A splash that was
        // left and then shown again waits its 1.8 seconds once more.
        delayHandler.postDelayed(launchMenuRunnable, 1800);
    }
}
