/*
 * Shows one card whose number is passed to the constructor. startup lays that card out, jumps the
 * camera to its angle, hides the ad view and cover, and sets the card hit radius. Touches are
 * ignored until the controller reports a moved card that has not been looked at; that card
 * flashes, and the next finger lift picks it up while the camera moves. When the controller
 * reports a looked card, the next mainThread pass loads that card's HTML page and fades in the
 * card panel, menu button and index label, then clears the stored card.
 */
package com.evritro.android.tarotcardreading.scenario;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.evritro.android.glview.globject.motion.MotionEventListener;
import com.evritro.android.tarotcardreading.Card;
import com.evritro.android.tarotcardreading.CardControllerEventListener;
import com.evritro.android.tarotcardreading.R;
import com.evritro.android.tarotcardreading.TCamera;

public class S80ReceiveFelica extends Scene implements MotionEventListener, CardControllerEventListener{
	
	private static final int ANIMATION_PICKUP  = 7002;
	
	/**
	 * 99 is only the initial value; the constructor always replaces it.
	 */
	private int received_card = 99; 
	private Card lookcard = null; //めくったカードを保持
	private View cardview = null;
	private View btn_menu = null;
	private WebView cardtext = null;
	private TextView indextext = null;
	
	/**
	 * Starts true, is cleared when an unlooked card is reported, and is set again after a pickup
	 * so a second lift does not restart it.
	 */
	private boolean ignore_touch = true;
	
	public S80ReceiveFelica( int card ){
		received_card = card;
	}
	
	public void startup(Activity activity) {
		m_world.getCards().setListener(this);

		// ボタン
		btn_menu = activity.findViewById(R.id.button_menu);
		cardview = activity.findViewById(R.id.lo_cardview);
		cardtext = (WebView) activity.findViewById(R.id.card_webview);
		indextext = (TextView) activity.findViewById(R.id.text_cardindex);
		
		// The hit radius is a tenth of the main view's width, for example 108 for a
		// 1080-pixel-wide view.
		Card.hit_r = (activity.findViewById(R.id.main_view)).getWidth()/10;
		
		m_world.getCards().doSceneInit4Felica(0, null, received_card);
		// A duration of 0 places the camera at the angle with no visible move.
		m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_FELICARECEIVED, 0, 0,0,null);
		
		AdView adView = (AdView)activity.findViewById(R.id.adView);
		if (adView != null){
			adView.setAdListener(null);
			adView.setVisibility(View.INVISIBLE);
		}
		activity.findViewById(R.id.all_cover).setVisibility(View.INVISIBLE);
		
	}

	public void exit(Activity activity) {
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		
		
		switch( event.getAction() ){
			// Only a finger lift is handled; every other action falls through and returns false.
			case MotionEvent.ACTION_UP:
				if( ignore_touch ) break;
								
				m_world.getCards().doScenePickUpCard(0,0,this);
				// ANIMATION_PICKUP is passed as the camera event, but animationDidFinished here
				// does nothing with it.
				m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_LISTENER02, 1500, 0,ANIMATION_PICKUP,S80ReceiveFelica.this);

				ignore_touch = true;
				break;
		}
	
		return false;
		
	};
	
	public boolean onTrackballEvent(MotionEvent event) {return false;};
	
	public boolean onClick(View v) {
		
		if( v.getId()==R.id.button_menu ){
			setNextScene(new S01MainMenu());
			confirmAndReturnMenu();
		}
		
		return false;
	};

	
	@Override
	public void pre_process() {
	}
	
	@Override
	public void post_process() {
	}	
	
	public void animationDidFinished(int evt){
	}
	
	/* ============================
	 * カードコントローラーからのイベント
	 * ============================ */	
	
	// カードのクリックや、アニメーションの終了イベント等
	public void didMoveCard(int evt,Card card){
		// An unlooked card flashes and unlocks touch; a looked card is stored for mainThread to
		// display.
		if( !card.is_looked ){
			card.flashLight(0.8f, 250, 1500);
			ignore_touch = false;
		}
		if( card.is_looked ) lookcard = card;
	}
	public void willMoveCard(int evt,Card card){
	}
	
	// カードアニメーション終了
	public void didMoveAllCards(int evt){
		switch(evt){
		case ANIMATION_PICKUP:
			break;
		}
	}
	public void willMoveAllCards(int evt){}
	
	// スレッド内での処理
	public void mainThread(Activity activity){
		super.mainThread(activity);
		
		// めくったカードが存在する場合は、UIを出す
		if( lookcard!=null ){
			
			
			cardtext.loadUrl(String.format("file:///android_asset/%s/felica/felica_%02d_%s.html","ja", lookcard.no, lookcard.isNormalPosition() ? "n" : "r" ));

			
			// One 500 ms fade-in drives the panel, the button and the index label together.
			AlphaAnimation anim = new AlphaAnimation(0,1);
			anim.setDuration(500);
			anim.setStartOffset(0);
			anim.setInterpolator(new LinearInterpolator());
			cardview.startAnimation(anim);
			cardview.setVisibility(View.VISIBLE);
			btn_menu.startAnimation(anim);
			btn_menu.setVisibility(View.VISIBLE);
			
			indextext.setText(R.string.IndexFelica);
			indextext.startAnimation(anim);
			indextext.setVisibility(View.VISIBLE);
			
			// Cleared so the page is loaded and the views are faded in once per looked card.
			lookcard = null;
			
		}
			
	};
	

}
