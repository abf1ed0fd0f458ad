package com.brivetec.phonicsfun;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.brivetec.phonicsfun.helper.BackgroundScroller;
import com.brivetec.phonicsfun.helper.GameSettings;
import com.brivetec.phonicsfun.helper.SoundManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

/**
 * Level select screen with 16 buttons. Each button shows 0 to 3 stars from saved results and
 * starts its level when clicked.
 */
public class GameLevelScreenActivity extends Activity implements View.OnClickListener {

    private ArrayList<Button> levelButtons;
    private InterstitialAd interstitialAd;

    private AdView adView;

    private void updateLevelButtons() {

        // Keys are "previous_level_N_score" and "previous_level_N_flashCardsShown" for N = 1 to
        // 16. List index i holds level i + 1, and missing keys read as 0.
        SharedPreferences prefs = getSharedPreferences("Phonics_Saved_Game", MODE_PRIVATE);
        int score;
        int cardsShown;
        for (int i = 0; i < 16; i++) {

            score = prefs.getInt("previous_level_" + (i + 1) + "_score",0);
            cardsShown = prefs.getInt("previous_level_" + (i + 1) + "_flashCardsShown", 0);

            // Stars come from score against cards shown: below 25% gives zero, 25% up to 50% one,
            // 50% through 80% two, above 80% three. With 10 cards, scores of 2, 3, 8 and 9 give 0,
            // 1, 2 and 3 stars. Zero cards shown always gives zero stars.
            if((cardsShown == 0) || (score < 0.25 * cardsShown)){
                //show 0 star button
                if (GameSettings.evilPlanMode) {
                    levelButtons.get(i).setBackgroundResource(R.drawable.zero_star_level_button_h);
                } else if (GameSettings.housetopMode) {
                    levelButtons.get(i).setBackgroundResource(R.drawable.zero_star_level_button_win);
                } else {
                    levelButtons.get(i).setBackgroundResource(R.drawable.zero_star_level_button_sp);
                }
            } else {
                if((score >= 0.25 * cardsShown) && (score < 0.5 * cardsShown)){
                    //show 1 star button
                    if (GameSettings.evilPlanMode) {
                        levelButtons.get(i).setBackgroundResource(R.drawable.one_star_level_button_h);
                    } else if (GameSettings.housetopMode) {
                        levelButtons.get(i).setBackgroundResource(R.drawable.one_star_level_button_win);
                    } else {
                        levelButtons.get(i).setBackgroundResource(R.drawable.one_star_level_button_sp);
                    }
                }else if((score >= 0.5 * cardsShown) && (score <= 0.8 * cardsShown)){
                    //show 2 star button
                    if (GameSettings.evilPlanMode) {
                        levelButtons.get(i).setBackgroundResource(R.drawable.two_star_level_button_h);
                    } else if (GameSettings.housetopMode) {
                        levelButtons.get(i).setBackgroundResource(R.drawable.two_star_level_button_win);
                    } else {
                        levelButtons.get(i).setBackgroundResource(R.drawable.two_star_level_button_sp);
                    }
                }else if(score > 0.8 * cardsShown){
                    //show 3 star button
                    if (GameSettings.evilPlanMode) {
                        levelButtons.get(i).setBackgroundResource(R.drawable.three_star_level_button_h);
                    } else if (GameSettings.housetopMode) {
                        levelButtons.get(i).setBackgroundResource(R.drawable.three_star_level_button_win);
                    } else {
                        levelButtons.get(i).setBackgroundResource(R.drawable.three_star_level_button_sp);
                    }
                }
            }
        }
    }

