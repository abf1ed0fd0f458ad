/*
 * A flash-card quiz screen. It shows a picture for the word bank's current word and three answer
 * buttons; levels 1 to 3 ask for the starting letter or digraph, and higher levels ask for the
 * whole word. onStart calls loadNextCard, which picks and shuffles the choices, marks the correct
 * button, rebuilds the sound queues and slides the card in. A tap runs checkAnswerTask: a right
 * answer slides the card out, and a second miss plays the word's sounds and shakes the right
 * button before sliding out. Progress goes to the "Phonics_Saved_Game" preferences in onPause and
 * is restored in onCreate.
 */
package com.brivetec.phonicsfun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetec.phonicsfun.helper.BackgroundScroller;
import com.brivetec.phonicsfun.helper.GameSettings;
import com.brivetec.phonicsfun.helper.BitmapDecoder;
import com.brivetec.phonicsfun.helper.SoundManager;
import com.brivetec.phonicsfun.helper.PhonicsWordBank;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The activity is the listener for slideOutLeft, so its own onAnimationEnd runs after each
 * slide-out; slideInRight has a separate anonymous listener.
 */
public class PhonicsFunActivity extends Activity implements View.OnClickListener, Animation.AnimationListener {
	private ImageButton nextArrowButton;
	private Button choiceOneButton;
	private Button choiceTwoButton;
	private Button choiceThreeButton;
	private TextView cardNumberView;
	private ImageView cardImage;
	private ImageButton newGameButton;
	private ImageView feedbackImage;
	private ImageView hintButton;
	/**
	 * The button whose text is the right answer, found by selectAnswerButton for each card and
	 * shaken after a second miss.
	 */
	private Button chosenButton;
	/**
	 * The button the player tapped, read later by checkAnswerTask.
	 */
	private TextView selectedChoice;
	/**
	 * Plays the wordQueue clips when the hint is pressed; soundPlayer plays the soundQueue clips
	 * after a second miss.
	 */
	private MediaPlayer hintPlayer;
	private MediaPlayer soundPlayer;
	private Handler checkHandler;
	private Handler playHandler;
	/**
	 * Score and card total from the last finished run of this level, loaded in onCreate and passed
	 * to the score screen.
	 */
	private int previousScore;
	private int previousTotal;
	/**
	 * Set by the hint click so that hintPlayer's completion listener plays exactly one follow-up
	 * clip.
	 */
	private boolean hintRequested = false;
	/**
	 * Raw resource names for the hint: the current word, then "starts_with".
	 */
	private ArrayList<String> wordQueue;
    /**
     * Raw resource names for the replay after two misses: the word, "starts_with", then the
     * starting sound; clips are consumed from the head.
     */
    private ArrayList<String> soundQueue;

	private int levelNumber;
	int score;
	/**
	 * Cards shown, including the current one; loadNextCard adds one and onStop takes one away.
	 */
	int shownCount;
	/**
	 * Counts arrow skips and also cards revealed after two misses (see shakeChosenButton).
	 */
	int skippedCount;
	/**
	 * Misses on the current card; loadNextCard resets it to zero.
	 */
	private int wrongCount;
	private int totalCards;
	/**
	 * Used-word string restored from preferences; saveProgress puts it in front of the bank's
	 * newly used words.
	 */
	private String savedWords = "";
	Animation slideOutLeft;
    Animation slideInRight;
    /**
     * Replaced in onCreate: 2400 for levels up to 3 with sound on, 1800 for other levels with
     * sound on, otherwise 200.
     */
    private int delayMillis = 1800;
    
	/**
	 * Enables or disables the game's buttons, e.g. to prevent clicks while the card is moving.
	 */
	private void setButtonsEnabled(boolean on) {
		choiceOneButton.setEnabled(on);
		choiceTwoButton.setEnabled(on);
		choiceThreeButton.setEnabled(on);
		newGameButton.setEnabled(on);
		nextArrowButton.setEnabled(on);
		hintButton.setEnabled(on);
	}
	
