/*
 * Shows a paged help screen. onCreate picks one of three layouts from the GameSettings flags,
 * wires the two arrow images to onClick, and loads or removes the banner ad. onClick moves
 * currentPage between 1 and 6 and toggles the arrows at each end, then updateHelpImage maps the
 * page to a drawable from the set chosen by housetopMode. onResume redraws the current page and
 * resumes music and the ad, while onPause and onDestroy touch the ad only when showAds is set.
 */
package com.brivetec.phonicsfun;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.brivetec.phonicsfun.helper.GameSettings;
import com.brivetec.phonicsfun.helper.SoundManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HelpActivity extends Activity implements OnClickListener{
	private ImageView helpImage;
	private ImageView rightArrow;
	private ImageView leftArrow;
	/**
	 * 1-based page index, kept within 1..6 because the arrow that would leave that range is made
	 * invisible and so cannot be clicked.
	 */
	private int currentPage = 1;
	private int maxPage = 20;
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// evilPlanMode is tested first, so it wins when both flags are set; updateHelpImage picks
		// images by housetopMode alone.
		if(GameSettings.evilPlanMode){
			setContentView(R.layout.help_h);
		}else{
			if(GameSettings.housetopMode){
				setContentView(R.layout.help_win);
			}else{
				setContentView(R.layout.help);
			}
		}
		helpImage = findViewById(R.id.helpImg);
		rightArrow = findViewById(R.id.rightArrow);
		leftArrow = findViewById(R.id.leftArrow);
		rightArrow.setOnClickListener(this);
		leftArrow.setOnClickListener(this);
		
		adView = findViewById(R.id.adView);
		// Ads are requested only when showAds is set; otherwise the ad view is removed from the
		// layout.
		if (GameSettings.showAds){
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} else {
			adView.setVisibility(View.GONE);
			adView.destroy();
		}
		
		currentPage = 1;
		// Page 1 has nothing before it. No image is set here because onResume, which follows
		// onCreate, draws page 1.
		leftArrow.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rightArrow:
			SoundManager.getInstance().playButtonSound();
			currentPage++;
			leftArrow.setVisibility(View.VISIBLE);
			// Page 6 is the last page with a drawable. For example, a right click on page 5 gives
			// page 6 and hides the right arrow.
			if(currentPage == 6){
				rightArrow.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.leftArrow:
			SoundManager.getInstance().playButtonSound();
			currentPage--;
			rightArrow.setVisibility(View.VISIBLE);
			if(currentPage == 1){
				leftArrow.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			// Clicks from any other view return without redrawing.
			return;
		}
		updateHelpImage();
	}
	

	private void updateHelpImage() {
		if(GameSettings.housetopMode){
			// A page outside 1..6 matches no case and leaves the shown image unchanged.
			switch(currentPage){
			case 1:
				helpImage.setImageResource(R.drawable.help_screen1_win);
				break;
			case 2:
				helpImage.setImageResource(R.drawable.help_screen2_win);
				break;
			case 3:
				helpImage.setImageResource(R.drawable.help_screen3_win);
				break;
			case 4:
				helpImage.setImageResource(R.drawable.help_screen4_win);
				break;
			case 5:
				helpImage.setImageResource(R.drawable.help_screen5_win);
				break;
			case 6:
				helpImage.setImageResource(R.drawable.help_screen6_win);
				break;
			}
		}else{
			switch(currentPage){
			case 1:
				helpImage.setImageResource(R.drawable.help_screen1);
				break;
			case 2:
				helpImage.setImageResource(R.drawable.help_screen2);
				break;
			case 3:
				helpImage.setImageResource(R.drawable.help_screen3);
				break;
			case 4:
				helpImage.setImageResource(R.drawable.help_screen4);
				break;
			case 5:
				helpImage.setImageResource(R.drawable.help_screen5);
				break;
			case 6:
				helpImage.setImageResource(R.drawable.help_screen6);
				break;
			}
		}
	}
	
	@Override
    protected void onDestroy() {
        // With showAds off, the ad view was already destroyed in onCreate, so it is not destroyed
        // again.
        if (GameSettings.showAds){
        	if(adView != null){
        		adView.destroy();
        	}
        }
        super.onDestroy();
    }
	
	@Override
    protected void onPause() {
		SoundManager.getInstance().pauseMusic();
        if (GameSettings.showAds){
        	if(adView != null){
        		adView.pause();
        	}
        }
        super.onPause();
    }
	
	@Override
	public void onBackPressed() {
		SoundManager.getInstance().playButtonSound();
		super.onBackPressed();
	}
	
	@Override
    protected void onResume() {
		SoundManager.getInstance().playBackgroundMusic();
		// Redraws the current page both on first start and when the activity returns to the
		// foreground.
		updateHelpImage();
		if (GameSettings.showAds){
        	if(adView != null){
        		adView.resume();
        	}
        }
        super.onResume();
    }
}