    private void loadInterstitialAd(){
        // The first callback clears interstitialAd and the second stores the loaded ad. onResume
        // shows an ad only when the field is non-null.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    /**
     * Picks a button text size in dp. Density 120 or lower takes precedence over screen size. For
     * example, a normal screen at 240 dpi gives 28, and a large screen at 320 dpi gives 40.
     */
    private void updateTextSize() {
        float textSize;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mDensity = displayMetrics.densityDpi;
        if(mDensity <= 120){
            textSize = 24;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            textSize = 19;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            if (mDensity <= 160) {
                textSize = 25;
            } else if ((mDensity > 160) && (mDensity <= 240)) {
                textSize = 28;
            } else {
                textSize = 35;
            }
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            if (mDensity <= 160)
                textSize = 35;
            else
                textSize = 40;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            if (mDensity <= 160) {
                textSize = 55;
            } else {
                textSize = 60;
            }
        } else {
            // Screens outside the four size buckets get 22.
            textSize = 22;
        }

        // Assumes levelButtons already holds all 16 buttons, which onCreate adds.
        for (int i = 0; i < 16; i++) {
            levelButtons.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance().playButtonSound();

        Bundle extras = new Bundle();
        // An unmatched id keeps this default, which has no "level" extra. Levels 1 to 8 open
        // PhonicsFunActivity and levels 9 to 16 open PhonicsFunAdvancedActivity.
        Intent intent = new Intent(GameLevelScreenActivity.this, PhonicsFunActivity.class);
        switch(v.getId()){
            case R.id.level_one_button:
                extras.putInt("level",1);
                break;
            case R.id.level_two_button:
                 intent = new Intent(GameLevelScreenActivity.this, PhonicsFunActivity.class);
                extras.putInt("level",2);
                break;
            case R.id.level_three_button:
                 intent = new Intent(GameLevelScreenActivity.this, PhonicsFunActivity.class);
                extras.putInt("level",3);
                break;
            case R.id.level_four_button:
                 intent = new Intent(GameLevelScreenActivity.this, PhonicsFunActivity.class);
                extras.putInt("level",4);
                break;
            case R.id.level_five_button:
                 intent = new Intent(GameLevelScreenActivity.this, PhonicsFunActivity.class);
                extras.putInt("level",5);
                break;
            case R.id.level_six_button:
                 intent = new Intent(GameLevelScreenActivity.this, PhonicsFunActivity.class);
                extras.putInt("level",6);
                break;
            case R.id.level_seven_button:
                 intent = new Intent(GameLevelScreenActivity.this, PhonicsFunActivity.class);
                extras.putInt("level",7);
                break;
            case R.id.level_eight_button:
                 intent = new Intent(GameLevelScreenActivity.this, PhonicsFunActivity.class);
                extras.putInt("level",8);
                break;
            case R.id.level_nine_button:
                 intent = new Intent(GameLevelScreenActivity.this, PhonicsFunAdvancedActivity.class);
                extras.putInt("level",9);
                break;
            case R.id.level_ten_button:
                 intent = new Intent(GameLevelScreenActivity.this, PhonicsFunAdvancedActivity.class);
                extras.putInt("level",10);
                break;
            case R.id.level_eleven_button:
                 intent = new Intent(GameLevelScreenActivity.this, PhonicsFunAdvancedActivity.class);
                extras.putInt("level",11);
                break;
            case R.id.level_twelve_button:
                 intent = new Intent(GameLevelScreenActivity.this, PhonicsFunAdvancedActivity.class);
                extras.putInt("level",12);
                break;
            case R.id.level_thirteen_button:
                 intent = new Intent(GameLevelScreenActivity.this, PhonicsFunAdvancedActivity.class);
                extras.putInt("level",13);
                break;
            case R.id.level_fourteen_button:
                 intent = new Intent(GameLevelScreenActivity.this, PhonicsFunAdvancedActivity.class);
                extras.putInt("level",14);
                break;
            case R.id.level_fifteen_button:
                 intent = new Intent(GameLevelScreenActivity.this, PhonicsFunAdvancedActivity.class);
                extras.putInt("level",15);
                break;
            case R.id.level_sixteen_button:
                intent = new Intent(GameLevelScreenActivity.this, PhonicsFunAdvancedActivity.class);
                extras.putInt("level",16);
                break;
            default:
                break;
        }

        intent.putExtras(extras);
        // Background music stops before the level activity starts.
        SoundManager.getInstance().stopBackgroundMusic();
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        levelButtons = new ArrayList<>();
        if (GameSettings.evilPlanMode) {
            setContentView(R.layout.game_level_screen_h);
        } else if (GameSettings.housetopMode) {
            setContentView(R.layout.game_level_screen_win);
        } else {
            setContentView(R.layout.game_level_screen);
        }
        // The order must match the levels, because updateLevelButtons and updateTextSize index
        // this list by level minus one.
        levelButtons.add(findViewById(R.id.level_one_button));
        levelButtons.add(findViewById(R.id.level_two_button));
        levelButtons.add(findViewById(R.id.level_three_button));
        levelButtons.add(findViewById(R.id.level_four_button));
        levelButtons.add(findViewById(R.id.level_five_button));
        levelButtons.add(findViewById(R.id.level_six_button));
        levelButtons.add(findViewById(R.id.level_seven_button));
        levelButtons.add(findViewById(R.id.level_eight_button));
        levelButtons.add(findViewById(R.id.level_nine_button));
        levelButtons.add(findViewById(R.id.level_ten_button));
        levelButtons.add(findViewById(R.id.level_eleven_button));
        levelButtons.add(findViewById(R.id.level_twelve_button));
        levelButtons.add(findViewById(R.id.level_thirteen_button));
        levelButtons.add(findViewById(R.id.level_fourteen_button));
        levelButtons.add(findViewById(R.id.level_fifteen_button));
        levelButtons.add(findViewById(R.id.level_sixteen_button));

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/sas.ttf");

        for (int i = 0; i < 16; i++) {
            levelButtons.get(i).setOnClickListener(GameLevelScreenActivity.this);
            levelButtons.get(i).setTypeface(font);
        }

        adView = findViewById(R.id.adView);
        // The interstitial is preloaded only when showAds is set, which matches the check in
        // onResume.
        if(GameSettings.showAds) {
            loadInterstitialAd();
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            // INVISIBLE keeps the banner's space in the layout, unlike the GONE used on the
            // credits screen.
            adView.setVisibility(View.INVISIBLE);
            adView.destroy();
        }

        final ViewGroup layout = findViewById(android.R.id.content);

        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!(GameSettings.evilPlanMode || GameSettings.housetopMode)) {
                    BackgroundScroller backgroundScroller = new BackgroundScroller();
                    backgroundScroller.setScrollWidth(GameSettings.screenWidth);
                    backgroundScroller.startScrolling(findViewById(R.id.clouds1),
                            findViewById(R.id.clouds2));
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        updateTextSize();
    }

    @Override
    protected void onDestroy() {
        if(GameSettings.showAds){
            if(adView != null)
                adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        SoundManager.getInstance().pauseMusic();
        if(GameSettings.showAds){
            if(adView != null)
                adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The song stops first. Background music is restarted only in the else branch below.
        SoundManager.getInstance().stopSong();

        // An interstitial is shown at most once per scoreScreenOpened setting, since the flag is
        // cleared right after show(this). If scoreScreenOpened is set but no ad has loaded, the
        // background music plays instead.
        if(GameSettings.showAds && (GameSettings.scoreScreenOpened)){
            if (interstitialAd != null) {
                interstitialAd.show(this);
                GameSettings.scoreScreenOpened = false;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the reference means later resumes find no ad until the reload
                        // started on dismissal completes.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if(GameSettings.showAds){
                            loadInterstitialAd();
                        }
                    }
                });
            } else {
                SoundManager.getInstance().playBackgroundMusic();
            }
        } else {
            SoundManager.getInstance().playBackgroundMusic();
        }

        if(GameSettings.showAds){
            if(adView != null)
                adView.resume();
        }
        // Star backgrounds are recomputed after this call on every resume, so scores saved by a
        // finished level show on return.
        super.onResume();

        //update level buttons.
        updateLevelButtons();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