	/**
	 * Runs when the level is over, just before the score screen opens.
	 */
	private void hideGameViews() {
		cardImage.setVisibility(View.GONE);
		choiceOneButton.setVisibility(View.GONE);
		choiceTwoButton.setVisibility(View.GONE);
		choiceThreeButton.setVisibility(View.GONE);
		nextArrowButton.setVisibility(View.GONE);
		newGameButton.setVisibility(View.GONE);
		cardNumberView.setVisibility(View.GONE);
		// INVISIBLE rather than GONE, so the hint keeps its layout space.
		hintButton.setVisibility(View.INVISIBLE);
		// Resetting stops any hint clip, and clearing wordQueue makes hintPlayer's completion
		// listener return early.
		hintPlayer.reset();
        wordQueue.clear();
	}
	
	/**
	 * Called when the slide-out animation ends; loads the next card.
	 */
	public void onAnimationEnd(Animation arg0) {
		// Reached after a correct answer or after the shake that follows a second miss; the string
		// argument only labels the call.
		loadNextCard("called after correct word answered or two misses");
	}

	/**
	 * Need to satisfy the animations implements. Nothing to do at these stages.
	 */
	public void onAnimationRepeat(Animation animation) {	
	}
	public void onAnimationStart(Animation animation) {
	}
	
