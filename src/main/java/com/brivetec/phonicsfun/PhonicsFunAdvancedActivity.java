/*
 * Runs the advanced phonics round, where a word is shown with three picture buttons and the player
 * taps the picture that matches it. loadNextWord draws a word and three choices from the
 * PhonicsWordBank singleton, and the word slides in; when that slide ends, the buttons are enabled
 * again. A tap posts answerRunnable, and a correct answer or a second miss slides the word out,
 * whose end calls loadNextWord again. Score, skipped count and used words are written to the
 * "Phonics_Saved_Game" preferences in onPause and read back in onCreate. When the bank has no more
 * choices, the score screen opens and this screen finishes.
 */
package com.brivetec.phonicsfun;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetec.phonicsfun.helper.BackgroundScroller;
import com.brivetec.phonicsfun.helper.BitmapDecoder;
import com.brivetec.phonicsfun.helper.GameSettings;
import com.brivetec.phonicsfun.helper.PhonicsWordBank;
import com.brivetec.phonicsfun.helper.SoundManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Serves as the click listener for all five buttons and as the listener for slideOutAnimation,
 * whose end loads the next card.
 */
public class PhonicsFunAdvancedActivity extends Activity implements OnClickListener,
		AnimationListener {

	/**
	 * Wait before shaking the correct choice after a second miss, set in onCreate to 1800 ms with
	 * sound on and 200 ms otherwise.
	 */
	private int shakeDelay;
	private int level;
	/**
	 * Drawable resource id of the current word's picture; the choice buttons carry drawable ids as
	 * their view ids, so a tap is judged by comparing ids.
	 */
	private int correctImageId;
	/**
	 * Misses on the current card, reset by loadNextWord; only 1 and 2 can occur, since the second
	 * miss leaves the buttons disabled.
	 */
	private int wrongCount;
	/**
	 * Result of the last finished round of this level, read from preferences and passed on to the
	 * score screen.
	 */
	private int previousScore;
	private int previousTotal;

	private Handler shakeHandler;
	private Handler answerHandler;

	private ImageButton skipButton;
	private ImageButton newGameButton;
	private TextView cardNumText;
	private ImageButton choiceOneButton;
	private ImageButton choiceTwoButton;
	private ImageButton choiceThreeButton;
	private ImageView messageImage;
	private TextView wordText;
	private int totalCards;
	/**
	 * Counters restored from and saved to preferences; cardsShown drives the "n of total" label,
	 * while score plus skipped is what gets saved as cards shown.
	 */
	int score;
	int cardsShown;
	int skipped;
	/**
	 * Button whose tap is being judged, set in onClick before answerRunnable is posted.
	 */
	private ImageButton clickedButton;
	/**
	 * Button showing the correct picture, found by selectCorrectButton and shaken after two
	 * misses.
	 */
	private ImageButton correctButton;
	/**
	 * Used words stored by an earlier session of this level; saveGameState puts it in front of
	 * this session's words so saved words build up across sessions.
	 */
	private String savedWords = "";
	private Resources resources;
	private Runnable shakeRunnable = new Runnable() {
		@Override
		public void run() {
			shakeChoice();
		}
	};
	Animation slideOutAnimation;
	Animation slideInAnimation;

	/**
	 * Judges the tap 200 ms after it is made, while all buttons are disabled. A hit adds a point
	 * and slides the word out, which loads the next card. A first miss enables the buttons for
	 * another try. A second miss keeps them disabled and, after shakeDelay, shakes the correct
	 * button, which then counts the card as skipped.
	 */
	private Runnable answerRunnable = new Runnable() {
		@Override
		public void run() {
			if (clickedButton.getId() == correctImageId) {
				if (GameSettings.evilPlanMode) {
					messageImage.setImageResource(R.drawable.correct_message_h);
				} else {
					messageImage.setImageResource(R.drawable.correct_message_sp);
				}

				score++;
				SoundManager.getInstance().playHappySound();
				wordText.startAnimation(slideOutAnimation);
			} else {
				if (GameSettings.evilPlanMode) {
					messageImage.setImageResource(R.drawable.wrong_message_h);
				} else {
					messageImage.setImageResource(R.drawable.wrong_message_sp);
				}

				wrongCount++;
				if (wrongCount == 1) {
					SoundManager.getInstance().playSadSound();
					setChoicesEnabled(true);
				} else if (wrongCount == 2) {
					// after a short delay, shake the correct choice
					shakeHandler.postDelayed(shakeRunnable, shakeDelay);
					SoundManager.getInstance().playSadSound();
				}
			}
			// The message shows for both outcomes and stays until loadNextWord hides it.
			messageImage.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Decodes the picture only once the view has been measured, so the bitmap can be sampled to
	 * the view's real width and height rather than loaded at full size.
	 */
	private void fitDrawableToView(final ImageView imageView, final int resId) {

		ViewTreeObserver vto = imageView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The listener is removed first so the decode happens once per call and not on
				// every draw; returning true lets this draw go ahead.
				imageView.getViewTreeObserver().removeOnPreDrawListener(this);
				int imageViewHeight = imageView.getMeasuredHeight();
				int imageViewWidth = imageView.getMeasuredWidth();

				imageView.setImageBitmap(BitmapDecoder.decodeSampledResource(getResources(),
						resId, imageViewWidth, imageViewHeight));
				return true;
			}
		});

	}

	/**
	 * When the shake ends, the word slides out and the card counts as skipped; the end of
	 * slideOutAnimation then loads the next word.
	 */
	private void shakeChoice() {
		Animation successAnim = AnimationUtils.loadAnimation(this,
				R.anim.shake);
		correctButton.startAnimation(successAnim);
		successAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				wordText.startAnimation(slideOutAnimation);
				skipped++;
			}
		});

	}

	/**
	 * Sets the shared scoreScreenOpened flag and passes NewScoreActivity this round's score and
	 * card total, the previous round's result, and the level.
	 */
	private void openScoreScreen() {
		GameSettings.scoreScreenOpened = true;
		Bundle b = new Bundle();
		b.putInt("score", score);
		b.putInt("total", totalCards);
		b.putInt("previous_score", previousScore);
		b.putInt("previous_total", previousTotal);
		b.putInt("level", level);
		Intent intent = new Intent(PhonicsFunAdvancedActivity.this,
				NewScoreActivity.class);

		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Reloads the level's words and zeroes the counters, and loadNextWord then raises cardsShown
	 * to 1. savedWords is cleared so the next save records only this game's words.
	 */
	private void startNewGame() {
		PhonicsWordBank.getInstance().loadLevel(level);
		PhonicsWordBank.getInstance().clearUsedWords();
		score = 0;
		cardsShown = 0;
		skipped = 0;
		loadNextWord("Called from method for Starting New Game");
		savedWords = "";
	}

	/**
	 * For example, with totalCards 10, cardsShown 10 shows "10 of 10", while 11 restarts the game
	 * instead of showing "11 of 10".
	 */
	private void updateCardCounter() {
		if (cardsShown > totalCards) {
			startNewGame();
		} else {
			cardNumText.setText(cardsShown + " of " + totalCards);
		}
	}

	private void hideGameViews() {
		wordText.setVisibility(View.GONE);
		choiceOneButton.setVisibility(View.GONE);
		choiceTwoButton.setVisibility(View.GONE);
		choiceThreeButton.setVisibility(View.GONE);
		skipButton.setVisibility(View.GONE);
		newGameButton.setVisibility(View.GONE);
		cardNumText.setVisibility(View.GONE);
	}

	private void setChoicesEnabled(boolean b) {

		choiceOneButton.setEnabled(b);
		choiceTwoButton.setEnabled(b);
		choiceThreeButton.setEnabled(b);
		newGameButton.setEnabled(b);
		skipButton.setEnabled(b);
	}

	/**
	 * If neither the first nor the second button matches, the third is taken without a check.
	 */
	private void selectCorrectButton() {
		correctButton = choiceOneButton.getId() == correctImageId ? choiceOneButton
				: choiceTwoButton.getId() == correctImageId ? choiceTwoButton
						: choiceThreeButton;
	}

	/**
	 * Removes words recorded in an earlier session from the level so a resumed game does not show
	 * them again, and keeps that string so saveGameState can add to it.
	 */
	private void loadSavedWords() {
		SharedPreferences preferences = getSharedPreferences(
				"Phonics_Saved_Game", MODE_PRIVATE);
		String words = preferences.getString("level_" + level
				+ "_words", "");
		PhonicsWordBank.getInstance().removeWordsFromLevel(level, words);
		savedWords = words;
	}

	/**
	 * Moves to the next card; caller is never read. Any failure while building the card finishes
	 * the activity.
	 */
	private void loadNextWord(String caller) {

		try {
			wrongCount = 0;
			messageImage.setVisibility(View.INVISIBLE);
			ArrayList<String> fileNames = PhonicsWordBank.getInstance().pickChoices(
					level);

			// A null from the bank ends the round: this result is saved, the score screen opens
			// and this screen closes.
			if (fileNames == null) { // game over
				hideGameViews();

				savePreviousScore();

				openScoreScreen();

				finish();
				return;
			}

			// Shuffled so the correct picture's position varies; each name is looked up as a
			// drawable in this package.
			Collections.shuffle(fileNames);

			int choiceOneId = getResources().getIdentifier(
					fileNames.get(0), "drawable", getPackageName());

			fitDrawableToView(choiceOneButton, choiceOneId);
			// Each button's view id becomes its drawable id. answerRunnable compares that id with
			// correctImageId, and it is why these taps reach the default branch of onClick.
			choiceOneButton.setId(choiceOneId);

			int choiceTwoId = getResources().getIdentifier(
					fileNames.get(1), "drawable", getPackageName());
			fitDrawableToView(choiceTwoButton, choiceTwoId);
			choiceTwoButton.setId(choiceTwoId);

			int choiceThreeId = getResources().getIdentifier(
					fileNames.get(2), "drawable", getPackageName());

			fitDrawableToView(choiceThreeButton, choiceThreeId);
			choiceThreeButton.setId(choiceThreeId);

			correctImageId = getResources().getIdentifier(
					PhonicsWordBank.getInstance().getCurrentWord(), "drawable",
					getPackageName());

			wordText.setText(PhonicsWordBank.getInstance().getCurrentWord());
			// The slide-in's end enables the buttons again, so taps are accepted only once the
			// word is in place.
			wordText.startAnimation(slideInAnimation);

			selectCorrectButton();

			// for recycling the shakeRunnable, remove the callbacks coming from
			// a previous call
			if (shakeHandler != null) {
				shakeHandler.removeCallbacks(shakeRunnable);
			}

			// A pending answer is dropped too, so a delayed judgement cannot apply to the new
			// card.
			if (answerHandler != null) {
				answerHandler.removeCallbacks(answerRunnable);
			}

			// Counted after the card is built; once the count passes totalCards, updateCardCounter
			// starts a new game.
			cardsShown++;
			updateCardCounter();

		} catch (Throwable e) {
			finish();
		}
	}

	/**
	 * Stores the level's progress under keys built from the level number. The cards-shown value
	 * saved is score plus skipped: 4 right and 2 skipped saves 6, whatever the on-screen counter
	 * says.
	 */
	private void saveGameState() {
		SharedPreferences settings = getSharedPreferences(
				"Phonics_Saved_Game", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		String cleanedUpWords = PhonicsWordBank.getInstance()
				.getUsedWords(level);

		editor.putString("level_" + level + "_words",
				savedWords + cleanedUpWords);

		editor.putInt("level_" + level + "_score", score);
		editor.putInt("level_" + level + "_flashCardsShown", score
				+ skipped);
		editor.putInt("level_" + level + "_skipped", skipped);
		editor.commit();

	}

	/**
	 * Records the finished round as score out of totalCards, which onCreate reads back as the
	 * previous result for the next round.
	 */
	private void savePreviousScore() {
		SharedPreferences settings = getSharedPreferences(
				"Phonics_Saved_Game", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("previous_level_" + level + "_score", score);
		editor.putInt("previous_level_" + level + "_flashCardsShown",
				totalCards);
		editor.commit();

	}

	/**
	 * Fires when slideOutAnimation ends, after a hit or after the shake that follows a second
	 * miss.
	 */
	public void onAnimationEnd(Animation animation) {
		loadNextWord("called after correct word answered or two misses");
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Once loadNextWord has run, the choice buttons no longer carry their layout ids. Only the
	 * new-game and skip buttons match a case, and every choice tap falls to default.
	 */
	public void onClick(View clicked) {

		switch (clicked.getId()) {

		case R.id.newGameImage:
			if (GameSettings.evilPlanMode) {
				SoundManager.getInstance().playYumSound();
			} else {
				SoundManager.getInstance().playYumSpringSound();
			}
			startNewGame();
			break;

		case R.id.rightArrow:
			// next word. load another set of 3 choices
			SoundManager.getInstance().playButtonSound();
			// The skip is counted before loading, so the next save includes it.
			skipped++;
			loadNextWord("called after skipping");
			break;

		default:

			SoundManager.getInstance().playButtonSound();

			clickedButton = (ImageButton) clicked;
			// All buttons, skip and new game included, stay disabled until answerRunnable or the
			// next slide-in enables them.
			setChoicesEnabled(false);

			answerHandler.postDelayed(answerRunnable, 200);
			break;

		}
	}

	/**
	 * Builds the screen for the current mode's layout, wires all listeners to this activity, then
	 * restores the level's saved counters; the first card is loaded later in onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resources = getResources();
		slideOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_left);
		slideOutAnimation.setAnimationListener(this);
		slideInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_right);

		slideInAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setChoicesEnabled(true);
			}
		});

		// evilPlanMode takes precedence over housetopMode, and the message images in
		// answerRunnable follow the same flag.
		int layout = GameSettings.evilPlanMode ? R.layout.advanced_game_screen_h
				: GameSettings.housetopMode ? R.layout.advanced_game_screen_win
						: R.layout.advanced_game_screen;
		setContentView(layout);

		choiceOneButton = findViewById(R.id.choice_one_button);
		choiceTwoButton = findViewById(R.id.choice_two_button);
		choiceThreeButton = findViewById(R.id.choice_three_button);

		messageImage = findViewById(R.id.success_fail_message);
		cardNumText = findViewById(R.id.cardNum);
		skipButton = findViewById(R.id.rightArrow);

		Typeface sas = Typeface.createFromAsset(getAssets(),
				"fonts/sas.ttf");
		cardNumText.setTypeface(GameSettings.dialogTypeface);
		wordText = findViewById(R.id.word);
		wordText.setTypeface(sas);

		wordText.setTextSize(GameSettings.baseScale * 50);
		cardNumText.setTextSize(GameSettings.baseScale * 26);

		newGameButton = findViewById(R.id.newGameImage);
		newGameButton.setOnClickListener(this);

		messageImage.setVisibility(View.INVISIBLE);

		choiceOneButton.setOnClickListener(this);
		choiceTwoButton.setOnClickListener(this);
		choiceThreeButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);

		shakeDelay = SoundManager.getInstance().isSoundEnabled() ? 1800 : 200;

		// The launching intent must carry a "level" extra.
		level = getIntent().getExtras().getInt("level");

		PhonicsWordBank.getInstance().loadLevel(level);
		totalCards = PhonicsWordBank.getInstance().getLevelCount(level);

		score = 0;
		savedWords = "";
		cardsShown = 0;
		skipped = 0;

		SharedPreferences settings = getSharedPreferences(
				"Phonics_Saved_Game", MODE_PRIVATE);

		shakeHandler = new Handler();
		answerHandler = new Handler();

		// The saved cardsShown is score plus skipped from saveGameState; onStart's loadNextWord
		// then adds one for the card it shows.
		score = settings.getInt("level_" + level + "_score", 0);
		cardsShown = settings.getInt("level_" + level + "_flashCardsShown", 0);
		skipped = settings.getInt("level_" + level + "_skipped", 0);
		previousScore = settings.getInt("previous_level_" + level + "_score", 0);
		previousTotal = settings.getInt("previous_level_" + level
				+ "_flashCardsShown", 0);

		// When matchesLevelCount accepts score plus skipped for this level, the saved game is
		// treated as finished: its counters are reset instead of resumed.
		boolean levelIsComplete = PhonicsWordBank.getInstance().matchesLevelCount(level,
				skipped + score);

		/*
		 * resume the saved game, or reset the counters if the level is
		 * already complete.
		 */
		if (score + skipped != 0) {
			if (!levelIsComplete) {
				loadSavedWords();
			} else {
				score = 0;
				savedWords = "";
				cardsShown = 0;
				skipped = 0;
			}
		}

       // Runs once after the first layout, when view sizes are known. The cloud scroller starts
       // only when neither mode flag is set, and the listener then removes itself using the method
       // name each API level provides.
       final ViewGroup content = findViewById(android.R.id.content);
       content.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
                                   @Override 
                                   public void onGlobalLayout() { 

                                       if(!GameSettings.evilPlanMode){//if not h mode

                                           if(!GameSettings.housetopMode){
                                            BackgroundScroller backgroundScroller = new BackgroundScroller();
                                            backgroundScroller.setScrollWidth(GameSettings.screenWidth);
                                            backgroundScroller.startScrolling(findViewById(R.id.clouds1),findViewById(R.id.clouds2));
                                           }
									
                                        }
                                    
                                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { 
                                            content.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
                                        } else { 
                                            content.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
                                          
                                        } 
                                } 
       });
	}

	@Override
	protected void onDestroy() {
		// Clears the bank's used-word record and releases the choice pictures; pending callbacks
		// were already removed in onPause.
		PhonicsWordBank.getInstance().clearUsedWords();
		if (choiceOneButton != null) {
			choiceOneButton.setImageDrawable(null);
		}

		if (choiceTwoButton != null) {
			choiceTwoButton.setImageDrawable(null);
		}

		if (choiceThreeButton != null) {
			choiceThreeButton.setImageDrawable(null);
		}

		answerHandler = null;
		shakeHandler = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		// Pending answer and shake callbacks are dropped so none runs while paused, and progress
		// is saved on every pause.
		if (answerHandler != null) {
			answerHandler.removeCallbacks(answerRunnable);
		}

		if (shakeHandler != null) {
			shakeHandler.removeCallbacks(shakeRunnable);
		}

		SoundManager.getInstance().pauseSounds();
		saveGameState();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		SoundManager.getInstance().resumeSounds();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadNextWord("called for the first time from onstart()");
	}

	@Override
	protected void onStop() {
		// The current word goes back to the level list, so onStart can pick it again after a
		// restart.
		PhonicsWordBank.getInstance().returnWord(level);
		// Undoes the count for the returned word, since onStart's loadNextWord will count a card
		// again.
		cardsShown--;
		super.onStop();
	}

}
