/*
 * Runs an options screen whose four ghost image buttons toggle music, toggle sound effects, or
 * open the credits or help screen. Each click plays a sound and spins the button. After 800 ms,
 * buttonAction either launches the chosen activity or flips the matching SoundManager flag and
 * swaps its label image. While resumed, a chain of four runnables on separate handlers animates
 * one ghost at a time. onPause removes that chain, stops the animations and drops queued clicks,
 * and GameSettings.showAds decides whether the ad banner loads or is hidden.
 */
package com.brivetec.phonicsfun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.brivetec.phonicsfun.helper.GameSettings;
import com.brivetec.phonicsfun.helper.SoundManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class OptionsScreenHActivity extends Activity implements
		View.OnClickListener {

	/**
	 * One endless linear turn, 0 to 359 degrees over 1000 ms about the view's centre. It is
	 * rebuilt on every onResume, and whichever button is clicked runs it.
	 */
	private RotateAnimation spinAnimation;
	private ImageView creditsButton;
	private ImageView musicButton;
	private ImageView soundButton;
	private ImageView howToPlayButton;
	private ImageView soundText;
	private ImageView musicText;
	/**
	 * Cached frame animations taken from the ghost drawables set in setUpIcons. The cycle steps,
	 * stopAnimations and buttonAction all dereference them, so setUpIcons must run first.
	 */
	private AnimationDrawable musicAnimation;
	private AnimationDrawable soundAnimation;
	private AnimationDrawable creditsAnimation;
	private AnimationDrawable howToPlayAnimation;
	/**
	 * Screen to open for the credits and how-to-play clicks; music and sound clicks leave it
	 * unchanged, and only the credits and how-to-play branches of buttonAction read it.
	 */
	private Intent pendingIntent;
	private Handler clickHandler;
	/**
	 * Each cycle step is posted on its own handler, and stopAnimations removes each step from that
	 * same handler, so a step moved to another handler would no longer be cancelled.
	 */
	private Handler musicCycleHandler;
	private Handler soundCycleHandler;
	private Handler creditsCycleHandler;
	private Handler howToPlayCycleHandler;
	private int lastClickedId;
	private AdView adView;

	/**
	 * Sets the on/off label images from the current SoundManager flags, then gives all four
	 * buttons the ghost_anim drawable and caches each as an AnimationDrawable.
	 */
	private void setUpIcons() {
		if (SoundManager.getInstance().isMusicEnabled()) {
			musicText.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
					R.drawable.music_on, null));
		} else {
			musicText.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
					R.drawable.music_off, null));
		}
		if (SoundManager.getInstance().isSoundEnabled()) {
			soundText.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
					R.drawable.sound_on, null));
		} else {
			soundText.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
					R.drawable.sound_off, null));
		}
		soundButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
				R.drawable.ghost_anim, null));
		musicButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
				R.drawable.ghost_anim, null));
		// The cast holds only while the ghost_anim resource is a frame animation; getDrawable
		// returns the drawable set just above.
		musicAnimation = (AnimationDrawable) musicButton.getDrawable();
		soundAnimation = (AnimationDrawable) soundButton.getDrawable();
		creditsButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
				R.drawable.ghost_anim, null));
		creditsAnimation = (AnimationDrawable) creditsButton.getDrawable();
		howToPlayButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
				R.drawable.ghost_anim, null));
		howToPlayAnimation = (AnimationDrawable) howToPlayButton.getDrawable();
	}

	/**
	 * The first ghost starts 1000 ms after resume; the rest of the chain follows from there.
	 */
	private void startCycle() {
		musicCycleHandler.postDelayed(startCycleOne, 1000);
	}

	/**
	 * Pending steps are removed before stopping, so no queued step restarts a ghost afterwards;
	 * the null checks cover handlers cleared in onDestroy.
	 */
	private void stopAnimations() {
		if (musicCycleHandler != null) {
			musicCycleHandler.removeCallbacks(startCycleOne);
		}
		musicAnimation.stop();
		if (soundCycleHandler != null) {
			soundCycleHandler.removeCallbacks(cycleTwo);
		}
		soundAnimation.stop();
		if (howToPlayCycleHandler != null) {
			howToPlayCycleHandler.removeCallbacks(cycleThree);
		}
		howToPlayAnimation.stop();

		if (creditsCycleHandler != null) {
			creditsCycleHandler.removeCallbacks(cycleFour);
		}
		creditsAnimation.stop();
	}

	@Override
	public void onBackPressed() {
		// Closes the screen; onPause then stops the cycle, pauses music and drops queued clicks.
		finish();
	}

	@Override
	public void onClick(View v) {
		SoundManager.getInstance().playWeeSound();
		// buttonAction reads this 800 ms later; each click's own posted run sets it again first.
		lastClickedId = v.getId();
		// Music and sound clicks only spin, while credits and how-to-play also build the Intent
		// that the delayed action will launch.
		switch (v.getId()) {

		case R.id.music_button:
			musicButton.startAnimation(spinAnimation);
			break;
		case R.id.sound_button:
			soundButton.startAnimation(spinAnimation);
			break;

		case R.id.credits_button:
			creditsButton.startAnimation(spinAnimation);
			pendingIntent = new Intent(this, CreditsActivity.class);
			break;

		case R.id.how_to_play_button:
			howToPlayButton.startAnimation(spinAnimation);
			pendingIntent = new Intent(this, HelpActivity.class);
			break;
		}
		// Every click posts its own run of buttonAction, so the spin shows for 800 ms before
		// anything happens. The run keeps this click's button and screen, so clicks less than
		// 800 ms apart each act on their own.
		final int clickedId = lastClickedId;
		final Intent clickedIntent = pendingIntent;
		clickHandler.postDelayed(new Runnable() {
			public void run() {
				lastClickedId = clickedId;
				pendingIntent = clickedIntent;
				buttonAction.run();
			}
		}, 800);
	}

	/**
	 * Relies on lastClickedId and pendingIntent already holding this click's values. Example: with
	 * music on, a music click 800 ms later calls setMusicEnabled(false) and shows music_off, and a
	 * second click turns it back on.
	 */
	private Runnable buttonAction = new Runnable() {
		public void run() {
			switch (lastClickedId) {
			// Stops the spin and the ghost before handing over to the next screen.
			case R.id.credits_button:
				creditsButton.clearAnimation();
				creditsAnimation.stop();
				creditsAnimation.setVisible(false, true);
				OptionsScreenHActivity.this.startActivity(pendingIntent);
				break;
			case R.id.how_to_play_button:
				howToPlayButton.clearAnimation();
				howToPlayAnimation.stop();
				howToPlayAnimation.setVisible(false, true);
				OptionsScreenHActivity.this.startActivity(pendingIntent);
				break;
			case R.id.music_button:
				musicButton.clearAnimation();
				musicAnimation.stop();
				musicAnimation.setVisible(false, true);
				if (SoundManager.getInstance().isMusicEnabled()) {
					SoundManager.getInstance().setMusicEnabled(false);
					musicText.setImageDrawable(ResourcesCompat.getDrawable(
							getResources(), R.drawable.music_off, null));
				} else {
					SoundManager.getInstance().setMusicEnabled(true);
					musicText.setImageDrawable(ResourcesCompat.getDrawable(
							getResources(), R.drawable.music_on, null));
				}
				musicAnimation = (AnimationDrawable) musicButton.getDrawable();
				break;
			// Unlike the music branch, only the spin is cleared here; the ghost's frame animation
			// is left as it is.
			case R.id.sound_button:
				soundButton.clearAnimation();
				if (SoundManager.getInstance().isSoundEnabled()) {
					SoundManager.getInstance().setSoundEnabled(false);
					soundText.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
							R.drawable.sound_off, null));
				} else {
					SoundManager.getInstance().setSoundEnabled(true);
					soundText.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
							R.drawable.sound_on, null));
				}
				break;
			}
		}
	};

	/**
	 * Views must be bound before setUpIcons, which writes into them, and all handlers exist before
	 * onResume starts the cycle.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clickHandler = new Handler();
		setContentView(R.layout.options_screen_h);
		creditsButton = findViewById(R.id.credits_button);
		creditsButton.setOnClickListener(this);
		musicButton = findViewById(R.id.music_button);
		musicButton.setOnClickListener(this);
		soundButton = findViewById(R.id.sound_button);
		soundButton.setOnClickListener(this);
		howToPlayButton = findViewById(R.id.how_to_play_button);
		howToPlayButton.setOnClickListener(this);
		musicText = findViewById(R.id.music_text);
		soundText = findViewById(R.id.sound_text);
		creditsCycleHandler = new Handler();
		howToPlayCycleHandler = new Handler();
		musicCycleHandler = new Handler();
		soundCycleHandler = new Handler();
		setUpIcons();
		pendingIntent = null;
		
		adView = findViewById(R.id.adView);
		// With ads off, the banner is hidden and destroyed at once, which is why onDestroy
		// destroys it only when ads are on.
		if (GameSettings.showAds) {
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			adView.loadAd(adRequest);
		} else {
			adView.setVisibility(View.INVISIBLE);
			adView.destroy(); 
		}
	}
	
	@Override
	protected void onDestroy() {
		if (GameSettings.showAds) {
			if (adView != null) {
		    	adView.destroy();
		    }
		}
		// Clearing the handlers is why stopAnimations and onPause test them for null.
		musicCycleHandler = null;
		clickHandler = null;
		creditsCycleHandler = null;
		howToPlayCycleHandler = null;
		soundCycleHandler = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Animations stop first, so no ghost keeps cycling or playing its sound while the screen
		// is hidden.
		stopAnimations();
		SoundManager.getInstance().pauseMusic();
		if (GameSettings.showAds) {
			if (adView != null) {
		    	adView.pause();
		    }
		}
		if (clickHandler != null){
			// Dropping the queued actions stops a click made just before pausing from starting an
			// activity or toggling a setting once paused.
			clickHandler.removeCallbacksAndMessages(null);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Every resume restarts the background music, starts a new cycle chain and builds a fresh
		// spin animation for later clicks.
		SoundManager.getInstance().playBackgroundMusic();
		startCycle();
		spinAnimation = new RotateAnimation(0, 359,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				.5f);
		spinAnimation.setInterpolator(new LinearInterpolator());
		spinAnimation.setRepeatCount(Animation.INFINITE);
		spinAnimation.setDuration(1000);
		if (GameSettings.showAds) {
			if (adView != null) {
		    	adView.resume();
		    }
		}
		super.onResume();
	}

	// The four ghost buttons animate in turn, each handing off to the next after 6 seconds.
	private Runnable startCycleOne = new Runnable() {
		@Override
		public void run() {
			creditsAnimation.stop();
			creditsAnimation.selectDrawable(0);
			musicAnimation.stop();
			musicAnimation.selectDrawable(0);
			musicAnimation.start();
			SoundManager.getInstance().playGhostSound();
			soundCycleHandler.postDelayed(cycleTwo, 6000);
		}
	};

	/**
	 * Second step: the music ghost is reset, the sound ghost starts, and the how-to-play step is
	 * queued.
	 */
	private Runnable cycleTwo = new Runnable() {
		public void run() {
			musicAnimation.stop();
			musicAnimation.selectDrawable(0);
			soundAnimation.stop();
			soundAnimation.selectDrawable(0);
			soundAnimation.start();
			SoundManager.getInstance().playGhostSound();
			howToPlayCycleHandler.postDelayed(cycleThree, 6000);
		}
	};

	/**
	 * Third step: the sound ghost is reset, the how-to-play ghost starts, and the credits step is
	 * queued.
	 */
	private Runnable cycleThree = new Runnable() {
		public void run() {
			soundAnimation.stop();
			soundAnimation.selectDrawable(0);
			howToPlayAnimation.stop();
			howToPlayAnimation.selectDrawable(0);
			howToPlayAnimation.start();
			SoundManager.getInstance().playGhostSound();
			creditsCycleHandler.postDelayed(cycleFour, 6000);
		}
	};

	/**
	 * Last step: the how-to-play ghost is reset and the credits ghost starts, then the chain loops
	 * back to the music step.
	 */
	private Runnable cycleFour = new Runnable() {
		public void run() {
			howToPlayAnimation.stop();
			howToPlayAnimation.selectDrawable(0);
			creditsAnimation.stop();
			creditsAnimation.selectDrawable(0);
			creditsAnimation.start();
			SoundManager.getInstance().playGhostSound();
			musicCycleHandler.postDelayed(startCycleOne, 6000);
		}
	};


	@Override
	protected void onStop() {
		super.onStop();
	}

}
