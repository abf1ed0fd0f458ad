package com.brivetec.phonicsfun;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.brivetec.phonicsfun.helper.BackgroundScroller;
import com.brivetec.phonicsfun.helper.GameSettings;
import com.brivetec.phonicsfun.helper.SoundManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

/**
 * Credits screen. evilPlanMode is checked before housetopMode, so it wins when both flags are set.
 */
public class CreditsActivity extends Activity {
    private TextView creditsText;
    private AdView adView;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GameSettings.evilPlanMode) {
            setContentView(R.layout.creditscreen_h);
        } else if (GameSettings.housetopMode) {
            setContentView(R.layout.creditscreen_win);
        } else {
            setContentView(R.layout.creditscreen);
        }
        this.creditsText = findViewById(R.id.credits_info);
        this.creditsText.setTypeface(GameSettings.dialogTypeface);
        ViewGroup layout = findViewById(android.R.id.content);

        // Cloud scrolling waits for the first layout pass, when views have been measured. The
        // listener then removes itself so it runs only once.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!(GameSettings.evilPlanMode || GameSettings.housetopMode)) {
                    BackgroundScroller backgroundScroller = new BackgroundScroller();
                    backgroundScroller.setScrollWidth(GameSettings.screenWidth);
                    backgroundScroller.startScrolling(CreditsActivity.this.findViewById(R.id.clouds1),
                            CreditsActivity.this.findViewById(R.id.clouds2));
                }
                // Below API 16 only removeGlobalOnLayoutListener exists.
                // removeOnGlobalLayoutListener replaces it from API 16.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // The size scales with baseScale. For example, a baseScale of 1.5 gives 42.
        this.creditsText.setTextSize(28.0f * GameSettings.baseScale);

        adView = findViewById(R.id.adView);
        // The banner loads only when showAds is set. Otherwise it is hidden with GONE, which frees
        // its layout space, and it is destroyed.
        if(GameSettings.showAds) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
            adView.destroy();
        }
    }

    @Override
    public void onDestroy() {
        // showAds is read again here, so changing it while this screen is open changes whether the
        // ad lifecycle calls run.
        if(GameSettings.showAds){
            if(adView != null)
                adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Music pauses here and restarts in onResume.
        SoundManager.getInstance().pauseMusic();
        if(GameSettings.showAds){
            if(adView != null)
                adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        SoundManager.getInstance().playBackgroundMusic();
        if(GameSettings.showAds){
            if(adView != null)
                adView.resume();
        }
        super.onResume();
    }
}
