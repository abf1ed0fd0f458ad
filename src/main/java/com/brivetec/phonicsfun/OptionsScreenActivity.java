/*
 * Runs the options screen, where four rotating buttons either toggle music and sound in
 * SoundManager or open the credits and help screens. A click plays a chime, records the button id,
 * starts that button's frame animation and, for credits or help, builds the intent to launch. 800
 * ms later a posted run writes that click's id and intent back into the shared fields and calls
 * hideAndLaunchTask, which stops the animation and then toggles or launches. Toggling swaps the
 * button's drawable to the on or off image for the current mode and re-reads its animation.
 * onPause cancels all pending runs, and onResume starts background music, the rotation and the ad.
 */
package com.brivetec.phonicsfun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.brivetec.phonicsfun.helper.BackgroundScroller;
import com.brivetec.phonicsfun.helper.GameSettings;
import com.brivetec.phonicsfun.helper.SoundManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class OptionsScreenActivity extends Activity implements View.OnClickListener {
    private ImageView creditsButton;
    private ImageView soundButton;
    private ImageView musicButton;
    private ImageView howToPlayButton;
    /**
     * Each field holds the AnimationDrawable currently set on its button; the music and sound ones
     * are replaced whenever their drawable is swapped, since the old reference would animate a
     * drawable that is no longer shown.
     */
    private AnimationDrawable creditsAnimation;
    private AnimationDrawable musicAnimation;
    private AnimationDrawable soundAnimation;
    private AnimationDrawable howToPlayAnimation;
    private RotateAnimation rotateAnimation;
    /**
     * Carries the delayed click work; it is nulled in onDestroy, and onPause checks for null
     * before using it.
     */
    private Handler handler;
    /**
     * Holds the screen that a credits or help run launches; the music and sound runs never read
     * it.
     */
    private Intent nextIntent;
    private AdView adView;
    /**
     * Holds the id of the button whose delayed work is running; each run copies its own click's id
     * back here just before hideAndLaunchTask runs.
     */
    private int selectedButtonId;
    /**
     * Acts on selectedButtonId and nextIntent, which each click's own posted run sets just before
     * it, so every click acts on its own button.
     */
    private Runnable hideAndLaunchTask = new Runnable() {
        @Override
        public void run() {
            switch (selectedButtonId) {
                case R.id.credits_button:
                    // Both launch cases stop the frame animation that onClick started before they
                    // start the next activity.
                    creditsAnimation.stop();
                    creditsAnimation.setVisible(false, true);
                    startActivity(nextIntent);
                    break;
                case R.id.how_to_play_button:
                    howToPlayAnimation.stop();
                    howToPlayAnimation.setVisible(false, true);
                    startActivity(nextIntent);
                    break;
                case R.id.music_button:
                    musicAnimation.stop();
                    musicAnimation.setVisible(false, true);
                    // Flips the stored music flag and shows the matching image: on becomes off
                    // with the off image, off becomes on with the on image, each in the win
                    // variant under housetopMode and the sp variant otherwise.
                    if (SoundManager.getInstance().isMusicEnabled()) {
                        SoundManager.getInstance().setMusicEnabled(false);
                        if (GameSettings.housetopMode) {
                            musicButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.music_off_button_anim_win, null));
                        } else {
                            musicButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.music_off_button_anim_sp, null));
                        }
                    } else {
                        SoundManager.getInstance().setMusicEnabled(true);
                        if (GameSettings.housetopMode) {
                            musicButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.music_on_button_anim_win, null));
                        } else {
                            musicButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.music_on_button_anim_sp, null));
                        }
                    }
                    // The new drawable is a different object, so the field is re-read to let the
                    // next click start the animation actually shown; the cast throws
                    // ClassCastException if the resource does not inflate to an AnimationDrawable.
                    musicAnimation = (AnimationDrawable) musicButton.getDrawable();
                    break;
                case R.id.sound_button:
                    soundAnimation.stop();
                    soundAnimation.setVisible(false, true);
                    if (SoundManager.getInstance().isSoundEnabled()) {
                        SoundManager.getInstance().setSoundEnabled(false);
                        if (GameSettings.housetopMode) {
                            soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_off_button_anim_win, null));
                        } else {
                            soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_off_button_anim_sp, null));
                        }
                    } else {
                        SoundManager.getInstance().setSoundEnabled(true);
                        if (GameSettings.housetopMode) {
                            soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_on_button_anim_win, null));
                        } else {
                            soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_on_button_anim_sp, null));
                        }
                    }
                    // Re-read for the same reason as the music button's animation.
                    soundAnimation = (AnimationDrawable) soundButton.getDrawable();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Closes this screen directly; onPause, which runs as it closes, drops any pending click
        // runs.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler created here is tied to the main thread's looper, so delayed runs execute
        // there and can touch the views.
        handler = new Handler();
        if (GameSettings.housetopMode) {
            setContentView(R.layout.options_screen_win);
        } else {
            setContentView(R.layout.options_screen);
        }
        creditsButton = findViewById(R.id.credits_button);
        creditsButton.setOnClickListener(this);
        musicButton = findViewById(R.id.music_button);
        musicButton.setOnClickListener(this);
        soundButton = findViewById(R.id.sound_button);
        soundButton.setOnClickListener(this);
        howToPlayButton = findViewById(R.id.how_to_play_button);
        howToPlayButton.setOnClickListener(this);

        Typeface.createFromAsset(getAssets(),
                "fonts/COMIC.TTF");

        // The first music and sound images reflect the flags SoundManager holds, using the win
        // variant under housetopMode and the sp one otherwise; hideAndLaunchTask repeats the same
        // four-way choice when toggling.
        if (SoundManager.getInstance().isMusicEnabled()) {
            if (GameSettings.housetopMode) {
                musicButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.music_on_button_anim_win, null));
            } else {
                musicButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.music_on_button_anim_sp, null));
            }
        } else {
            if (GameSettings.housetopMode) {
                musicButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.music_off_button_anim_win, null));
            } else {
                musicButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.music_off_button_anim_sp, null));
            }
        }

        if (SoundManager.getInstance().isSoundEnabled()) {
            if (GameSettings.housetopMode) {
                soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_on_button_anim_win, null));
            } else {
                soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_on_button_anim_sp, null));
            }
        } else {
            if (GameSettings.housetopMode) {
                soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_off_button_anim_win, null));
            } else {
                soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sound_off_button_anim_sp, null));
            }
        }

        // These are read after the images are set, because getDrawable returns whatever was last
        // assigned; all four casts need each resource to inflate to an AnimationDrawable.
        musicAnimation = (AnimationDrawable) musicButton.getDrawable();
        soundAnimation = (AnimationDrawable) soundButton.getDrawable();

        if (GameSettings.housetopMode) {
            creditsButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.credits_button_animation_win, null));
            howToPlayButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.how_to_play_button_anim_win, null));
        } else {
            creditsButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.credits_button_animation_sp, null));
            howToPlayButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.how_to_play_button_anim_sp, null));
        }
        creditsAnimation = (AnimationDrawable) creditsButton.getDrawable();
        howToPlayAnimation = (AnimationDrawable) howToPlayButton.getDrawable();

        // Until credits or help is clicked, runs carry null here; only the music and sound cases
        // can then run, and they don't read it.
        nextIntent = null;

        // Look up the AdView as a resource and load a request.
        adView = findViewById(R.id.adView);
        // Ads load only when showAds is set. Otherwise the view is hidden and destroyed, so every
        // later ad call is guarded by the same flag.
        if (GameSettings.showAds) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.INVISIBLE);
            adView.destroy();
        }

        // Trick to run logic after activity layout has been completed and all sizes are assigned
        final ViewGroup content = findViewById(android.R.id.content);
        ViewTreeObserver observer = content.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Only the default layout gets the scrolling clouds, with the stored screen width
                // as scroll width.
                if (!GameSettings.evilPlanMode && !GameSettings.housetopMode) {
                    BackgroundScroller backgroundScroller = new BackgroundScroller();
                    backgroundScroller.setScrollWidth(GameSettings.screenWidth);
                    ImageView bg1 = findViewById(R.id.clouds1);
                    ImageView bg2 = findViewById(R.id.clouds2);
                    backgroundScroller.startScrolling(bg1, bg2);
                }


                // The listener is removed after its first call so the scroller starts once; below
                // API 16 only the older method name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        if (GameSettings.showAds) {
            if (adView != null) {
                adView.destroy();
            }
        }

        // Dropped with the activity; onPause checks it for null before removing callbacks.
        handler = null;
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        // Pauses rather than stops the music; onResume starts background music again.
        SoundManager.getInstance().pauseMusic();
        if (GameSettings.showAds) {
            if (adView != null) {
                adView.pause();
            }
        }
        // Cancels every pending toggle or launch. A click made less than 800 ms before leaving
        // therefore has no effect beyond its animation.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        SoundManager.getInstance().playBackgroundMusic();
        // A fresh rotation is built on each resume: one turn from 0 to 359 degrees about each
        // view's center every 4500 ms, linear and repeating forever. All four buttons share this
        // one Animation object.
        rotateAnimation = new RotateAnimation(
                0.0f, 359.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(4500);
        // Start animating the image
        creditsButton.startAnimation(rotateAnimation);
        soundButton.startAnimation(rotateAnimation);
        musicButton.startAnimation(rotateAnimation);
        howToPlayButton.startAnimation(rotateAnimation);

        if (GameSettings.showAds) {
            if (adView != null) {
                adView.resume();
            }
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The chime plays at once, before the 800 ms delay.
        SoundManager.getInstance().playChimes();
        // Any id other than the four buttons starts no animation, and the posted task then does
        // nothing.
        selectedButtonId = v.getId();
        switch (v.getId()) {
            case R.id.music_button:
                musicAnimation.start();
                break;
            case R.id.sound_button:
                soundAnimation.start();
                break;
            case R.id.credits_button:
                creditsAnimation.start();
                // Only credits and help set nextIntent; for music and sound it keeps its last
                // value, which their cases ignore.
                nextIntent = new Intent(this, CreditsActivity.class);
                break;
            case R.id.how_to_play_button:
                howToPlayAnimation.start();
                nextIntent = new Intent(this, HelpActivity.class);
                break;
        }
        // Let the button animation play before acting on the click. The run keeps this click's
        // button and screen, so clicks less than 800 ms apart each act on their own.
        final int clickedId = selectedButtonId;
        final Intent clickedIntent = nextIntent;
        // For example, clicking music and then credits 300 ms apart posts two runs, due at 800 and
        // 1100 ms; the first toggles music and the second launches credits, because each run
        // writes its own captured id and intent back before calling the task.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectedButtonId = clickedId;
                nextIntent = clickedIntent;
                hideAndLaunchTask.run();
            }
        }, 800);
    }

    @Override
    protected void onStop() {
        // Only passes through to the base class; music, ads and pending runs are already handled
        // in onPause.
        super.onStop();
    }
}
