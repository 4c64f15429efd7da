/*
 * Builds the hexagram through a chain of animation callbacks keyed by the three IDs below. startup
 * raises the cards with ANIMATION_RISING_ALL, and didMoveAllCards answers that by laying out the
 * hexagram with ANIMATION_MAKING_HEX. That in turn swings the camera with ANIMATION_CLOSING_CAM
 * and trims the deck to seven cards. Only when the camera callback arrives in animationDidFinished
 * does did_make_spread open touch input. The open button is requested through bShowOpen from the
 * card callback and faded in by mainThread, and a tap on one of the seven cards or on that button
 * leads to S06AOpenHexa.
 */
package com.evritro.android.tarotcardreading.scenario;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;

import com.evritro.android.glview.globject.motion.MotionEventListener;
import com.evritro.android.tarotcardreading.Card;
import com.evritro.android.tarotcardreading.CardControllerEventListener;
import com.evritro.android.tarotcardreading.R;
import com.evritro.android.tarotcardreading.TCamera;

public class S05AMakeHexagram extends Scene implements MotionEventListener, CardControllerEventListener {
	private static final int ANIMATION_RISING_ALL	= 5001;
	private static final int ANIMATION_MAKING_HEX	= 5002;
	private static final int ANIMATION_CLOSING_CAM	= 5003;

	/**
	 * Stays false until the closing camera move finishes, so taps on the cards are ignored while
	 * they are still moving.
	 */
	private boolean	did_make_spread = false;
	private View	openbutton	= null;
	/**
	 * Set by didMoveAllCards and cleared by mainThread after one check, so each request triggers
	 * at most one fade-in.
	 */
	private boolean	bShowOpen	= false;

	@Override
	public void startup(Activity activity) {
		// This scene is the listener, so didMoveAllCards receives ANIMATION_RISING_ALL when the
		// rise ends; the camera call passes ID 0 and a null listener, so no callback comes from
		// it.
		m_world.getCards().doSceneRisingCards(ANIMATION_RISING_ALL, this);
		m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_LISTENER01, 4500.0f, 0, 0, null);

		// Reset here so that re-entering the scene does not accept card taps before its own camera
		// move completes.
		did_make_spread = false;

		openbutton = activity.findViewById(R.id.button_open);
	}

	@Override
	public void exit(Activity activity) {
	    AlphaAnimation	animButton;

        animButton = new AlphaAnimation(1.0f, 0.0f);
        animButton.setDuration(500);
        animButton.setStartOffset(0);
        animButton.setInterpolator(new LinearInterpolator());
        // isShown() is false when the button or any ancestor is hidden, so nothing fades out if
        // the button never appeared.
        if(openbutton.isShown() == true){
            openbutton.startAnimation(animButton);
            openbutton.setVisibility(View.GONE);
        }

	}

	/*
	 *  1. カードをクリックしたら、次のシーンS06Aへ移動する
	 *
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (did_make_spread) {
			switch (e.getAction()) {
			case MotionEvent.ACTION_UP:
				// Only indices 0 to 6 lead on, matching the seven cards kept by
				// doSceneRemoveSurplusCard(7, ...); any other index, including a negative one, is
				// ignored.
				int c = m_world.getCards().getTouchedCardIndex(e.getX(), e.getY(), Card.hit_r);
				if (c >= 0 && c < 7) {
					// 1.
					setNextScene(new S06AOpenHexa());
				}
				break;
			default:
				break;
			}
		}
		// Returns false whether or not a scene change was requested.
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent e) {
		return false;
	}

    @Override
    public boolean onClick(View v) {
        if(v.getId() == R.id.button_menu){
            confirmAndReturnMenu();
        }
        if(v.getId() == R.id.button_open){
            setNextScene(new S06AOpenHexa());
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
		switch (id) {
		case ANIMATION_CLOSING_CAM:
			did_make_spread = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void willMoveCard(int id, Card card) {
	}

	@Override
	public void didMoveCard(int id, Card card) {
	}

	@Override
	public void willMoveAllCards(int id) {
	}

	@Override
	public void didMoveAllCards(int id) {
		switch (id) {
		case ANIMATION_RISING_ALL:
			// The hexagram layout reports back under ANIMATION_MAKING_HEX, which the next case
			// handles.
			m_world.getCards().doSceneHexagram(ANIMATION_MAKING_HEX, this);
			m_world.getCards().endShuffle();
			break;
		case ANIMATION_MAKING_HEX:
			// Only this camera move carries a listener and an ID, so receiving
			// ANIMATION_CLOSING_CAM in animationDidFinished is the single point where
			// did_make_spread turns true.
			m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_TABLE01, 750.0f, 0, ANIMATION_CLOSING_CAM, this);
			// Keeps seven cards, the count that the index check in onTouchEvent relies on.
			m_world.getCards().doSceneRemoveSurplusCard(7,  0, null);

			m_world.getCards().flashLightAllCards(1.0f, 1500, 3500);
			m_world.getTable().startBlink();
			bShowOpen = true;	// show open button
			break;
		default:
			break;
		}
	}

    @Override
    public void mainThread(Activity activity) {
        /* open button visible/invisible animation */
        LinearInterpolator li;
        AlphaAnimation  animButton;

        super.mainThread(activity);

        // The button fades in only if it is not already shown, and the flag is cleared either way.
        if(bShowOpen == true){
            if(openbutton.isShown() == false){
                li = new LinearInterpolator();
                animButton = new AlphaAnimation(0, 1);
                animButton.setDuration(500);
                animButton.setStartOffset(0);
                animButton.setInterpolator(li);
                openbutton.startAnimation(animButton);
                openbutton.setVisibility(View.VISIBLE);
            }
            bShowOpen = false;
        }
    }
}
