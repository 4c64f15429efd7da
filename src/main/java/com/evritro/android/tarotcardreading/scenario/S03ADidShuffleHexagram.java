/*
 * Runs the short sequence after shuffling on the hexagram path, with no user input. startup moves
 * the camera, gathers the cards under ANIMATION_GATHERING and flashes all cards. When gathering
 * ends, didMoveAllCards moves the camera again and divides the deck in three. When dividing ends,
 * it detaches from the cards and moves to S04ACutHexagram. Touch and trackball are ignored; the
 * menu button asks for confirmation.
 */
package com.evritro.android.tarotcardreading.scenario;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.evritro.android.glview.globject.motion.MotionEventListener;
import com.evritro.android.tarotcardreading.Card;
import com.evritro.android.tarotcardreading.CardControllerEventListener;
import com.evritro.android.tarotcardreading.R;
import com.evritro.android.tarotcardreading.TCamera;

public class S03ADidShuffleHexagram extends Scene implements MotionEventListener, CardControllerEventListener {
	private static final int ANIMATION_GATHERING = 3001;
	private static final int ANIMATION_DIVIDING = 3002;
	private static final int ANIMATION_CAMERA_MOVED = 3003;
	
	private boolean animated = false;

	@Override
	public void startup(Activity activity) {
		animated = false;

		m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_LISTENER03, 1750, 0, 0, null);
		// Passing this makes the cards report the ANIMATION_GATHERING id back to didMoveAllCards.
		m_world.getCards().doSceneFinishedShuffle(ANIMATION_GATHERING, this);
		m_world.getCards().flashLightAllCards(0.75f, 2000, 2000);
	}

	@Override
	public void exit(Activity activity) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {

		return false;
	}

	@Override
	public boolean onClick(View v) {
		if(v.getId() == R.id.button_menu) {
			// Confirmation is used because leaving here drops the shuffled deck.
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
		// The divide starts only after the gather has ended, and its end is reported as
		// ANIMATION_DIVIDING.
		case ANIMATION_GATHERING : 
			m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_LISTENER01, 1200.0f, 0, 0, null);
			m_world.getCards().doSceneDivide3(ANIMATION_DIVIDING, this);
			break;
		case ANIMATION_DIVIDING :
			// Detaching first stops card events from reaching this scene after the switch; the
			// next scene sets its own listener.
			m_world.getCards().setListener(null);
			setNextScene(new S04ACutHexagram());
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