	/**
	 * Handles clicks on the answer, skip, new game and hint buttons.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.newGameImage:
            // The theme flag chooses which sound plays before the game restarts.
            if(GameSettings.evilPlanMode)
                SoundManager.getInstance().playYumSound();
            else
                SoundManager.getInstance().playYumSpringSound();
            startNewGame();
			break;
		case R.id.rightArrow:
            SoundManager.getInstance().playButtonSound();
            // A skip counts toward skippedCount, which saveProgress adds to score to get the
            // answered-card count.
            skippedCount++;
			loadNextCard("called after skipping");
			break;
		case R.id.hintBtn:
		        // With sound on, plays wordQueue[0] (the word); hintRequested makes the completion
		        // listener then play "starts_with". With sound off, a dialog explains how to turn
		        // sound on instead.
		        if (SoundManager.getInstance().isSoundEnabled()) {
		                SoundManager.getInstance().playButtonSound();
		                hintRequested = true;
                hintPlayer.reset();
                try {
                        hintPlayer.setDataSource(this, Uri.parse("android.resource://com.brivetec.phonicsfun/raw/" + wordQueue.get(0)));
                        hintPlayer.prepare();
                } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {}
                hintPlayer.start();
            }
            else
            {
                showSoundHintDialog();
            }
			break;
		default:
			// Any other clicked view is one of the three answer buttons. Buttons are disabled at
			// once to block double taps, and the answer is checked 200 ms later.
			SoundManager.getInstance().playButtonSound();
			selectedChoice = (TextView)view;
			setButtonsEnabled(false);
			checkHandler.postDelayed(checkAnswerTask, 200);
			break;
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//set up the 'in' and 'out' animations when view flips
        slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        slideOutLeft.setAnimationListener(this);
        slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        // At the start of each slide-in, the answer buttons go back to the theme's selector
        // background, which undoes the shake highlight. Buttons are enabled only when the card has
        // finished moving in.
        slideInRight.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                        int buttonDrawableResource = R.drawable.choice_button_selector_sp;
                        if(GameSettings.evilPlanMode)
                        {
                                buttonDrawableResource = R.drawable.choice_button_selector_h;
                        }
                        else if(GameSettings.housetopMode)
                        {
                                buttonDrawableResource = R.drawable.choice_button_selector_win;
                        }
                        choiceOneButton.setBackgroundResource(buttonDrawableResource);
                        choiceTwoButton.setBackgroundResource(buttonDrawableResource);
                        choiceThreeButton.setBackgroundResource(buttonDrawableResource);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                        setButtonsEnabled(true);
                }
        });
        
		
		// Both handlers are created in onCreate, so their tasks run on the main thread, where
		// views may be touched.
		checkHandler = new Handler();
		playHandler = new Handler();
	
		// evilPlanMode wins over housetopMode; with neither flag set, the default layout is used.
		if(GameSettings.evilPlanMode)
		{
			setContentView(R.layout.game_screen_h);
		}
		else if(GameSettings.housetopMode)
		{
			setContentView(R.layout.game_screen_win);
		}
		else	
		{
			setContentView(R.layout.game_screen);
		}
		//find button views
		choiceOneButton = findViewById(R.id.choice_one_button);
		choiceTwoButton = findViewById(R.id.choice_two_button);
		choiceThreeButton = findViewById(R.id.choice_three_button);
		feedbackImage = findViewById(R.id.success_fail_message);
		nextArrowButton = findViewById(R.id.rightArrow);
		cardNumberView = findViewById(R.id.cardNum);
		
		
		//set typefaces for card numbers and answer buttons
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/sas.ttf");
		cardNumberView.setTypeface(GameSettings.dialogTypeface);
		// Text sizes are multiplied by GameSettings.baseScale, so 26 becomes 39 when the scale is
		// 1.5.
		cardNumberView.setTextSize(GameSettings.baseScale * 26.0F);
		
		
		cardImage = findViewById(R.id.imageView1);
		newGameButton = findViewById(R.id.newGameImage);
		hintButton = findViewById(R.id.hintBtn);
		newGameButton.setOnClickListener(this);
		
		choiceOneButton.setTextColor(Color.parseColor("#feffe1"));
		choiceOneButton.setTypeface(typeFace);
		choiceTwoButton.setTextColor(Color.parseColor("#feffe1"));
		choiceTwoButton.setTypeface(typeFace);
		choiceThreeButton.setTextColor(Color.parseColor("#feffe1"));
		choiceThreeButton.setTypeface(typeFace);
		feedbackImage.setVisibility(View.INVISIBLE);
		
		choiceOneButton.setOnClickListener(this);
		choiceTwoButton.setOnClickListener(this);
		choiceThreeButton.setOnClickListener(this);
		hintButton.setOnClickListener(this);
		nextArrowButton.setOnClickListener(this);
		
		choiceOneButton.setTextSize(GameSettings.baseScale * 35.0F);
		choiceTwoButton.setTextSize(GameSettings.baseScale * 35.0F);
		choiceThreeButton.setTextSize(GameSettings.baseScale * 35.0F);
		
		//set up the level counts
		levelNumber = this.getIntent().getExtras().getInt("level");
		PhonicsWordBank.getInstance().loadLevel(levelNumber);
		totalCards = PhonicsWordBank.getInstance().getLevelCount(levelNumber);
		// These defaults are overwritten by the saved values read just below.
		score = 0;
		savedWords = "";
		shownCount = 0;
		skippedCount = 0;
		SharedPreferences prefs = getSharedPreferences("Phonics_Saved_Game", MODE_PRIVATE);
		score = prefs.getInt("level_" + levelNumber + "_score", 0);
		shownCount = prefs.getInt("level_" +levelNumber + "_flashCardsShown", 0);
		skippedCount = prefs.getInt("level_" +levelNumber + "_skipped", 0);
		previousScore = prefs.getInt("previous_level_" + levelNumber + "_score", 0);
		previousTotal = prefs.getInt("previous_level_" + levelNumber + "_flashCardsShown", 0);
		
		// A level counts as finished when answered plus skipped cards meet the level count, as
		// judged by matchesLevelCount.
		boolean levelCompleted = PhonicsWordBank.getInstance().matchesLevelCount(levelNumber, (skippedCount + score));		
		// Only acts if some progress was saved. Unfinished progress removes the used words from
		// the bank so they are not asked again; finished progress starts the level afresh, while
		// previousScore and previousTotal are kept.
		if(score + skippedCount != 0)
		{
			if(!levelCompleted)
			{
				//we need to get which words had already been used so that we can remove them from the answer
				//choices
				loadSavedWords();
			}
			else
			{
				score = 0;
				savedWords = "";
				shownCount = 0;
				skippedCount = 0;
			}
		}
		
		//MediaPlayer stuff
		hintPlayer = new MediaPlayer();
		soundPlayer = new MediaPlayer();
		wordQueue = new ArrayList<String>();
        soundQueue = new ArrayList<String>();
        // 200 ms applies when sound is off; the branches below lengthen it.
        delayMillis = 200;
        // The completion listeners are attached only when sound is on at creation and the level is
        // 3 or lower.
        if(levelNumber <= 3 && SoundManager.getInstance().isSoundEnabled()) //phonics levels
        {
                delayMillis = 2400;
                hintPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mPlayer) {
                        // A MediaPlayer must be reset before it can take a new data source.
                        mPlayer.reset();
                        if(wordQueue == null || wordQueue.size() == 0)
                            return;
                            
                        // The flag is cleared before playing wordQueue[1], so the hint chain stops
                        // after two clips: the word, then "starts with".
                        if(hintRequested)
                        {
                            hintRequested = false;
                            
                                try {
                                        mPlayer.setDataSource(PhonicsFunActivity.this, Uri.parse("android.resource://com.brivetec.phonicsfun/raw/" + wordQueue.get(1)));
                                        mPlayer.prepare();
                                } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {}
                            mPlayer.start();
                        }
                    }
                    
                });
                // Each completion plays and removes the next head of soundQueue. When the queue is
                // empty, the right button shakes, which then slides the card out. Starting from
                // [word, starts_with, letter], playSoundsTask plays the word, this listener plays
                // the other two, and a fourth completion shakes the button.
                soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mPlayer) {
                        mPlayer.reset();
                        if(soundQueue != null && soundQueue.size() != 0)
                        {
                            try {
                                mPlayer.setDataSource(PhonicsFunActivity.this, Uri.parse("android.resource://com.brivetec.phonicsfun/raw/" + soundQueue.get(0)));
                                mPlayer.prepare();
                            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {}
                        
                            soundQueue.remove(0);
                            mPlayer.start();
                        }
                        else
                        {
                            shakeChosenButton();
                        }
                    }
                });
        }
        else if(SoundManager.getInstance().isSoundEnabled())
        {
                delayMillis = 1800;
        }
		
		// On the first layout pass, the cloud background starts scrolling (default theme only);
		// the listener then removes itself so this runs once.
		final ViewGroup root = findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
        
                @Override
                public void onGlobalLayout() {
                    if(!GameSettings.evilPlanMode && !GameSettings.housetopMode)
                    {
                        BackgroundScroller scroller = new BackgroundScroller();
                        scroller.setScrollWidth(GameSettings.screenWidth);
                        scroller.startScrolling(findViewById(R.id.clouds1), 
                                                findViewById(R.id.clouds2));
                    }
                    // Before Jelly Bean, only the older method name exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        );
	}
	
	/**
	 * Takes the used-word string saved for this level out of the bank's pool, and keeps the string
	 * so later saves still include it.
	 */
	private void loadSavedWords() {
		SharedPreferences prefs = getSharedPreferences("Phonics_Saved_Game", MODE_PRIVATE);
		String words = prefs.getString("level_" + levelNumber + "_words","");
		PhonicsWordBank.getInstance().removeWordsFromLevel(levelNumber, words);
		savedWords = words;
	}

