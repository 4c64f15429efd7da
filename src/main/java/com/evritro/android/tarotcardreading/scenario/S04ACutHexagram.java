/*
 * Lets the user cut the divided deck on the hexagram path by tapping piles. Each tap that hits a
 * card and that doSceneDocking accepts adds one to moved_cards. The guide fades out after the
 * second accepted tap. Each docking end reports ANIMATION_DOCKING, and once three taps have been
 * accepted, the scene moves to S05AMakeHexagram. Each moved card flashes, and exit ends shuffle
 * mode on the cards.
 */
package com.evritro.android.tarotcardreading.scenario;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.evritro.android.glview.globject.motion.MotionEventListener;
import com.evritro.android.tarotcardreading.Card;
import com.evritro.android.tarotcardreading.CardControllerEventListener;
import com.evritro.android.tarotcardreading.R;
import com.evritro.android.tarotcardreading.TCamera;

public class S04ACutHexagram extends Scene implements MotionEventListener, CardControllerEventListener {
	
	private static final int ANIMATION_DOCKING = 4001;
	
	/**
	 * Counts accepted taps, not finished docking moves.
	 */
	private int moved_cards = 0;
	
	private View view_guide = null;

	@Override
	public void startup(Activity activity) {
		m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_TABLE01, 800.0f, 1, 0, null);
		m_world.getCards().setListener(this);
		
		TextView textview = (TextView)activity.findViewById(R.id.guide_textview);
		textview.setText(R.string.hint_cut);
		
		view_guide = activity.findViewById(R.id.lo_guideview);
		AlphaAnimation animAlpha = new AlphaAnimation(0, 1);
		animAlpha.setDuration(500);
		animAlpha.setStartOffset(0);
		animAlpha.setInterpolator(new LinearInterpolator());
		view_guide.startAnimation(animAlpha);
		view_guide.setVisibility(View.VISIBLE);		
	}

	@Override
	public void exit(Activity activity) {
		// Ends the card shuffle state when the cut is left, whether going forward or to the menu.
		m_world.getCards().endShuffle();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_UP :
			// Index of the card under the finger within Card.hit_r, or negative when none is hit.
			int c = m_world.getCards().getTouchedCardIndex(event.getX(), event.getY(), Card.hit_r);
			// Short-circuit: doSceneDocking is only called with a valid index, and a refused dock
			// (false) is not counted.
			if(c >= 0 && m_world.getCards().doSceneDocking(ANIMATION_DOCKING, this, c)) {
				moved_cards++;
			}
			
			// The isShown check avoids fading a guide that is already hidden.
			if (moved_cards == 2 && view_guide.isShown()) {
				AlphaAnimation animAlpha = new AlphaAnimation(1, 0);
				animAlpha.setDuration(500);
				animAlpha.setStartOffset(0);
				animAlpha.setInterpolator(new LinearInterpolator());
				view_guide.startAnimation(animAlpha);
				view_guide.setVisibility(View.INVISIBLE);
			}
			break;
		
		}
		
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {

		return false;
	}

	@Override
	public boolean onClick(View v) {
		if(v.getId() == R.id.button_menu) {
			confirmAndReturnMenu();
		}
		return false;
	}

	@Override
	public void pre_process() {
	
	}

	@Override
	public void post_process() {
	
	}

	@Override
	public void animationDidFinished(int id) {
		switch(id) {
		}
	}

	@Override
	public void didMoveAllCards(int id) {
		switch(id) {
		case ANIMATION_DOCKING : 
			// Checked on every docking end, so the scene advances on the first end after the third
			// tap is accepted, even if earlier dockings are still finishing.
			if (moved_cards >= 3) {
				setNextScene(new S05AMakeHexagram());
			}
			break;
		}
	}

	@Override
	public void willMoveAllCards(int id) {
	}

	@Override
	public void didMoveCard(int id, Card card) {
		// Each card moved by a docking flashes briefly.
		card.flashLight(0.8f, 50, 500);
	}

	@Override
	public void willMoveCard(int id, Card card) {
	}

}
