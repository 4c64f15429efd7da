/*
 * Runs the startup splash scene. startup either launches a version-update check or posts the
 * check-finished message straight to the handler, and it also reads a card number from the
 * launching intent. When the handler receives CHECK_TASK_ID it starts loading the ad icon list,
 * enables transitions and restarts a three-second timer. From then on pre_process moves to the
 * main menu after the timer, a touch moves there at once, and mainThread moves to the card-receive
 * scene when a card number arrived, each only once the world reports ready.
 */
package com.evritro.android.tarotcardreading.scenario;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;

import com.evritro.android.glview.TimeManager;
import com.evritro.android.lib.Common;
import com.evritro.android.lib.logic.HandlerIntf;
import com.evritro.android.lib.logic.LogicUtil;
import com.evritro.android.lib.logic.UpdateCheckTask;
import com.evritro.android.tarotcardreading.MainApplication;
import com.evritro.android.tarotcardreading.R;
import com.evritro.android.zapcrmlinklib.AdCommon;
import com.evritro.android.zapcrmlinklib.task.AdListLoadTask;

public class S00StartupScreen extends Scene {

	//--------------------------------------------------------------
	// フィールド定義
	//--------------------------------------------------------------
	private final long  WAITING_TIME  = 3000;	//第一画面表示時間(msec)
	/**
	 * Sentinel for no card; it is also the getIntExtra default, so a launch without the extra
	 * reads as no card.
	 */
	private final int NO_RECEIVED_CARD = 99;	//カード未受信
	private int received_card = NO_RECEIVED_CARD;	//受信カードID：なしは99をセット
	/**
	 * Starting at Long.MAX_VALUE keeps the timed transition from firing until a real deadline is
	 * set.
	 */
	private long next_time = Long.MAX_VALUE;
	/**
	 * Set only by the handler callback; all three transition paths require it.
	 */
	private boolean allow_next = false;			//true:次のシーンへ進む false:進まない
	private MainApplication m_Main;

	//--------------------------------------------------------------
	//ロジック管理
	//--------------------------------------------------------------
    private UpdateCheckTask mTask = null;
    /**
     * When false, the update check is skipped and the handler is signalled directly, so the scene
     * can still advance.
     */
    private boolean doVerupNavigate = true;
	
    
	//--------------------------------------------------------------
	//開始処理
	//--------------------------------------------------------------
	@Override
	public void startup(Activity activity){
		allow_next = false;										//次のシーンへ進ませない
		
		if (doVerupNavigate) {
			//-------------------------
			// バージョンアップチェック開始		
			//-------------------------
			startUpdateCheck(activity);
		} else {
			//---------------------------------
			//アップデートナビ表示抑止
			//---------------------------------
			hdlr.sendEmptyMessage(TaskCallback.CHECK_TASK_ID);
		}

		//---------------------------------------
		//携帯からペイベント起動したデータを受信
		//---------------------------------------
		received_card = activity.getIntent().getIntExtra("CardNumber", NO_RECEIVED_CARD);
		
		if( received_card == NO_RECEIVED_CARD){	
			//---------------------------------
			//通常のスプラッシュ表示（3秒間表示させる）
			//---------------------------------
			//ms(ミリ秒)で指定　1000ms=1秒
			next_time = TimeManager.currenttime + WAITING_TIME;	//ウエイト時間
			
			//---------------------------------
			// バナーを表示させない
			//---------------------------------
			View lo_topbanner = activity.findViewById(R.id.lo_topbanner);
			// The top banner is hidden only on a plain launch; a launch carrying a card number
			// leaves it as it is.
			lo_topbanner.setVisibility(View.INVISIBLE);
		}
	}
	


	private void startAdXmlList() {

		Log.d("TEST", "startAdXmlList");
		// XMLファイルを取得する
		mAdListLoadTask = new AdListLoadTask(AdCommon.AdType.AD_ICON_LIST, adListFinishListener);
		// The handle is kept so the listener can clear it once loading finishes, whatever the
		// state code.
		mAdListLoadTask.execute(new String[] { getAdUrl() });
	}

	AdListLoadTask.AdListFinishListener adListFinishListener = new AdListLoadTask.AdListFinishListener() {

		@Override
		public void onFinish(int state) {
			Log.d("TEST", "onFinish state:" + state);
			mAdListLoadTask = null;
		}
	};
	
	private AdListLoadTask mAdListLoadTask = null;
	
