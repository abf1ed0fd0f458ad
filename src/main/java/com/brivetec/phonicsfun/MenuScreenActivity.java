/*
 * Runs the app's main menu: four image buttons (play, practice, options, exit) whose layout,
 * images, sounds and tap animations depend on the GameSettings mode flags, with evilPlanMode
 * checked before housetopMode. A tap stores the next screen's Intent in nextIntent, or null for
 * exit, and posts launchRunnable on clickHandler one second later, which then starts that screen
 * or finishes the menu. In onCreate the saved settings are loaded, the Play Billing client
 * connects to look up the remove-ads product and existing purchases, and an interstitial ad is
 * preloaded. onResume restarts the button animations and then plays either the ad or the
 * background music, while onPause cancels any pending launch and writes the settings back to the
 * "Phonics_Saved_Game" preferences file.
 */
package com.brivetec.phonicsfun;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.brivetec.phonicsfun.helper.AppRater;
import com.brivetec.phonicsfun.helper.BackgroundScroller;
import com.brivetec.phonicsfun.helper.GameSettings;
import com.brivetec.phonicsfun.helper.SoundManager;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing purchase updates and acknowledgement replies are delivered to this activity itself,
 * through the interfaces it implements.
 */
public class MenuScreenActivity extends Activity implements View.OnClickListener, PurchasesUpdatedListener, AcknowledgePurchaseResponseListener{
	private final String logTag = "Sam menu ";
	private BillingClient billingClient;
	/**
	 * Filled with the single remove-ads id in onCreate before startBillingClient runs, so
	 * querySkuDetails always has an id to send.
	 */
	private List<String> productIds = new ArrayList<>();
    /**
     * Stays empty until querySkuDetails gets an OK reply; until then purchaseRemoveAds finds no
     * match and does nothing.
     */
    private List<SkuDetails> skuDetailsList = new ArrayList<>();
	/**
	 * A null value tells launchRunnable to close the menu instead of opening a screen.
	 */
	private Intent nextIntent;
	private ImageView playButton, exitButton, adsButton, policyButton,
	practiceButton, optionsButton;
	/**
	 * Set only by onClick in evilPlanMode, and launchRunnable reads it only in that mode.
	 */
	private ImageView touchedView = null;
	private AnimationDrawable exitAnimation, playAnimation,
	practiceAnimation, optionsAnimation;
	/**
	 * Layout X positions captured by the first global layout pass; startButtonAnimations moves the
	 * buttons back to them after the slide-off animations.
	 */
	private float playButtonX, exitButtonX, optionsButtonX, practiceButtonX;
	/**
	 * Created in onCreate with no looper argument, so each posts to the main thread that builds
	 * the activity.
	 */
	private Handler playShakeHandler, exitShakeHandler, optionsShakeHandler, practiceShakeHandler,
	clickHandler;
	private Animation shakeAnimation;
	/**
	 * 0 means no button pressed since the last onResume; play sets 4, options 3, practice 2 and
	 * exit 1.
	 */
	private int pressedButton;
	/**
	 * Scrolls the two cloud images, and only in the default layout.
	 */
	private final BackgroundScroller cloudAnimator = new BackgroundScroller();
	/**
	 * Null until a load succeeds; it is cleared again once the ad has been shown, so each loaded
	 * ad is shown at most once.
	 */
	private InterstitialAd interstitialAd;
 	private void preloadAds() {
		loadInterstitialAd();
	}
	/**
	 * Shown from onResume while appOpenCount is above zero. It cannot be cancelled, so the only
	 * way out is OK, which stores 0 and keeps the dialog from returning.
	 */
	private void showImportantDialog() {
		// Alert dialog with a custom styled title
		AlertDialog.Builder builder = new AlertDialog.Builder(MenuScreenActivity.this);
		TextView title = new TextView(MenuScreenActivity.this); 
		title.setText("Important!");
		title.setTextSize(GameSettings.titleTextSize);
		title.setTextColor(Color.parseColor("#0d004c"));
		title.setTypeface(GameSettings.dialogTypeface);
		builder.setCustomTitle(title); 
		builder.setMessage("Changes have been made to the app for a better learning experience. We are very sorry if it causes you inconvenience.");
		// Set the dialog not cancelable by just touching outside the dialog
		builder.setCancelable(false);
		// On "OK" button click, reset the counter and close the dialog
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				SoundManager.getInstance().playButtonSound();
				// Storing 0 means the next loadPreferences reads 0 and onResume no longer shows
				// this dialog.
				GameSettings.appOpenCount = 0;
				// save number of app openings
				saveAppOpenCount();
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		// Styling is applied after show(), once the dialog has built its message and button views.
		TextView messageText = alert.findViewById(android.R.id.message);
		messageText.setTextSize(GameSettings.messageTextSize);
		messageText.setTypeface(GameSettings.dialogTypeface);
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(GameSettings.messageTextSize);
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(GameSettings.dialogTypeface);
	}
	/**
	 * Does nothing unless the client is connected; it is called from onBillingSetupFinished. The
	 * reply arrives asynchronously, and any code other than OK leaves the previous list in place.
	 */
	private void querySkuDetails() {
	    if(billingClient.isReady()) {
	        SkuDetailsParams params = SkuDetailsParams
	                .newBuilder()
	                .setSkusList(productIds)
	                .setType("inapp")
	                .build();

	        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
	            public void onSkuDetailsResponse(BillingResult billingResult,
	                                                     List<SkuDetails> skuDetailsList) {
	                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
	                    MenuScreenActivity.this.skuDetailsList = skuDetailsList;
	                }
	            }
	        });
	    }
	}

	/**
	 * Second step of the shake cycle; it schedules practice one second later.
	 */
	private Runnable exitShakeRunnable = new Runnable() {
	    @Override
	    public void run() {
	        exitButton.clearAnimation();
	        exitButton.startAnimation(shakeAnimation);
	        practiceShakeHandler.postDelayed(practiceShakeRunnable, 1000);
	    }
	};

	/**
	 * Third step; it schedules options one second later.
	 */
	private Runnable practiceShakeRunnable = new Runnable() {
	    @Override
	    public void run() {
	        practiceButton.clearAnimation();
	        practiceButton.startAnimation(shakeAnimation);
	        optionsShakeHandler.postDelayed(optionsShakeRunnable, 1000);
	    }
	};

	/**
	 * Last step; it waits ten seconds before starting the cycle again with play.
	 */
	private Runnable optionsShakeRunnable = new Runnable() {
	    @Override
	    public void run() {
	        optionsButton.clearAnimation();
	        optionsButton.startAnimation(shakeAnimation);
	        playShakeHandler.postDelayed(playShakeRunnable, 10000);
	    }
	};

	/**
	 * Starts the housetop shake cycle. Traced from onResume's 20 ms post: play shakes at 0.02 s,
	 * exit at 1.02 s, practice at 2.02 s, options at 3.02 s and play again at 13.02 s. Each step
	 * posts the next one on that button's own handler, so stopButtonAnimations has to remove each
	 * runnable from its matching handler. clearAnimation before startAnimation makes the shared
	 * shakeAnimation start over on that button.
	 */
	private Runnable playShakeRunnable = new Runnable() {
	    @Override
	    public void run() {
	        playButton.clearAnimation();
	        playButton.startAnimation(shakeAnimation);
	        exitShakeHandler.postDelayed(exitShakeRunnable, 1000);
	    }
	};

	// Opens the chosen screen, or closes the menu when exit was pressed
	private Runnable launchRunnable = new Runnable() {
		@Override
		public void run() {
			if (nextIntent != null) {
				// The balloon-pop image that onClick put on the tapped button is replaced by that
				// button's frame animation again before the next screen opens.
				if (GameSettings.evilPlanMode) {
					switch (touchedView.getId()) {
					case R.id.exit_img:
						exitButton
						.setImageResource(R.drawable.exit_button_anim_h);
						exitAnimation = (AnimationDrawable) exitButton
								.getDrawable();
						exitAnimation.start();
						break;
					case R.id.play_img:
						playButton
						.setImageResource(R.drawable.play_button_anim_h);
						playAnimation = (AnimationDrawable) playButton
								.getDrawable();
						playAnimation.start();
						break;
					case R.id.practice_img:
						practiceButton
						.setImageResource(R.drawable.sounds_button_anim_h);
						practiceAnimation = (AnimationDrawable) practiceButton
								.getDrawable();
						practiceAnimation.start();
						break;
					case R.id.options_img:
						optionsButton
						.setImageResource(R.drawable.options_button_anim_h);
						optionsAnimation = (AnimationDrawable) optionsButton
								.getDrawable();
						optionsAnimation.start();
						break;
					default:
						break;
					}
				}
				// Start the new activity
				MenuScreenActivity.this.startActivity(nextIntent);
			}
			else
				onBackPressed();
		}
	};
	/**
	 * The client reports purchases to onPurchasesUpdated. After a successful setup it first
	 * requests product details and then asks for the purchases the account already owns.
	 */
	private void startBillingClient() {
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                	querySkuDetails();
                    // BillingClient is ready to make requests.
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult responseCode, List<Purchase> purchasesList) {
                            if(purchasesList != null) {
                                for (Purchase purchase : purchasesList) {
                                    // An acknowledged purchase turns the ads off
                                    if(purchase.isAcknowledged()) {
                                        GameSettings.showAds = false;
                                        saveSettings();
                                        adsButton.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }

                    });

                }
            }
        });
    }
	/**
	 * Swaps the menu for the wait screen. purchaseRemoveAds turns it on before the billing flow,
	 * and onPurchasesUpdated and handlePurchase turn it back off.
	 */
	void setWaiting(boolean isWaiting) {
        findViewById(R.id.screen_main).setVisibility(isWaiting ? View.GONE : View.VISIBLE);
        findViewById(R.id.screen_wait).setVisibility(isWaiting ? View.VISIBLE : View.GONE);
    }
    /**
     * The defaults (music and sound on, ads shown, open count 0) apply when a key was never saved.
     * It runs in onCreate before the billing query, so a stored SHOW_ADS value can still be set to
     * false later by an acknowledged purchase.
     */
    public void loadPreferences() {

		//Get SharedPreferences object
		SharedPreferences myPrefsFile = getSharedPreferences("Phonics_Saved_Game", MODE_PRIVATE);

        //read music setting
		boolean musicOn =  myPrefsFile.getBoolean("music", true);
		boolean soundOn =  myPrefsFile.getBoolean("sound", true);
		// appOpenCount is read from APP_OPEN_COUNT; a value above zero makes onResume show the
		// important dialog.
		GameSettings.appOpenCount = myPrefsFile.getInt("APP_OPEN_COUNT", 0);
		SoundManager.getInstance().setMusicEnabled(musicOn);
		SoundManager.getInstance().setSoundEnabled(soundOn);

        GameSettings.showAds = myPrefsFile.getBoolean("SHOW_ADS", true);

	}
	/**
	 * Only the PURCHASED state removes ads; a pending or other state just leaves the wait screen.
	 * The ads flag is saved before the acknowledgement is sent, and the reply goes to
	 * onAcknowledgePurchaseResponse.
	 */
	private void handlePurchase(Purchase purchase) {
		if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			 
			// Grant entitlement to the user.
			GameSettings.showAds = false;

            adsButton.setVisibility(View.GONE);
            saveSettings();
            setWaiting(false);

			// Acknowledge the purchase if it hasn't already been acknowledged.
			if(!purchase.isAcknowledged()) {
				AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
											.setPurchaseToken(purchase.getPurchaseToken())
											.build();
				billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
			}
		} else {
            setWaiting(false);
		}
	}
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		int responseCode = billingResult.getResponseCode();
	    // Each purchase in an OK update is handled in turn. A cancel, an error or a null list only
	    // brings the menu back.
	    if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
	        for (Purchase purchase : purchases) {
	            handlePurchase(purchase);
	        }
	    } else {
	    	setWaiting(false);
	    }
	}
	/**
	 * Launches the purchase only for the first product detail whose id matches the remove-ads id.
	 * If the detail query has not returned or failed, the loop finds nothing and the wait screen
	 * is never shown.
	 */
	public void purchaseRemoveAds() {
	    for (SkuDetails skuDetails : skuDetailsList) {
	        if("com.example.phonicsfun.removeads".equals(skuDetails.getSku())) {
	        	setWaiting(true);
	        	com.android.billingclient.api.BillingFlowParams flowParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
	        	billingClient.launchBillingFlow(this, flowParams);
	            break;
	        }
	    }
	}
	@Override
	public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		 // The acknowledgement result is not acted on.
	}
	public void onRemoveAdsClicked() {
       purchaseRemoveAds();
	}
	private void openPrivacyPolicy() {
		SoundManager.getInstance().playButtonSound();
    	// Opens the policy page in whatever app handles ACTION_VIEW for the link.
    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/p/phonics-fun-privacy-policy.html")));
	}
	/**
	 * Save game settings
	 */
	public void saveSettings(){

		//Get SharedPreferences object
		SharedPreferences myPrefsFile = getSharedPreferences("Phonics_Saved_Game", MODE_PRIVATE);		 
		// Only music, sound and SHOW_ADS are written here; APP_OPEN_COUNT is written by
		// saveAppOpenCount. commit() writes the file before returning.
		SharedPreferences.Editor ed = myPrefsFile.edit();
		//write music setting		 
		ed.putBoolean("music", SoundManager.getInstance().isMusicEnabled());
		ed.putBoolean("sound", SoundManager.getInstance().isSoundEnabled());
        ed.putBoolean("SHOW_ADS", GameSettings.showAds);
		//commit edits to file
		ed.commit();

	}
	/**
	 * Also reached from launchRunnable when exit was tapped.
	 */
	@Override
	public void onBackPressed() {
			finish();   
	}	
	/**
	 * Plays a mode-specific sound, records the chosen screen and button, starts that button's
	 * leave animation, then schedules launchRunnable. Taps on the four menu buttons come here; the
	 * ads and policy buttons have their own listeners.
	 */
	@Override
	public void onClick(View v) {
		if(GameSettings.evilPlanMode){
			SoundManager.getInstance().playSplatSound();
			// remember the touched view for the launch runnable
			touchedView = (ImageView) v;
			// Removing the view animation stops any shake before the balloon-pop image is shown.
			touchedView.setAnimation(null);
			touchedView
			.setImageResource(R.drawable.balloon_pop_button);
		}
		else if(GameSettings.housetopMode){
			// In housetop mode only the first tap since onResume plays the hello sound and stops
			// the shake cycle. Later taps still change nextIntent and restart the one-second
			// launch delay.
			if(pressedButton == 0) {// nothing already pressed
				SoundManager.getInstance().playHelloSound();
				// Stop all the button images and shake
				stopButtonAnimations();
			}
		}
		else{
			SoundManager.getInstance().playWeeSound();
		}

		switch (v.getId()) {
		case R.id.play_img:
			// Set the intent to open the GameLevelScreenActivity
			nextIntent = new Intent(MenuScreenActivity.this,
					GameLevelScreenActivity.class);
			pressedButton = 4;
			// start button animations
			if (GameSettings.housetopMode) {
				// The _win frame animation is put on the button, then stopped and moved back to
				// its first frame so it plays from the start even if it ran before.
				playButton.setImageDrawable(ResourcesCompat.getDrawable(
						getResources(), R.drawable.play_button_anim_win, null));
				playAnimation = (AnimationDrawable) playButton.getDrawable();
				playAnimation.stop(); // stop first
				playAnimation.selectDrawable(0); // reset
				playAnimation.start();
			} else if (!GameSettings.evilPlanMode) {
				// Slides the button to X equal to minus half the screen width over 900 ms at
				// constant speed. With a 1080 px screen it ends at -540, fully off to the left,
				// before the launch fires at 1000 ms.
				ObjectAnimator anim = ObjectAnimator.ofFloat(v, "X", -GameSettings.screenWidth/2);
				anim.setDuration(900);
				LinearInterpolator interpolator = new LinearInterpolator();
				anim.setInterpolator(interpolator);
				anim.start();
			}
			break;
		case R.id.options_img:
			// Set the intent to open the options screen
			pressedButton = 3;
			// Evil plan mode uses its own options screen class.
			if (GameSettings.evilPlanMode) {
				nextIntent = new Intent(MenuScreenActivity.this,
						OptionsScreenHActivity.class);
			} else {
				nextIntent = new Intent(MenuScreenActivity.this,
						OptionsScreenActivity.class);

			}
			// start button animations
			if (GameSettings.housetopMode) {
				optionsButton
				.setImageDrawable(ResourcesCompat.getDrawable(
						getResources(), R.drawable.options_button_anim_win, null));
				optionsAnimation = (AnimationDrawable) optionsButton
						.getDrawable();
				optionsAnimation.stop(); // stop first
				optionsAnimation.selectDrawable(0); // reset
				optionsAnimation.start();
			} else if (!GameSettings.evilPlanMode) {
				ObjectAnimator anim = ObjectAnimator.ofFloat(v, "X", -GameSettings.screenWidth/2);
				anim.setDuration(900);
				LinearInterpolator interpolator = new LinearInterpolator();
				anim.setInterpolator(interpolator);
				anim.start();
			}
			break;
		case R.id.exit_img:
			// No intent: the menu is closed
			nextIntent = null;
			pressedButton = 1;
			// start button animations
			if (GameSettings.housetopMode) {
				exitButton.setImageDrawable(ResourcesCompat.getDrawable(
						getResources(), R.drawable.exit_button_anim_win, null));
				exitAnimation = (AnimationDrawable) exitButton.getDrawable();
				exitAnimation.stop(); // stop first
				exitAnimation.selectDrawable(0); // reset
				exitAnimation.start();
			} else if (!GameSettings.evilPlanMode) {
				// Exit and practice slide to one and a half screen widths, for example 1620 px on
				// a 1080 px screen, so they leave to the right.
				ObjectAnimator anim = ObjectAnimator.ofFloat(v, "X", GameSettings.screenWidth + (GameSettings.screenWidth/2));
				anim.setDuration(900);
				LinearInterpolator interpolator = new LinearInterpolator();
				anim.setInterpolator(interpolator);
				anim.start();
			}
			break;
		case R.id.practice_img:
			// Set the intent to open PracticeScreenActivity
			nextIntent = new Intent(MenuScreenActivity.this,
					PracticeScreenActivity.class);
			// Music stops at once here, unlike the other buttons.
			SoundManager.getInstance().stopBackgroundMusic();
			pressedButton = 2;
			// start button animations
			if (GameSettings.housetopMode) {
				practiceButton.setImageDrawable(ResourcesCompat
						.getDrawable(getResources(), R.drawable.sounds_button_anim_win,null));
				practiceAnimation = (AnimationDrawable) practiceButton
						.getDrawable();
				practiceAnimation.stop(); // stop first
				practiceAnimation.selectDrawable(0); // reset
				practiceAnimation.start();
			} else if (!GameSettings.evilPlanMode) {
				ObjectAnimator anim = ObjectAnimator.ofFloat(v, "X", GameSettings.screenWidth + (GameSettings.screenWidth/2));
				anim.setDuration(900);
				LinearInterpolator interpolator = new LinearInterpolator();
				anim.setInterpolator(interpolator);
				anim.start();
			}

			break;
		default:
			break;
		}

		// Transition to the next screen after some time. A launch still pending from an earlier
		// tap is dropped, so only the last tap's screen opens, once.
		clickHandler.removeCallbacks(launchRunnable);
		clickHandler.postDelayed(launchRunnable, 1000);
	}
	/**
	 * Moves each button back to its saved X, which undoes a slide-off, and starts each frame
	 * animation again. onResume calls it before any other button handling.
	 */
	private void startButtonAnimations(){
		// starts the icons animations
		playButton.setX(playButtonX);
		playAnimation.start();
		exitButton.setX(exitButtonX);
		exitAnimation.start();
		optionsButton.setX(optionsButtonX);
		optionsAnimation.start();
		practiceButton.setX(practiceButtonX);
		practiceAnimation.start();
	}
	
	/**
	 * Removes the view animations and any pending shake steps, so the shake cycle does not
	 * continue after onPause or a housetop tap. The frame animations are not stopped here.
	 */
	private void stopButtonAnimations(){
		// stop the icons animations
		playButton.clearAnimation();
		practiceButton.clearAnimation();
		optionsButton.clearAnimation();
		exitButton.clearAnimation();
		if(playShakeHandler != null)
		playShakeHandler.removeCallbacks(playShakeRunnable);
		if(exitShakeHandler != null)
		exitShakeHandler.removeCallbacks(exitShakeRunnable);
		if(practiceShakeHandler != null)
		practiceShakeHandler.removeCallbacks(practiceShakeRunnable);
		if(optionsShakeHandler != null)
		optionsShakeHandler.removeCallbacks(optionsShakeRunnable);
	}
	/**
	 * The drawable set follows the same mode order as the layout chosen in onCreate. Each chosen
	 * drawable must be an animation list, because the casts at the end turn them into
	 * AnimationDrawables.
	 */
	private void setButtonImages(){

		// change icons depending on house mode
		if(GameSettings.evilPlanMode){
			exitButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.exit_button_anim_h, null));
			playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.play_button_anim_h, null));
			practiceButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sounds_button_anim_h, null));
			optionsButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.options_button_anim_h, null));
		}  else if (GameSettings.housetopMode) {
			exitButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
					R.drawable.exit_button_anim_win, null));
			playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
					R.drawable.play_button_anim_win, null));
			practiceButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
					R.drawable.sounds_button_anim_win, null));
			optionsButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
					R.drawable.options_button_anim_win, null));
		} else{
			exitButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.exit_button_anim_sp, null));
			playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.play_button_anim_sp, null));
			practiceButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sounds_button_anim_sp, null));
			optionsButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.options_button_anim_sp, null));
		}

		exitAnimation = (AnimationDrawable) exitButton.getDrawable();
		playAnimation = (AnimationDrawable) playButton.getDrawable();
		practiceAnimation = (AnimationDrawable) practiceButton.getDrawable();
		optionsAnimation = (AnimationDrawable) optionsButton.getDrawable(); 
	}

	/**
	 * The load is asynchronous: on success the ad is stored for onResume, and on failure the field
	 * is set to null so onResume plays music instead.
	 */
	private void loadInterstitialAd() {
	    AdRequest adRequest = new AdRequest.Builder().build();

	    InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
	                      new InterstitialAdLoadCallback() {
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
	 * Writes only APP_OPEN_COUNT, using the same preferences file as saveSettings.
	 */
	private void saveAppOpenCount(){
		//Get SharedPreferences object
		SharedPreferences myPrefsFile = getSharedPreferences("Phonics_Saved_Game", MODE_PRIVATE);		

		SharedPreferences.Editor ed = myPrefsFile.edit();		 

        ed.putInt("APP_OPEN_COUNT", GameSettings.appOpenCount);

		//commit edits to file
		ed.commit();		 
	} 
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		nextIntent = null;
		super.onCreate(savedInstanceState);

		// Created before any tap can post launchRunnable.
		clickHandler = new Handler();
		// Set screen layout
		setContentView(GameSettings.evilPlanMode ? R.layout.main_menu_h
				: GameSettings.housetopMode ? R.layout.main_menu_win
						: R.layout.main_menu); // default house mode
		adsButton  = findViewById(R.id.adsBtn);
		policyButton = findViewById(R.id.policyBtn);
		// tutorialDone starts out false each time the menu is created, so the first onResume plays
		// music rather than an ad.
		GameSettings.scoreScreenOpened = false;
		GameSettings.tutorialDone = false;
		policyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openPrivacyPolicy();		
				
			}
		});
		// create typeface object from our font asset
		GameSettings.dialogTypeface = Typeface.createFromAsset(getAssets(), "fonts/ariel.ttf");
		// get buttons and add click listener
		playButton = this.findViewById(R.id.play_img);
		playButton.setOnClickListener(this);

		practiceButton = this.findViewById(R.id.practice_img);
		practiceButton.setOnClickListener(this);

		optionsButton = this.findViewById(R.id.options_img);
		optionsButton.setOnClickListener(this);

		exitButton = this.findViewById(R.id.exit_img);
		exitButton.setOnClickListener(this);
		adsButton.setOnClickListener(new View.OnClickListener() { 
	        
	        @Override
	        public void onClick(View v) { 
	           	SoundManager.getInstance().playButtonSound();
	            onRemoveAdsClicked();  
	        }
	    });
		// Settings must be loaded before setButtonImages and onResume, which use the sound
		// settings and the ads flag.
		loadPreferences();
		
		playShakeHandler = new Handler();
		exitShakeHandler = new Handler();
		optionsShakeHandler = new Handler();
		practiceShakeHandler = new Handler();

		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);


		// Set button images
		setButtonImages();

		SoundManager.getInstance().clearMusicPaused();

		// Button positions and the display width are only known after layout. The listener removes
		// itself after the first pass, so the positions are captured and the clouds start
		// scrolling only once.
		ViewTreeObserver vto = playButton.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				playButtonX = playButton.getX();
				exitButtonX = exitButton.getX();
				optionsButtonX = optionsButton.getX();
				practiceButtonX = practiceButton.getX();
				
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				//Get the screen width
				GameSettings.screenWidth = metrics.widthPixels;

				// Only the default layout has the cloud views.
				if (!GameSettings.evilPlanMode && !GameSettings.housetopMode) {
					cloudAnimator.setScrollWidth(GameSettings.screenWidth);
					ImageView cloudImage1 = findViewById(R.id.clouds1);
					ImageView cloudImage2 = findViewById(R.id.clouds2);
					cloudAnimator.startScrolling(cloudImage1, cloudImage2);
				}
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					playButton.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
				} else {
					playButton.getViewTreeObserver()
					.removeOnGlobalLayoutListener(this);
				}
			}
		});

        // The id has to be in the list before the billing connection finishes, because setup goes
        // straight on to querySkuDetails.
        productIds.add("com.example.phonicsfun.removeads");
        startBillingClient();
        preloadAds();

	}

	@Override
	protected void onDestroy() {
		
		// Null from here on; onPause checks for null before using it.
		clickHandler = null;

		SoundManager.getInstance().stopBackgroundMusic();
		// Releases the app-wide SoundManager instance when this menu is destroyed.
		SoundManager.getInstance().release();

		super.onDestroy();
	}
	/**
	 * The first resume comes right after creation, so the rating dialog is considered only on a
	 * later return to the menu.
	 */
	private int resumeCount = 0;
	@Override
	protected void onPause() {
		if(clickHandler != null) {
			// Cancels a launch still pending, so no screen opens after the menu has been left
			// during the one-second delay.
			clickHandler.removeCallbacks(launchRunnable);
		}
		saveSettings();
		SoundManager.getInstance().pauseMusic();
		stopButtonAnimations();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Count the resumes of this screen
		resumeCount++;

		if (resumeCount > 1) {

			AppRater.showRateDialogIfDue(this);
		}
		
		SoundManager.getInstance().stopSong();
		startButtonAnimations();
		
		// The ad shows only while SHOW_ADS is on and tutorialDone has been set. Clearing
		// tutorialDone limits it to one ad per setting of the flag. Without an ad, the music
		// plays.
		if (GameSettings.showAds && GameSettings.tutorialDone) {
		if (interstitialAd != null) {
			// The content callback is attached after show(). Once the ad has shown it clears the
			// field, and when it is dismissed a new ad is loaded only while ads are still on. The
			// music is not started on this path.
			interstitialAd.show(MenuScreenActivity.this);
			GameSettings.tutorialDone = false;
			interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {												
				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {
				}											
				@Override
				public void onAdShowedFullScreenContent() {
					interstitialAd = null;
				}

				@Override
				public void onAdDismissedFullScreenContent() {
					if(GameSettings.showAds)
						loadInterstitialAd();
				}
			});
		} else {
			// No ad has loaded, so the music plays instead.
			SoundManager.getInstance().playBackgroundMusic();
		}
		}
		else
			SoundManager.getInstance().playBackgroundMusic();

        // Shown on every resume until OK stores 0.
        if (GameSettings.appOpenCount > 0) {
            showImportantDialog();
        }

		// In this mode the frame animations are replaced by still images, then the shake cycle
		// starts 20 ms later on playShakeHandler.
		if(GameSettings.housetopMode) {
			playButton.setImageResource(R.drawable.play_button_win);
			practiceButton.setImageResource(R.drawable.phonics_button_win);
			optionsButton.setImageResource(R.drawable.options_button_win);
			exitButton.setImageResource(R.drawable.exit_button_win);
			// start the shake cycle
			playShakeHandler.postDelayed(playShakeRunnable, 20);
		}

		// Clear the clicked button
		pressedButton = 0;

		// pressedButton is reset before this point, so the first tap after returning is handled as
		// a new press.
		super.onResume();

	}
	@Override
	protected void onStart() {
		// Only the base lifecycle steps run here.
		super.onStart();

	}
	@Override
	protected void onStop() {
		super.onStop();
	}	 
}
