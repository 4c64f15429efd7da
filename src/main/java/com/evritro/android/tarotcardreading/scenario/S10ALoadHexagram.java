/*
 * Plays the load-and-reveal sequence for a set of cards: startup calls quickLoadIndex on the card
 * controller, starts the rising animation, moves the camera to the listener angle over 3000 ms and
 * fades in the menu button. Card-controller and camera callbacks then chain the steps by event id:
 * the finished rising step starts the hexagram, and the finished hexagram pulls the camera back
 * while the surplus cards are removed and all cards flash. The finished camera move switches to
 * S06AOpenHexa. The three constants are the event ids that link each finished animation to the
 * next step.
 */
package com.evritro.android.tarotcardreading.scenario;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import com.evritro.android.glview.globject.motion.MotionEventListener;
import com.evritro.android.tarotcardreading.Card;
import com.evritro.android.tarotcardreading.CardControllerEventListener;
import com.evritro.android.tarotcardreading.R;
import com.evritro.android.tarotcardreading.TCamera;

public class S10ALoadHexagram extends Scene implements MotionEventListener, CardControllerEventListener{

	
	private static final int ANIMATION_RISING_ALL = 10001;
	private static final int ANIMATION_MAKING_HEX = 10002;
	private static final int ANIMATION_CLOSING_CAM = 10003;
	
	
	public void startup(Activity activity) {
		
		// 開始アニメーション
		m_world.getCards().quickLoadIndex(activity);
		// Passing this with ANIMATION_RISING_ALL makes didMoveAllCards receive 10001 when the
		// cards finish rising, which starts the hexagram step.
		m_world.getCards().doSceneLoadStartup(ANIMATION_RISING_ALL,this);
		
		// カメラアニメーション
		m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_LISTENER01, 3000, 0,0,null);
		

		// ボタン
		Button btn_menu = (Button) activity.findViewById(R.id.button_menu);
		// The fade runs from alpha 0 to 1 over 500 ms with no delay; visibility is set after the
		// animation starts so the button stays shown once it ends.
		AlphaAnimation animButton = new AlphaAnimation(0, 1);
		animButton.setDuration(500);
		animButton.setStartOffset(0);
		animButton.setInterpolator(new LinearInterpolator());
		btn_menu.startAnimation(animButton);
		btn_menu.setVisibility(View.VISIBLE);

	}

	public void exit(Activity activity) {}
	
	public boolean onTouchEvent(MotionEvent event) {return false;}
	public boolean onTrackballEvent(MotionEvent event) {return false;}
	
	public boolean onClick(View v) {
		
		// Every path returns false, including after the switch to the main menu.
		if( v.getId()==R.id.button_menu ){
			setNextScene(new S01MainMenu());
		}
		
		return false;
	}

	@Override
	public void pre_process() {
	}

	@Override
	public void post_process() {
	}		
	
	/* ============================
	 * カードコントローラーからのイベント
	 * ============================ */	
	
	public void didMoveCard(int evt,Card card){ }
	public void willMoveCard(int evt,Card card){ }
	public void willMoveAllCards(int evt){ }
	
	// カードアニメーション終了
	public void didMoveAllCards(int evt){
		switch(evt){
			case ANIMATION_RISING_ALL:
				// ６芒星の形成
				m_world.getCards().doSceneHexagram(ANIMATION_MAKING_HEX,this);
				m_world.getCards().endShuffle();
				break;
			case ANIMATION_MAKING_HEX:
				// カメラをひいてカードの除外
				m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_TABLE01, 900,0,ANIMATION_CLOSING_CAM,S10ALoadHexagram.this);
				m_world.getCards().doSceneRemoveSurplusCard(7,0,null);
				m_world.getCards().flashLightAllCards(1.0f, 1500, 4500);
				m_world.getTable().startBlink();
				break;
		}
	
	}

	// アニメーション終了
	public void animationDidFinished(int evt){
		// Any event id other than ANIMATION_CLOSING_CAM is ignored.
		switch( evt ){
		case ANIMATION_CLOSING_CAM:
			setNextScene(new S06AOpenHexa());
			break;
		}
	}

}
