/*
 * Shows one phonics item at a time: the letters appear and their sound plays, then after a delay
 * the matching picture and word slide in. The arrow buttons step through a fixed item list that
 * wraps at both ends. The current position is read from SharedPreferences in onCreate and written
 * back in onPause. onStart rebuilds the item list and the MediaPlayer and shows the current item,
 * so it relies on the views and saved index that onCreate has already set up. showItem and
 * revealRunnable share wordIndex and slideDirection, and the runnable reads them when it runs, not
 * when it is posted.
 */
package com.brivetec.phonicsfun;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetec.phonicsfun.helper.BackgroundScroller;
import com.brivetec.phonicsfun.helper.BitmapDecoder;
import com.brivetec.phonicsfun.helper.GameSettings;
import com.brivetec.phonicsfun.helper.PracticeItem;
import com.brivetec.phonicsfun.helper.SoundManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

public class PracticeScreenActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Position in practiceItems, normally 0 to size-1. The right arrow can push it to size for a
	 * moment, and showItem then wraps it to 0. It is saved under "practiceWordsDone".
	 */
	private int wordIndex = 0;
	/**
	 * Counts showItem calls in this activity instance, including the one onStart makes each time
	 * the screen is shown again. onPause reads it to mark the tutorial done.
	 */
	private int visitCount = 0;

	/**
	 * 1 plays the left slide-in and 2 the right slide-in. Any other value shows the views without
	 * animation.
	 */
	private int slideDirection;
	private int pictureResId;

	private TextView letterText;
	private ImageView pictureView;
	private TextView wordText;

	private ImageButton newPracticeImageButton;
	private ImageButton rightArrowButton;
	private ImageButton leftArrowButton;

	private Handler delayHandler;
	private MediaPlayer mediaPlayer;
	private AdView adView;

	private Animation slideInLeftAnimation;
	private Animation slideInRightAnimation;

	private ArrayList<PracticeItem> practiceItems;

	private Typeface wordTypeface;
	private Typeface comicTypeface;

	/**
	 * Builds the list in a fixed order of 49 items. Each item's letters string is also the base
	 * name of its raw sound resource. The saved index points into this order, so inserting or
	 * reordering entries changes which item a returning user lands on.
	 */
	private void loadPracticeItems() {
		practiceItems = new ArrayList<PracticeItem>();
		practiceItems.add(new PracticeItem("s", R.drawable.snake, "snake"));
		practiceItems.add(new PracticeItem("a", R.drawable.ant, "ant"));
		practiceItems.add(new PracticeItem("t", R.drawable.tie, "tie"));
		practiceItems.add(new PracticeItem("i", R.drawable.ink, "ink"));

		practiceItems.add(new PracticeItem("p", R.drawable.puff, "puff"));
		practiceItems.add(new PracticeItem("n", R.drawable.net, "net"));
		practiceItems.add(new PracticeItem("ck", R.drawable.cat, "cat"));
		practiceItems.add(new PracticeItem("e", R.drawable.egg, "egg"));

		practiceItems.add(new PracticeItem("h", R.drawable.hop, "hop"));
		practiceItems.add(new PracticeItem("r", R.drawable.rag, "rag"));
		practiceItems.add(new PracticeItem("m", R.drawable.meal, "meal"));
		practiceItems.add(new PracticeItem("d", R.drawable.drum, "drum"));

		practiceItems.add(new PracticeItem("g", R.drawable.goat, "goat"));
		practiceItems.add(new PracticeItem("o", R.drawable.on, "on"));
		practiceItems.add(new PracticeItem("u", R.drawable.umbrella, "umbrella"));
		practiceItems.add(new PracticeItem("l", R.drawable.lollipop, "lollipop"));

		practiceItems.add(new PracticeItem("f", R.drawable.fish, "fish"));
		practiceItems.add(new PracticeItem("b", R.drawable.bat, "bat"));
		practiceItems.add(new PracticeItem("ai", R.drawable.pain, "pain"));
		practiceItems.add(new PracticeItem("j", R.drawable.jam, "jam"));

		practiceItems.add(new PracticeItem("oa", R.drawable.goat, "goat"));
		practiceItems.add(new PracticeItem("ie", R.drawable.tie, "tie"));
		practiceItems.add(new PracticeItem("ee", R.drawable.bee, "bee"));
		practiceItems.add(new PracticeItem("or", R.drawable.fork, "fork"));

		practiceItems.add(new PracticeItem("z", R.drawable.buzz, "buzz"));
		practiceItems.add(new PracticeItem("w", R.drawable.wind, "wind"));
		practiceItems.add(new PracticeItem("ng", R.drawable.strong, "strong"));
		practiceItems.add(new PracticeItem("v", R.drawable.van, "van"));

		// Keys such as "short_oo" are only resource names; showItem swaps them for readable text
		// before display.
		practiceItems.add(new PracticeItem("short_oo", R.drawable.book, "book"));
		practiceItems.add(new PracticeItem("long_oo", R.drawable.moon, "moon"));
		practiceItems.add(new PracticeItem("y", R.drawable.yogurt, "yogurt"));
		practiceItems.add(new PracticeItem("x", R.drawable.fox, "fox"));

		practiceItems.add(new PracticeItem("ch", R.drawable.chicken, "chicken"));
		practiceItems.add(new PracticeItem("sh", R.drawable.shirt, "shirt"));
		practiceItems.add(new PracticeItem("short_th", R.drawable.empty, "this"));
		practiceItems.add(new PracticeItem("long_th", R.drawable.three, "three"));

		practiceItems.add(new PracticeItem("qu", R.drawable.quack, "quack"));
		practiceItems.add(new PracticeItem("ou", R.drawable.pain, "ouch"));
		practiceItems.add(new PracticeItem("oi", R.drawable.oil, "oil"));
		practiceItems.add(new PracticeItem("ue", R.drawable.cue, "cue"));

		practiceItems.add(new PracticeItem("er", R.drawable.mixer, "mixer"));
		practiceItems.add(new PracticeItem("ar", R.drawable.arm, "arm"));
		practiceItems.add(new PracticeItem("ur", R.drawable.yogurt, "yogurt"));
		practiceItems.add(new PracticeItem("ea", R.drawable.meal, "meal"));

		practiceItems.add(new PracticeItem("a_e", R.drawable.snake, "snake"));
		practiceItems.add(new PracticeItem("ow", R.drawable.cow, "cow"));
		practiceItems
				.add(new PracticeItem("ph", R.drawable.phone, "phone"));
		practiceItems.add(new PracticeItem("ey", R.drawable.key, "key"));

		practiceItems.add(new PracticeItem("air", R.drawable.chair, "chair"));
	}

	private void loadProgress() {
		SharedPreferences settings = getSharedPreferences(
				"Phonics_Saved_Game", MODE_PRIVATE);

		// Falls back to 0, the first item, when nothing has been saved yet.
		wordIndex = settings.getInt("practiceWordsDone", 0);

	}

	private void saveProgress() {
		SharedPreferences settings = getSharedPreferences(
				"Phonics_Saved_Game", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("practiceWordsDone", wordIndex);
		// commit writes synchronously, so the index is stored before onPause returns.
		editor.commit();
	}

	// resize text depending on screen size and resolution
	private void fitTextSizes() {
		// find display dpi
		DisplayMetrics dm = new DisplayMetrics();
		// Sizes come from the screen size class and densityDpi. For example, a normal-size screen
		// at 240 dpi falls in the 160–320 band and gets 45 for the letters and 40 for the word.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int dpiDisplay = dm.densityDpi;

		float dpiAndroid = getResources().getDisplayMetrics().density;

		int letterTextSize;
		int wordTextSize;

		// The low-density or small test comes first, so a 120 dpi screen gets 40/30 even when its
		// size class is large.
		if (dpiDisplay <= 120
				|| ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)) {
			letterTextSize = 40;
			wordTextSize = 30;
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpiDisplay <= 160) {
				letterTextSize = 45;
				wordTextSize = 35;
			} else if (dpiDisplay > 160
					&& dpiDisplay < 320) {
				letterTextSize = 45;
				wordTextSize = 40;
			} else {
				letterTextSize = 55;
				wordTextSize = 45;
			}
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpiDisplay <= 160) {
				letterTextSize = 65;
				wordTextSize = 50;

			} else {
				letterTextSize = 70;
				wordTextSize = 55;
			}
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpiDisplay <= 160) {
				letterTextSize = 90;
				wordTextSize = 80;
			} else {
				letterTextSize = 100;
				wordTextSize = 90;
			}
		} else {
			letterTextSize = 45;
			wordTextSize = 35;
		}

		// Sizes are in dp, so the same value is scaled up on denser screens.
		letterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, letterTextSize);
		wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, wordTextSize);
	}

	// load a bitmap sized to the view once it has been measured
	private void loadPicture(final ImageView imageView, final int resId) {
		// At call time the view may not be measured yet, so decoding waits for the next pre-draw,
		// when the measured size is known. The bitmap is then decoded at that size rather than at
		// full resolution.
		ViewTreeObserver vto = imageView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Remove after the first run so it doesn't fire forever if reshow.
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                int finalHeight = imageView.getMeasuredHeight();
                int finalWidth = imageView.getMeasuredWidth();
                imageView.setImageBitmap(BitmapDecoder.decodeSampledResource(
                        getResources(), resId, finalWidth, finalHeight));

				// Returning true lets the current draw pass go ahead with the new bitmap.
				return true;
			}
		});
	}

	/**
	 * Wraps the index, sets the letter text, swaps the player's sound, hides the picture and word,
	 * then plays and animates the letters. The reveal is scheduled 1800 ms later.
	 */
	private void showItem(boolean firstTime) {
		visitCount++;

		// Example: at index 48 the right arrow makes it 49, which equals the size, so the first
		// item is shown.
		if (wordIndex == practiceItems.size()) {
			wordIndex = 0;
		}

		letterText.setText(practiceItems.get(wordIndex).getLetters());
		// The typeface is reset on every call because the short_oo and short_th items switch to
		// the comic font. Without the reset, that font would stay on the items that follow.
		letterText.setTypeface(wordTypeface);
		String audioItem = practiceItems.get(wordIndex).getLetters();

		// Keys not listed here are shown exactly as stored, e.g. "sh".
		if (audioItem.equals("short_oo")) {
			letterText.setTypeface(comicTypeface);
			letterText.setText("Short oo");
		} else if (audioItem.equals("long_oo")) {
			letterText.setText("Long oo");
		} else if (audioItem.equals("long_th")) {
			letterText.setText("th");
		} else if (audioItem.equals("short_th")) {
			letterText.setTypeface(comicTypeface);
			letterText.setText("th");
		} else if (audioItem.equals("ie")) {
			letterText.setText("ie, i_e");
		}else if (audioItem.equals("ck")) {
			letterText.setText("c,k,ck");
		}

		// reset returns the player to its idle state so setDataSource can accept the next item's
		// sound in place of the last one.
		mediaPlayer.reset();

		// We prepare the player by giving it the uri of the sound file.
		try {
			// Builds a resource URI from the package, the raw type and a name. For example, "ch"
			// resolves to raw/ch_american.
			mediaPlayer.setDataSource(this, Uri
					.parse("android.resource://com.brivetec.phonicsfun/raw/" + audioItem + "_american"));
			// prepare runs synchronously. If any exception below is thrown, the item is still
			// displayed and the reveal is still scheduled.
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
		} catch (SecurityException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}

		// make sure the image and word are hidden

		pictureView.setVisibility(View.INVISIBLE);
		// Hidden here so the picture and word appear only when revealRunnable runs.
		wordText.setVisibility(View.INVISIBLE);

		mediaPlayer.start();

		if (slideDirection == 1)
			letterText.startAnimation(slideInLeftAnimation);
		else if (slideDirection == 2)
			letterText.startAnimation(slideInRightAnimation);

		// show the picture and word after a short delay
		delayHandler.postDelayed(revealRunnable, 1800);

	}

	/**
	 * Reads wordIndex when it runs, so if several reveals are queued by quick taps, each one shows
	 * the current item. onPause removes pending posts.
	 */
	private Runnable revealRunnable = new Runnable() {

		@Override
		public void run() {

			try {
				// Show the picture and the related vocab

				pictureResId = practiceItems.get(wordIndex).getImageResId();

				// The bitmap is decoded on the next pre-draw, which making the view visible
				// triggers.
				loadPicture(pictureView, pictureResId);
				wordText.setText(practiceItems.get(wordIndex).getWord());

				pictureView.setVisibility(View.VISIBLE);
				wordText.setVisibility(View.VISIBLE);

				if (slideDirection == 1) {
					pictureView.startAnimation(slideInLeftAnimation);
					wordText.startAnimation(slideInLeftAnimation);
				} else if (slideDirection == 2) {
					pictureView.startAnimation(slideInRightAnimation);
					wordText.startAnimation(slideInRightAnimation);
				}
			} catch (Exception e) {
			}

		}

	};

	/**
	 * Goes back to the first item with the right slide-in.
	 */
	private void restartPractice() {
		wordIndex = 0;
		slideDirection = 2;
		showItem(false);
	}

	@Override
	public void onClick(final View view) {

		// Taps on the picture, letters or word replay the sound already prepared for the current
		// item without reloading it.
		switch (view.getId()) {
		case R.id.newPracticeImage:

			if (GameSettings.evilPlanMode)
				SoundManager.getInstance().playYumSound();
			else
				SoundManager.getInstance().playYumSpringSound();

			restartPractice();

			break;
		case R.id.rightArrow:
			// May reach the list size here; showItem wraps it.
			wordIndex++;
			SoundManager.getInstance().playButtonSound();
			slideDirection = 2;
			showItem(false);
			break;

		case R.id.leftArrow:
			// From the first item, the index is set to the size and then decremented, so it lands
			// on the last item, index 48.
			if (wordIndex == 0) {
				wordIndex = practiceItems.size();
			}
			wordIndex--;
			SoundManager.getInstance().playButtonSound();
			slideDirection = 1;
			showItem(false);
			break;

		case R.id.practice_picture:
			mediaPlayer.start();
			break;

		case R.id.practice_letters:
			mediaPlayer.start();
			break;
		case R.id.associated_word:
			mediaPlayer.start();
			break;
		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		delayHandler = new Handler();
		slideInLeftAnimation = AnimationUtils.loadAnimation(
				PracticeScreenActivity.this,
				android.R.anim.slide_in_left);

		slideInRightAnimation = AnimationUtils.loadAnimation(
				PracticeScreenActivity.this,
				R.anim.slide_in_right);

		int layout = R.layout.practice_screen;

		// evilPlanMode is checked first, so it wins if both theme flags are set.
		if (GameSettings.evilPlanMode)
			layout = R.layout.practice_screen_h;
		else if (GameSettings.housetopMode)
			layout = R.layout.practice_screen_win;

		setContentView(layout);
		letterText = findViewById(R.id.practice_letters);
		pictureView = findViewById(R.id.practice_picture);
		wordText = findViewById(R.id.associated_word);
		rightArrowButton = findViewById(R.id.rightArrow);
		leftArrowButton = findViewById(R.id.leftArrow);
		comicTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/COMIC.TTF");
		wordTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/sas.ttf");
		wordText.setTypeface(wordTypeface);

		letterText.setOnClickListener(this);
		wordText.setOnClickListener(this);
		pictureView.setOnClickListener(this);
		rightArrowButton.setOnClickListener(this);
		leftArrowButton.setOnClickListener(this);
		newPracticeImageButton = findViewById(R.id.newPracticeImage);
		newPracticeImageButton.setOnClickListener(this);

		// Load progress from previous visits

		loadProgress();

		adView = this.findViewById(R.id.adView);
		// Ads load only when showAds is set; otherwise the view is hidden and destroyed. The
		// pause, resume and destroy paths check showAds the same way, so the flag must not change
		// while this activity is alive.
		if (GameSettings.showAds) {
			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad
			adView.loadAd(adRequest);
		}

		else {
			adView.setVisibility(View.GONE);
			adView.destroy();
		}

		// On Launch of Activity
		final ViewGroup viewGroup = findViewById(android.R.id.content);
		// Clouds start only after the first layout pass, and only in the default theme. The
		// listener removes itself so a single scroller is created.
		ViewTreeObserver vto = viewGroup.getViewTreeObserver();

		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// scroll the clouds in the default theme
				if (!GameSettings.evilPlanMode && !GameSettings.housetopMode) {
					BackgroundScroller bScroller = new BackgroundScroller();
					bScroller.setScrollWidth(GameSettings.screenWidth);
					bScroller.startScrolling(
							findViewById(R.id.clouds1),
							findViewById(R.id.clouds2));
				}
				// Versions before Jelly Bean only have the older method name for removing the
				// listener.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					viewGroup.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
				} else {
					viewGroup.getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
				}
			}
		});

		fitTextSizes();
	}

	@Override
	protected void onDestroy() {

		// Release bitmaps

		if (pictureView != null) {
			pictureView.setImageDrawable(null);

		}

		// When showAds is false, onCreate has already destroyed the ad view, so it is destroyed
		// here only in the ads case.
		if (GameSettings.showAds && adView != null) {
			adView.destroy();
		}

		// Released here and set to null. onStart builds a new player if the activity starts again.
		mediaPlayer.release();
		mediaPlayer = null;
		practiceItems.clear();
		practiceItems = null;
		delayHandler = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		saveProgress();

		if (delayHandler != null) {
			// Stops a pending reveal from running after the screen has been left.
			delayHandler.removeCallbacks(revealRunnable);
		}

		// More than five items shown in this instance counts as finishing the tutorial.
		if (visitCount > 5) {
			GameSettings.tutorialDone = true;
		}

		if (GameSettings.showAds && adView != null) {
			adView.pause();
		}

		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Resume Ad services

		if (GameSettings.showAds && adView != null) {
			adView.resume();
		}

		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new player and item list are built on every start, and the previous player is
		// released. Returning to the screen replays the current item from the saved index.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();

		// load letters-sets to an arraylist
		loadPracticeItems();

		// Each start shows the current item with the right slide-in.
		slideDirection = 2;

		showItem(true);

	}

	@Override
	protected void onStop() {
		// Stops playback only. The player itself is released in onStart or onDestroy.
		if (mediaPlayer.isPlaying())
			mediaPlayer.stop();

		super.onStop();
	}

}