	@Override
    protected void onDestroy() {
            // Clears used words in the shared word bank, drops the card image, and releases both
            // players. The handlers are nulled last; loadNextCard and onPause check them for null.
            PhonicsWordBank.getInstance().clearUsedWords();
            if (cardImage != null) {
                cardImage.setImageDrawable(null);
            }
            if (hintPlayer != null) {
                if (hintPlayer.isPlaying()) {
                    hintPlayer.stop();
                }
                hintPlayer.release();
                hintPlayer = null;
            }
            if (soundPlayer != null) {
                if (soundPlayer.isPlaying()) {
                    soundPlayer.stop();
                }
                soundPlayer.release();
                soundPlayer = null;
            }
            checkHandler = null;
            playHandler = null;
            super.onDestroy();
    }

	/**
	 * Builds the replay queue. The ch, sh and th words keep their digraph, ph maps to "f", other c
	 * words map to "k", and anything else uses its first letter. ch is tested before c, so "chair"
	 * gives "ch" while "cat" gives [cat, starts_with, k]. An empty current word makes charAt
	 * throw, which ends the activity through loadNextCard's catch.
	 */
	private void buildSoundQueue() {
            if(soundQueue != null) {
                //reuse this queue;
                soundQueue.clear();
            }
            String currentWord = PhonicsWordBank.getInstance().getCurrentWord();
            String onlyNeeded = "";
            if(currentWord.startsWith("ch"))
            {
                onlyNeeded = "ch";
            }
            else if(currentWord.startsWith("sh"))
            {
                onlyNeeded = "sh";
            }
            else if(currentWord.startsWith("th"))
            {
                onlyNeeded = "th";
            }
            else if(currentWord.startsWith("ph"))
            {
                onlyNeeded = "f";
            }
            else if (currentWord.startsWith("c"))
            {
                onlyNeeded = "k";
            }
            else 
            {
                onlyNeeded = currentWord.charAt(0) + "";
            }
            soundQueue.add(currentWord);
            soundQueue.add("starts_with");
            soundQueue.add(onlyNeeded);
            
    }
	/**
	 * Holds only two clips, because the hint stops after "starts with" (see the hintPlayer
	 * completion listener).
	 */
	private void buildWordQueue() {
            //the hint plays the word, then "starts with"
            if(wordQueue != null) {
                //reuse this queue;
                wordQueue.clear();
            }
            wordQueue.add(PhonicsWordBank.getInstance().getCurrentWord());
            wordQueue.add("starts_with");
    }
	
