/*
 * Runs the shuffle step of the Felica reading on top of S02ShuffleBase. startup moves the camera
 * and starts the opening card move, tagged with EVENTID_CARD_DID_MOVED. When that move ends,
 * didMoveAllCards calls ready() so input starts shuffling, then mainThread fades in the Felica
 * hint. guide_status tracks progress, which decides whether the menu button leaves at once or asks
 * first. The next button always goes on to S03FDidShuffleFelica.
 */
package com.evritro.android.tarotcardreading.scenario;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.evritro.android.tarotcardreading.R;
import com.evritro.android.tarotcardreading.TCamera;

public class S02FShuffleFelica extends S02ShuffleBase {
	private static final int EVENTID_CARD_DID_MOVED = 2001;
	
	/**
	 * 0 until the opening move ends, 1 when the guide should be shown, 2 once it is shown, 3 once
	 * showNextButton has run after the first shuffle input.
	 */
	private int guide_status = 0;

	@Override
	public void startup(Activity activity) {
		super.startup(activity);
		
		m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_TABLE03, 850, 400, 0, null);
		m_world.getCards().doSceneMakeStartup(EVENTID_CARD_DID_MOVED, this);
	}

	@Override
	public boolean onClick(View v) {
		if(v.getId() == R.id.button_menu) {
			// Below 3 the user has not shuffled yet, so the menu is entered without confirmation;
			// after shuffling, confirmAndReturnMenu is used instead.
			if(guide_status<3) {
				// Clears the base ready flag so touch, trackball and shake stop moving cards
				// during the scene change.
				disableUserInteraction();
				setNextScene(new S01MainMenu());
			} else {
				confirmAndReturnMenu();
			}
		}
		
		if(v.getId() == R.id.button_next) {
			disableUserInteraction();
			setNextScene(new S03FDidShuffleFelica());
		}
		
		return false;
	}
	
	@Override
	public void pre_process() {
		super.pre_process();

		// Runs after the base step, which calls shuffleIndex only once ready, so finger shuffling
		// is also stepped on every frame.
		m_world.getCards().shuffleWithFinger();
	}	
	
	@Override
	public void didMoveAllCards(int id) {
		switch(id) {
		case EVENTID_CARD_DID_MOVED : 
			// ready() must come before super.didMoveAllCards, because the base only calls
			// startShuffle when the ready flag is already set for this same event.
			super.ready();
			guide_status = 1;
			m_world.getTable().setNeedsUpdateScleenScale();
			break;

		default :
			break;
		}
		
		super.didMoveAllCards(id);
	}
	
	@Override
	public void mainThread(Activity activity) {
		super.mainThread(activity);
		
		// Status 1 is set in didMoveAllCards, but the guide views need the Activity passed here;
		// moving to 2 makes this run once.
		if(guide_status==1) {
			TextView textview = (TextView)activity.findViewById(R.id.guide_textview);
			textview.setText(R.string.hint_felica_shuffle);
			
			AlphaAnimation animAlpha = new AlphaAnimation(0, 1);
			animAlpha.setDuration(500);
			animAlpha.setStartOffset(0);
			animAlpha.setInterpolator(new LinearInterpolator());
			view_guide.startAnimation(animAlpha);
			view_guide.setVisibility(View.VISIBLE);
			
			guide_status = 2;
		}
	}
	
	@Override
	protected void showNextButton() {
		super.showNextButton();
		// Marks the user as having shuffled, so the menu button now asks for confirmation.
		guide_status = 3;
	}
}
