/*
 * Runs the hexagram shuffle scene. startup delegates to S02ShuffleBase, moves the camera to the
 * table view and lays out the cards. When the layout ends, didMoveAllCards sets guide_status to 1,
 * and mainThread then fades in the hint matching iTarotMode and moves the status to 2. pre_process
 * keeps the finger shuffle going on each call, and onClick returns to the menu or moves on to
 * S03ADidShuffleHexagram.
 */
package com.evritro.android.tarotcardreading.scenario;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.evritro.android.tarotcardreading.MainApplication;
import com.evritro.android.tarotcardreading.R;
import com.evritro.android.tarotcardreading.TCamera;

public class S02AShuffleHexagram extends S02ShuffleBase{
	private MainApplication m_Main;
	
	/**
	 * Event id given to doSceneMakeStartup; didMoveAllCards compares against it to know the
	 * opening layout is finished.
	 */
	private final static int EVENTID_CARD_DID_MOVED = 2001;

	/*
	 * 案内シーン遷移管理
	 */
	private int guide_status = 0;			/* 0:シーン開始直後、1:カードが配置された、2:案内文字を表示した、3:次のシーンへ移行中 */
	
	public S02AShuffleHexagram() {
	}

	@Override
	public void startup(Activity activity){
		
		// Kept for mainThread, which reads iTarotMode to choose the hint text.
		m_Main = (MainApplication)activity.getApplication();
		
		/*
		 * 親シーンへ委譲
		 */
		super.startup(activity);
		
		/*
		 * カメラ位置調整
		 */
		m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_TABLE03, 850, 400, 0, null);
		// With this as listener, the end of the layout arrives in didMoveAllCards.
		m_world.getCards().doSceneMakeStartup( EVENTID_CARD_DID_MOVED, this );
	}
	
	@Override
	public boolean onClick(View v) {
		if( v.getId() == R.id.button_menu ){
			/*
			 * 親クラスに上げた事による排他制御
			 */
			this.confirmAndReturnMenu();
			
		}
		
		if( v.getId() == R.id.button_next ){
			/*
			 * 親クラスに上げた事による排他制御
			 */
			// エフェクト
			disableUserInteraction();
			setNextScene( new S03ADidShuffleHexagram() );
		}
		return false;
	}

	
	@Override
	public void pre_process() {
		/*
		 * 前処理→親シーンへ委譲
		 */
		super.pre_process();
		
		/*
		 * カードを一枚つまんでシャッフル
		 */
		m_world.getCards().shuffleWithFinger();
	}


	@Override
	public void didMoveAllCards(int id) {
		switch(id){
		// Any id still reaches super.didMoveAllCards after the switch.
		case EVENTID_CARD_DID_MOVED:
			/*
			 * チュートリアルボタンのセッティング
			 */
			super.ready();
			/*
			 * ガイド文章を入れる
			 */
			guide_status = 1;
			m_world.getTable().setNeedsUpdateScleenScale();
			
			break;
		default:
			break;
		}

		/*
		 * 配置が終わってからなので、親クラスの処理にまわす
		 */
		super.didMoveAllCards(id);
	}

	
	@Override
	public void mainThread(android.app.Activity activity) {

		/*
		 * カード配置が終わったので案内文章をふわっと出す
		 */
		super.mainThread(activity);
		if( guide_status == 1 ){
			// A mode outside 1-3 leaves the earlier text in place but still fades the guide in.
			if(m_Main.iTarotMode == 1){
				((TextView)activity.findViewById(R.id.guide_textview)).setText( R.string.hint_shuffle );
			}else if(m_Main.iTarotMode == 2){
				((TextView)activity.findViewById(R.id.guide_textview)).setText( R.string.hint_shuffle2 );
			}else if(m_Main.iTarotMode == 3){
				((TextView)activity.findViewById(R.id.guide_textview)).setText( R.string.hint_shuffle3 );
			}
			AlphaAnimation animAlpha = new AlphaAnimation(0, 1);
			animAlpha.setDuration(500);
			animAlpha.setStartOffset(0);
			animAlpha.setInterpolator( new LinearInterpolator() );
			view_guide.startAnimation(animAlpha);
			view_guide.setVisibility(View.VISIBLE);
			// Moving to 2 keeps the fade from restarting on later mainThread calls.
			guide_status = 2;
		}
	}


	@Override
	protected void showNextButton() {
		/*
		 * 親クラスのボタン表示に追加して、シーンがまだ動くのでタッチ許可は出さず、
		 * なおかつ次のシーンへの移行準備状態にする→startupでsuperしてからいじることを仕込んでおかないと意味がないよ
		 */
		super.showNextButton();
		guide_status = 3;
	}
}
