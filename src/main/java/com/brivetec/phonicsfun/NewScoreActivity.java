/*
 * Shows the end-of-level result: the level, current and previous score, a rating message with a
 * star image, an ad view and confetti. onCreate picks one of three layouts from the mode flags,
 * reads the score, total, previous score, previous total and level from the launching intent's
 * extras, and registers a one-time layout listener for the cloud scroller and confetti. onResume
 * fills in the texts and stars through updateScoreViews, so they are redrawn on every return to
 * the screen. onPause and onResume pair stopping the song with starting seasonal music, and
 * pausing the ad with resuming it.
 */
package com.brivetec.phonicsfun;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetec.phonicsfun.helper.BackgroundScroller;
import com.brivetec.phonicsfun.helper.BitmapDecoder;
import com.brivetec.phonicsfun.helper.GameSettings;
import com.brivetec.phonicsfun.helper.SoundManager;
import com.github.jinatonic.confetti.CommonConfetti;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class NewScoreActivity extends Activity {
    /**
     * These are read once in onCreate from the intent extras; Bundle.getInt gives 0 for a missing
     * key.
     */
    private int score;
    private int total;
    private int previousScore;
    private int previousTotal;
    private int level;
    private TextView scoreText;
    private TextView previousScoreText;
    private TextView scoreLevelText;
    private TextView performanceText;
    private ImageView starsImage;
    private String performanceMessage;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // evilPlanMode is checked first, so it wins when both mode flags are set; both special
        // layouts also skip the cloud scroller below.
        if (GameSettings.evilPlanMode) {
            setContentView(R.layout.activity_new_score_h);
        } else if (GameSettings.housetopMode) {
            setContentView(R.layout.activity_new_score_win);
        } else {
            setContentView(R.layout.activity_new_score);
        }

        Bundle extras = getIntent().getExtras();

        score = extras.getInt("score");
        total = extras.getInt("total");
        previousScore = extras.getInt("previous_score");
        previousTotal = extras.getInt("previous_total");
        level = extras.getInt("level");


        scoreLevelText = findViewById(R.id.score_level_title);
        starsImage = findViewById(R.id.starsImg);
        scoreText = findViewById(R.id.scoreText);
        previousScoreText = findViewById(R.id.previousScoreText);
        performanceText = findViewById(R.id.performance);

        // Look up the AdView as a resource and load a request.
        adView = findViewById(R.id.adView);
        // Ads load only when showAds is set. Otherwise the view is removed from layout and
        // destroyed here, which is why onPause, onResume and onDestroy touch it only under the
        // same flag.
        if (GameSettings.showAds) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
            adView.destroy();
        }

        // Trick to run logic after activity layout has been completed and all sizes are assigned
        final ViewGroup content = findViewById(android.R.id.content);
        ViewTreeObserver observer = content.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The cloud images are looked up and scrolled only for the default layout, using
                // the screen width from GameSettings as the scroll width.
                if (!GameSettings.evilPlanMode && !GameSettings.housetopMode) {
                    BackgroundScroller backgroundScroller = new BackgroundScroller();
                    backgroundScroller.setScrollWidth(GameSettings.screenWidth);
                    ImageView bg1 = findViewById(R.id.clouds1);
                    ImageView bg2 = findViewById(R.id.clouds2);
                    backgroundScroller.startScrolling(bg1, bg2);

                }

                // Celebration effect for scores of at least a quarter of the total
                if (score >= total * 0.25) {
                    CommonConfetti.rainingConfetti(content, new int[]{Color.GREEN, Color.BLUE, Color.RED, Color.MAGENTA, Color.CYAN, Color.YELLOW}).oneShot();
                }

                // The listener removes itself after its first call, so scrolling and confetti
                // start once per onCreate rather than on every later layout pass; below API 16
                // only the older method name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
    }

    /**
     * Defers decoding until just before the view's next draw, when its measured width and height
     * are known, then decodes the resource sampled to that size. The listener removes itself
     * first, so it runs once per call; since updateScoreViews runs on every onResume, each resume
     * adds one listener and decodes once more.
     */
    private void showStarsImage(final ImageView imageView, final int imageRes) {
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                int imageViewHeight = imageView.getMeasuredHeight();
                int imageViewWidth = imageView.getMeasuredWidth();
                imageView.setImageBitmap(BitmapDecoder.decodeSampledResource(getResources(), imageRes, imageViewWidth, imageViewHeight));
                return true;
            }
        });
    }

    /**
     * Bands by fraction of total: below 25% is Practice, from 25% to under 50% Good Job, 50%
     * through 80% Well Done, above 80% Excellent. With total 10, score 2 gives Practice, 5 and 8
     * give Well Done, and 9 gives Excellent. With total 0 and score 0 the first test fails (0 < 0)
     * and the second matches (0 >= 0 and 0 <= 0), so it shows Well Done.
     */
    private void updateScoreViews() {

        scoreLevelText.setTypeface(GameSettings.dialogTypeface);
        scoreLevelText.setText("Level " + level);
        if (score >= total * 0.25 && score < total * 0.5) {
            performanceMessage = "Good Job!";
            showStarsImage(starsImage, R.drawable.star1);
        } else if (score >= total * 0.5 && score <= total * 0.8) {
            performanceMessage = "Well Done!";
            showStarsImage(starsImage, R.drawable.star2);
        } else if (score > total * 0.8) {
            performanceMessage = "Excellent!";
            showStarsImage(starsImage, R.drawable.star3);
        } else {
            performanceMessage = "Practice!";
            showStarsImage(starsImage, R.drawable.no_stars);
        }

        // Sizes are in sp scaled by baseScale; with a scale of 1.5, 37 becomes 55.5.
        scoreLevelText.setTextSize(37 * GameSettings.baseScale);

        performanceText.setTypeface(GameSettings.dialogTypeface);
        performanceText.setText(performanceMessage);
        performanceText.setTextSize(37 * GameSettings.baseScale);

        scoreText.setText("Score: " + score + "/" + total);
        scoreText.setTextSize(30 * GameSettings.baseScale);
        scoreText.setTypeface(GameSettings.dialogTypeface);

        // A previous total of 0 is treated as no earlier attempt; INVISIBLE hides the line but
        // keeps its space in the layout.
        if (previousTotal != 0) {
            previousScoreText.setTextSize(20 * GameSettings.baseScale);
            previousScoreText.setTypeface(GameSettings.dialogTypeface);
            previousScoreText.setText("Previous Score: " + previousScore + "/" + previousTotal);
        } else {
            previousScoreText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        if (GameSettings.showAds) {
            if (adView != null) {
                adView.destroy();
            }
        }

        super.onDestroy();

    }

    @Override
    protected void onPause() {
        // The song stops here and seasonal music starts again in onResume, so it plays only while
        // this screen is in front.
        SoundManager.getInstance().stopSong();
        if (GameSettings.showAds) {
            if (adView != null) {
                adView.pause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        SoundManager.getInstance().playSeasonalMusic();
        updateScoreViews();
        if (GameSettings.showAds) {
            if (adView != null) {
                adView.resume();
            }
        }
        super.onResume();
    }
}