	/**
	 * 広告リストXMLの取得先URL
	 * 
	 * @return URL
	 */
	public String getAdUrl(){
		// A system property named tarot.adListUrl overrides the built-in default address.
		return System.getProperty("tarot.adListUrl", "https://ads.example/web_u_con/?url=http://feed.example/ads/tarot.xml");
	}

	
	//--------------------------------------------------------------
	//終了処理
	//--------------------------------------------------------------	
	@Override
	public void exit(Activity activity){
		//---------------------------------
		//スプラッシュをフェードアウトさせる
		//---------------------------------
		View v = activity.findViewById(R.id.lo_splash);
		LinearInterpolator li = new LinearInterpolator();
		AlphaAnimation anim=new AlphaAnimation(1.0f,0.0f);
		anim.setDuration(500);
		anim.setStartOffset(0);
		anim.setInterpolator(li);
		v.startAnimation(anim);
		// Visibility is set right after starting the 500 ms linear fade from full to zero opacity,
		// so the splash stays hidden once the fade ends.
		v.setVisibility(View.INVISIBLE);

		//
		// Initialize the webview
		// 
		WebView webView = (WebView)activity.findViewById( R.id.spread_webview );
		// Both web views get a transparent background so the scene behind shows through, and
		// overlay scrollbars that take no layout width.
		webView.setBackgroundColor( Color.TRANSPARENT );
		webView.setScrollBarStyle( View.SCROLLBARS_OUTSIDE_OVERLAY );

		WebView webView2 = (WebView)activity.findViewById( R.id.card_webview );
		webView2.setBackgroundColor( Color.TRANSPARENT );
		webView2.setScrollBarStyle( View.SCROLLBARS_OUTSIDE_OVERLAY );
		
	}
	
	//--------------------------------------------------------------
	//画面タッチでシーン遷移
	//--------------------------------------------------------------
	@Override
	public boolean onTouchEvent( MotionEvent event ){
		// A touch is ignored until the check has finished and the world is ready; returning false
		// leaves the event unconsumed.
		if ( m_world.isReady() && allow_next ){
			//---------------------------------
			//touchが有効なら、次のシーンへ遷移させる
			//---------------------------------
			setNextScene( new S01MainMenu() );		//次のシーンを設定する
		}
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev){
		return false;
	}

	@Override
	public boolean onClick(View v) {
		return false;
	}

	//--------------------------------------------------------------
	//受信してきたカードがあれば、それをもとにカード一枚引きシーンへ遷移
	//--------------------------------------------------------------
	@Override
	public void mainThread(Activity activity) {
		// The card number is reset after the scene is requested, so that transition is requested
		// only once.
		if ( allow_next && received_card != NO_RECEIVED_CARD && m_world.isReady() ){
			//---------------------------------
			//カード番号受信していた場合
			//---------------------------------
			setNextScene( new S80ReceiveFelica(received_card) );		//次のシーンを設定する
			received_card = NO_RECEIVED_CARD;
		}
	}

	//--------------------------------------------------------------
	//決められた時間が経過したら遷移する
	//--------------------------------------------------------------
	@Override
	public void pre_process(){
		//経過時間をチェッックして、シーン遷移する
		if (  allow_next && TimeManager.currenttime > next_time && m_world.isReady() ){
			// This is checked on every call; the strict greater-than means the jump happens on the
			// first call after the deadline.
			setNextScene( new S01MainMenu() );
		}
	}

	@Override
	public void post_process() {
	}

    @Override
    public void onStop() {
    	// Pausing or stopping cancels any running update check and drops its reference.
    	if (mTask != null) {
    		mTask.cancel(true);
    		mTask = null;
    	}
    }
    
    @Override
    public void onPause() {
    	if (mTask != null) {
    		mTask.cancel(true);
    		mTask = null;
    	}
    }

    //----------------------------------------------
    // バージョンアップチェック開始
    //----------------------------------------------
	private void startUpdateCheck(final Activity activity) {
		String vn = Common.getAppVersionName(activity);
		// A version name ending in .test switches the shared logic helper into test mode; any
		// other name selects release mode.
		if(vn.endsWith(".test")){
			LogicUtil.getInstance().setTestMode();
		}else{
			LogicUtil.getInstance().setReleaseMode();
		}		
		int ver = Common.getAppVersionCode(activity);
		mTask = new UpdateCheckTask(activity,
				new HandlerIntf() {			
					@Override
					public Handler getHandler() {
						return hdlr;
					}
				});
		mTask.setProgressDisp(false);
		// The task gets the message ID and the version code as strings, and the handler interface
		// hands it hdlr, whose callback reacts to that ID.
		mTask.execute(new String[] { "" + TaskCallback.CHECK_TASK_ID,
				String.valueOf(ver) });
	}

	
    //----------------------------------------------
    // バージョンアップチェック Handler
    //----------------------------------------------
    private final Handler hdlr = new Handler(new TaskCallback());
    public class TaskCallback implements Handler.Callback {
		static final int CHECK_TASK_ID = 101;
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// バージョンアップチェック
			case CHECK_TASK_ID:
				// Any message with this ID, from the task or from the skipped-check path, starts
				// the ad list load, clears the task reference, unlocks transitions and starts the
				// full three-second wait from now.
				startAdXmlList();
				mTask = null;
				allow_next = true;
				next_time = TimeManager.currenttime + WAITING_TIME;	//ウエイト時間
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	}

}