    private void loadNextCard(String reason) {
        // Any error while loading a card closes the activity through the catch at the end.
        try {
        wrongCount=0;
        //make feedback image invisible
        feedbackImage.setVisibility(View.INVISIBLE);
        
        //pick the choices; null means the level is over
        ArrayList<String> choices = PhonicsWordBank.getInstance().pickChoices(levelNumber);
        
        // A null list from pickChoices means the level has no words left. The previous score is
        // saved, the score screen opens, and this activity finishes.
        if(choices == null)
        {
                //game is over
                hideGameViews();
                savePreviousScore();
                openScoreScreen();
                finish();
                return;
            }
            
            //shuffle the choices
            Collections.shuffle(choices);
            choiceOneButton.setText(choices.get(0));
            choiceTwoButton.setText(choices.get(1));
            choiceThreeButton.setText(choices.get(2));
            //set image
            int id = getResources().getIdentifier(PhonicsWordBank.getInstance().getCurrentWord(), "drawable", getPackageName());
            
            // Decoding waits until the view is measured, so the bitmap can be sampled to its size.
            setImageWhenMeasured(cardImage, id);
            // Must run after the button texts are set, because it matches the answer against them.
            selectAnswerButton();
			//Stop any pending play sounds in the handlers
            if(playHandler != null) {
                playHandler.removeCallbacks(playSoundsTask);
            }
            if(checkHandler != null) {
                checkHandler.removeCallbacks(checkAnswerTask);
            }
            
            //rebuild queued phonics sounds. Only need to do this if sounds are on
            if(SoundManager.getInstance().isSoundEnabled() && levelNumber <= 3) {
                hintButton.setVisibility(View.VISIBLE);
                hintButton.setEnabled(true);
                buildWordQueue();
                buildSoundQueue();
            }
            else if(!SoundManager.getInstance().isSoundEnabled() && levelNumber <= 3) { //sounds are off so may need to show the hint in case they turn them on
                hintButton.setVisibility(View.VISIBLE);
                hintButton.setEnabled(true);
            }
            else {
                hintButton.setVisibility(View.INVISIBLE);
            }
			
			// The slide-in listener re-enables the buttons when the animation ends.
			cardImage.startAnimation(slideInRight);
			
			// Counted after the card is set up; updateCardCount restarts the game if the count
			// passes totalCards.
			shownCount++;
			updateCardCount();
		} catch (Throwable t) {
			finish();
			return;
		}
    }
	
