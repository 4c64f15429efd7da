/*
 * Lets the user pick one of three piles on the Felica path with a single tap. The first tap that
 * hits a card starts the selection animation under ANIMATION_SELECTING, moves the camera to the
 * table and fades out the guide. Later taps are ignored. When the selection ends, didMoveAllCards
 * moves to S05FMakeFelica, and exit ends shuffle mode on the cards.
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

public class S04FCutFelica extends Scene implements MotionEventListener, CardControllerEventListener {
	
	private static final int ANIMATION_SELECTING = 4001;
	
	/**
	 * Used as a one-shot flag: 0 before the selecting tap, 1 after it.
	 */
	private int moved_cards = 0;
	
	private View view_guide = null;

	@Override
	public void startup(Activity activity) {
		m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_FELICASELECT, 800.0f, 1, 0, null);
		m_world.getCards().setListener(this);
		
		TextView textview = (TextView)activity.findViewById(R.id.guide_textview);
		textview.setText(R.string.hint_felica_select);
		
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
		// Ends the card shuffle state when leaving, forward or back to the menu.
		m_world.getCards().endShuffle();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_UP :
			// Negative when the tap hits no card within Card.hit_r.
			int c = m_world.getCards().getTouchedCardIndex(event.getX(), event.getY(), Card.hit_r);

			// Only the first tap that hits a card counts, so the selection cannot start twice.
			if(moved_cards == 0 && c>=0) {
				moved_cards++;
				// Selection and camera move start together; only the selection end, reported as
				// ANIMATION_SELECTING, moves the scene on.
				m_world.getCards().doSceneSelectCardsFrom3(ANIMATION_SELECTING, this, c);
				m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_TABLE01, 1800.0f, 1000, 0, null);
				
				// Guards against fading an already hidden guide.
				if (view_guide.isShown()) {
					AlphaAnimation animAlpha = new AlphaAnimation(1, 0);
					animAlpha.setDuration(500);
					animAlpha.setStartOffset(0);
					animAlpha.setInterpolator(new LinearInterpolator());
					view_guide.startAnimation(animAlpha);
					view_guide.setVisibility(View.INVISIBLE);
				}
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
		case ANIMATION_SELECTING : 
			// Runs once the selection animation has finished, not when the tap happens.
			setNextScene(new S05FMakeFelica());
			break;
		}
	}

	@Override
	public void willMoveAllCards(int id) {
	}

	@Override
	public void didMoveCard(int id, Card card) {
	}

	@Override
	public void willMoveCard(int id, Card card) {
	}

}