	/**
	 * Posted delayMillis after a second miss. It starts the soundQueue chain, removing the head
	 * clip before playing it; when sound is off or the level is above 3, it goes straight to the
	 * shake.
	 */
	private Runnable playSoundsTask = new Runnable() {
        public void run() {
            //Play the word and its starting sound, then reveal the answer
            if(levelNumber <= 3 && SoundManager.getInstance().isSoundEnabled())
            {
                soundPlayer.reset();
                try {
                    soundPlayer.setDataSource(PhonicsFunActivity.this, Uri.parse("android.resource://com.brivetec.phonicsfun/raw/" + soundQueue.get(0)));
                    soundPlayer.prepare();
                } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {}
                soundQueue.remove(0);
                soundPlayer.start();
            }
            else
            {
                shakeChosenButton();
            }
        }
	};
	
	/**
	 * Called from onPause. The words string is the restored savedWords followed by the bank's
	 * newly used words. flashCardsShown is stored as score plus skippedCount rather than
	 * shownCount, so 4 right and 2 skipped store 6. commit writes synchronously.
	 */
	private void saveProgress() {
		SharedPreferences mPrefs = getSharedPreferences("Phonics_Saved_Game", MODE_PRIVATE);
		SharedPreferences.Editor edit = mPrefs.edit();
		String used = PhonicsWordBank.getInstance().getUsedWords(levelNumber);
		used =  savedWords + used;
		edit.putString("level_" +levelNumber + "_words", used );
		edit.putInt("level_" +levelNumber + "_score", score);
		edit.putInt("level_" +levelNumber + "_flashCardsShown", score + skippedCount);
		edit.putInt("level_" +levelNumber + "_skipped", skippedCount);
		edit.commit();
		
	}
	
	/**
	 * Runs when a level ends; the next onCreate reads these values back as previousScore and
	 * previousTotal.
	 */
	private void savePreviousScore(){
		SharedPreferences mPrefs = getSharedPreferences("Phonics_Saved_Game", MODE_PRIVATE);
        
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putInt("previous_level_" +levelNumber + "_score", score);
		edit.putInt("previous_level_" +levelNumber + "_flashCardsShown", totalCards);
		edit.commit();
		
	}
	
	private Runnable checkAnswerTask = new Runnable() {
        public void run() {
            // A right answer adds to score and slides the card out; the buttons stay disabled
            // until the next slide-in ends.
            if(isCorrectAnswer(selectedChoice.getText().toString())) {
            
                //display correct image and play correct sound
                if(GameSettings.evilPlanMode)
                {
                    feedbackImage.setImageResource(R.drawable.correct_message_h);
                }
                else
                {
                    feedbackImage.setImageResource(R.drawable.correct_message_sp);
                }
                score++;
                SoundManager.getInstance().playHappySound();
                cardImage.startAnimation(slideOutLeft);
            }
            else {
                if(GameSettings.evilPlanMode)
                {
                    feedbackImage.setImageResource(R.drawable.wrong_message_h);
                }
                else
                {
                    feedbackImage.setImageResource(R.drawable.wrong_message_sp);
                }
                //first miss re-enables the buttons; second miss plays the word's sounds and then reveals the answer
                wrongCount++;
                // After a first miss the buttons are enabled again for a retry. After a second
                // miss they stay disabled while the sounds play and the right button shakes.
                if(wrongCount == 1) {
                    SoundManager.getInstance().playSadSound();
                    setButtonsEnabled(true);
                }
                else if(wrongCount == 2) {
                    playHandler.postDelayed(playSoundsTask, delayMillis);
                    SoundManager.getInstance().playSadSound();
                }
            }
            // The feedback image is shown for both outcomes and hidden again by loadNextCard.
            feedbackImage.setVisibility(View.VISIBLE);
        }
	};
	
	/**
	 * Above level 3, the whole word must match, ignoring case. At lower levels, digraph words
	 * accept any prefix, case-sensitively, so "ship" accepts "sh" and "s" but not "h". Other words
	 * need their first letter, ignoring case, so "cat" accepts "C".
	 */
	private boolean isCorrectAnswer(String answer) {
		String word = PhonicsWordBank.getInstance().getCurrentWord();
		//if the word has a ch, sh, th, or ph then we want to allow either digraph when level < 4 or just the single letter.
		boolean result = false;
		if(levelNumber > 3)
		{
			result = answer.equalsIgnoreCase(word);
		}
		else
		{
			if(word.startsWith("sh") || word.startsWith("th") || word.startsWith("ph") || word.startsWith("ch")) {
				
				result = word.startsWith(answer);
			}
			else
			{
				result = answer.equalsIgnoreCase(word.charAt(0) + "");
			}
		}
		return result;
	}
	
	@SuppressWarnings("deprecation")
	private void setImageWhenMeasured(final ImageView imageView, final int drawableId) {
        ViewTreeObserver observer = imageView.getViewTreeObserver();
        // The pre-draw callback runs once the view has a measured size. It removes itself, so it
        // decodes only once per call, and returning true lets the frame draw.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @SuppressWarnings("deprecation")
            public boolean onPreDraw() {
                ViewTreeObserver vto = imageView.getViewTreeObserver();
                vto.removeOnPreDrawListener(this);

                int size = imageView.getMeasuredHeight();
                int width = imageView.getMeasuredWidth();

                imageView.setImageBitmap(BitmapDecoder.decodeSampledResource(getResources(), drawableId, width, size));
                return true;
            }
        });
	}
	
	/**
	 * Finds the button showing the exact expected text: the digraph or first letter at levels up
	 * to 3, or else the word itself. If neither of the first two buttons matches, the third is
	 * assumed.
	 */
	private void selectAnswerButton() {
            String correctPart = "";
            Button selectedButton;

            String currentWord = PhonicsWordBank.getInstance().getCurrentWord();

            if(levelNumber <= 3)
            {
                if(currentWord.startsWith("ch")) {
                        correctPart = "ch";
                }
                else if(currentWord.startsWith("sh")) {
                        correctPart = "sh";
                }
                else if(currentWord.startsWith("th")) {
                        correctPart = "th";
                }
                else if (currentWord.startsWith("ph"))
                {
                        correctPart = "ph";
                }
                else {
                        // For "cat", this expects a button reading "c", even though the replayed
                        // sound is "k".
                        correctPart = currentWord.charAt(0) + "";
                }
                if(choiceOneButton.getText().equals(correctPart))
                        selectedButton = choiceOneButton;
                else if(choiceTwoButton.getText().equals(correctPart))
                        selectedButton = choiceTwoButton;
                else
                        selectedButton = choiceThreeButton;
            }
            else
            {
                if(choiceOneButton.getText().equals(currentWord))
                    selectedButton = choiceOneButton;
                else if(choiceTwoButton.getText().equals(currentWord))
                    selectedButton = choiceTwoButton;
                else
                    selectedButton = choiceThreeButton;
            } 
            chosenButton = selectedButton;
	}

	@Override
	protected void onResume() {
            // Restarts the background music; the help clip plays only at phonics levels with sound
            // on.
            SoundManager.getInstance().playSong();
            if(SoundManager.getInstance().isSoundEnabled() && levelNumber <= 3) {
                SoundManager.getInstance().playHelpSound();
            }
		super.onResume();
        
	}
	
	@Override
	protected void onPause() {
            // Pending checks and replays are cancelled, so they do not run while the screen is
            // paused. Progress is then saved, so it survives if the process is killed.
            if(checkHandler != null) {
                checkHandler.removeCallbacks(checkAnswerTask);
            }
            if(playHandler != null) {
                playHandler.removeCallbacks(playSoundsTask);
            }
            SoundManager.getInstance().stopSong();
            if(SoundManager.getInstance().isSoundEnabled() && levelNumber <= 3) {
                SoundManager.getInstance().pauseSounds();
            }
            //save progress
            saveProgress();
            super.onPause();
	}
	
	@Override
	protected void onRestart() {
            super.onRestart();
	}

	@Override
	protected void onStart() {
            super.onStart();
            // Runs each time the activity becomes visible, so coming back from the background also
            // loads a card.
            loadNextCard("called for the first time from onstart()");
	}
	
	@Override
	protected void onStop() {
            //return word to the level list;
            PhonicsWordBank.getInstance().returnWord(levelNumber);
            shownCount--;
            super.onStop();
	}
	
	private void showSoundHintDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Turn Sound on to hear the hint! Go back to the Menu Screen. Choose Settings button and turn the Sound on.");
            builder.setTitle("Important!");
            builder.setCancelable(true);
            builder.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

            AlertDialog alert = builder.create();
            alert.show();
    }
    
    /**
     * The right button gets a static highlight drawable for the theme and then shakes. When the
     * shake ends, the selector background comes back, the card slides out (which loads the next
     * card through onAnimationEnd), and the card counts as skipped.
     */
    private void shakeChosenButton() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        int buttonDrawableResource = R.drawable.choice_button1_sp;
        if(GameSettings.evilPlanMode)
        {
                buttonDrawableResource = R.drawable.choice_button_h;
        }
        else if(GameSettings.housetopMode)
        {
                buttonDrawableResource = R.drawable.choice_button1_win;
        }
        chosenButton.setBackgroundResource(buttonDrawableResource);
        chosenButton.startAnimation(shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int buttonDrawableResource = R.drawable.choice_button_selector_sp;
                if(GameSettings.evilPlanMode)
                {
                        buttonDrawableResource = R.drawable.choice_button_selector_h;
                }
                else if(GameSettings.housetopMode)
                {
                        buttonDrawableResource = R.drawable.choice_button_selector_win;
                }
                chosenButton.setBackgroundResource(buttonDrawableResource);
                cardImage.startAnimation(slideOutLeft);
                skippedCount++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    
    /**
     * Sets the shared flag and passes this run's score and total, along with the previous run's,
     * to the score screen.
     */
    private void openScoreScreen() {
        //open up score screen activity
        GameSettings.scoreScreenOpened = true;
        Bundle extras = new Bundle();
        extras.putInt("score", score);
        extras.putInt("total", totalCards);
        extras.putInt("previous_score", previousScore);
        extras.putInt("previous_total", previousTotal);
        extras.putInt("level", levelNumber);
        final Intent intent = new Intent(this, NewScoreActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }
    
    /**
     * Reloads the level and clears the used words, so a restart offers the full word list.
     * savedWords is cleared too, so later saves do not include words from the old run.
     */
    private void startNewGame() {
            PhonicsWordBank.getInstance().loadLevel(levelNumber);
            PhonicsWordBank.getInstance().clearUsedWords();
            score = 0;
            shownCount = 0;
            skippedCount = 0;
            
            loadNextCard("Called from method for Starting New Game");
            savedWords = "";
    }

    private void updateCardCount() {
            // For example, with 10 cards a count of 11 starts a new game; otherwise the counter
            // shows "n of 10".
            if(shownCount > totalCards) {
                    startNewGame();
            }
            else {
                    cardNumberView.setText(shownCount + " of " + totalCards);
            }
    }
	
	

}
