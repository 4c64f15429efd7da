/*
 * Runs the tarot app's main-menu scene. startup resets the scene flags, moves the camera to the
 * demo angle, slides the top banner in, fades out views left by other scenes, sets up the ad area
 * and shows a one-time notice. When the camera move ends, animationDidFinished starts a card demo,
 * allows card taps and asks for the menu buttons. mainThread then does the queued UI and activity
 * work (button slide-in, purchase, catalog link, payment follow-up). onClick routes menu buttons
 * to other scenes or to the tarot type selection, exit animates the banner, menu and ads away, and
 * the inner CustomDialog offers to load the last saved reading.
 */
package com.evritro.android.tarotcardreading.scenario;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.evritro.android.glview.TimeManager;
import com.evritro.android.glview.globject.motion.MotionEventListener;
import com.evritro.android.tarotcardreading.Card;
import com.evritro.android.tarotcardreading.CardControllerEventListener;
import com.evritro.android.tarotcardreading.MainActivity;
import com.evritro.android.tarotcardreading.MainApplication;
import com.evritro.android.tarotcardreading.R;
import com.evritro.android.tarotcardreading.TCamera;
import com.evritro.android.zapcrmlinklib.AdCommon;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class S01MainMenu extends Scene 	implements MotionEventListener, CardControllerEventListener
										, Animation.AnimationListener{

	/**
	 * Id passed with the opening camera move; animationDidFinished matches it to know the demo
	 * angle has been reached.
	 */
	private static final int ANIMATION_CAMERAMOVE = 1001;

	/**
	 * Static, so shared by every instance of the scene: when false, startup makes the ad view
	 * visible; when true, it only re-enables touch.
	 */
	static boolean hasFetchedAdView = false;
	private MainApplication m_Main;

	/**
	 * While true, onClick, card taps and the idle-demo timer in pre_process do nothing; buttons
	 * that leave the scene set it before switching, and onAnimationEnd of the menu slide-in clears
	 * it.
	 */
	private boolean ignore_touch = true;
	private boolean ignore_ad = false;
	/**
	 * Stays true until the opening camera move finishes, so taps on cards are ignored while the
	 * camera is still travelling.
	 */
	private boolean ignore_clock = true;

	/**
	 * Requests raised by clicks or callbacks; mainThread clears each one and then does the view or
	 * activity work it stands for.
	 */
	private boolean need_showbutton = false;
	private boolean need_link_catalog = false;
	private boolean need_load_card = false;

	private View readview = null;
	
	/**
	 * Time in TimeManager.currenttime units of the last card demo or scene start; pre_process
	 * repeats the demo once 60000 has passed since then.
	 */
	private long lastDemoTime = 0;

	private TranslateAnimation animTitle = null;
	private TranslateAnimation animButton = null;

	private View selectionmenu = null;
	/**
	 * True while the tarot type selection is open; it blocks the other menu buttons and card taps
	 * until a tarot button or button_menu2 closes it.
	 */
	private boolean bSelection = false;
	private Button menubutton = null;
	private Button tarotbutton1 = null;
	private Button tarotbutton2 = null;
	private Button tarotbutton3 = null;
	/**
	 * Set when a premium tarot type is chosen without its premium flag; mainThread then starts the
	 * matching upgrade and clears it.
	 */
	private boolean bPurchase = false;

	/**
	 * Holds either the AdView from the layout or, for the Japanese locale, the icon-ad
	 * LinearLayout built in startup.
	 */
	View mAdView = null;
	
	public S01MainMenu() {
	}

	@Override
	public void startup(Activity activity) {
		android.util.Log.i("MainMenu", "startup");
		
		m_Main = (MainApplication)activity.getApplication();
		
		// The cover stays visible for the life of the scene; exit makes it invisible again.
		activity.findViewById(R.id.all_cover).setVisibility(View.VISIBLE);
		
		ignore_touch = false;
		ignore_ad = false;
		
		ignore_clock = true;
		
		need_showbutton = false;
		need_link_catalog = false;
		need_load_card = false;
		
		// Starting the idle timer here lets the first idle demo come 60000 after startup, even
		// before the camera callback restarts the timer.
		lastDemoTime = TimeManager.currenttime;

		/*
		 * 台テクスチャの自動点滅機能をOFF
		 */
		m_world.getTable().stopBlink();
		// カードの状態を確認し、シャッフル中状態を解除
		m_world.getCards().endShuffle();
		// リスナ登録
		m_world.getCards().setListener(this);
		
		// Passing this as listener makes animationDidFinished receive ANIMATION_CAMERAMOVE when
		// the move ends.
		m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_DEMO_INITIAL, 1000, 0, ANIMATION_CAMERAMOVE, this);

		/*
		 * 高さがまだ確定してないので取得をシーン開始に行う
		 * こっちでやらないとレイアウトがずれる
		 */
		View titlebanner = activity.findViewById(R.id.lo_topbanner);
		// Slides the banner from one full height above its place down to it; a 120 px banner
		// starts at y -120 and ends at 0.
		animTitle = new TranslateAnimation(0, 0, -titlebanner.getHeight(), 0);
		animTitle.setDuration(800);
		animTitle.setInterpolator( new DecelerateInterpolator(1) );
		titlebanner.startAnimation(animTitle);
		titlebanner.setVisibility(View.VISIBLE);

		// One interpolator is shared by all the fades below, and hideView animates only the views
		// that are currently shown.
		LinearInterpolator commonInterpolator = new LinearInterpolator();
		hideView( activity.findViewById(R.id.button_menu), commonInterpolator );
		hideView( activity.findViewById(R.id.button_read), commonInterpolator );
		hideView( activity.findViewById(R.id.button_back), commonInterpolator );
		hideView( activity.findViewById(R.id.button_felica2android), commonInterpolator );
		hideView( activity.findViewById(R.id.button_felica2mobile), commonInterpolator );
		hideView( activity.findViewById(R.id.lo_guideview), commonInterpolator );
		hideView( activity.findViewById(R.id.lo_spreadview), commonInterpolator );
		hideView( activity.findViewById(R.id.lo_cardview), commonInterpolator );
		hideView( activity.findViewById(R.id.lo_splash), commonInterpolator );
		hideView( activity.findViewById(R.id.lo_appinfo), commonInterpolator );
		hideView( activity.findViewById(R.id.text_cardindex), commonInterpolator );
		hideView( activity.findViewById(R.id.layer_indices), commonInterpolator );

		/*
		 * ヒット判定設定
		 */
		Card.hit_r = activity.findViewById(R.id.main_view).getWidth() / 10.0f;
		
		/*
		 * 広告の初期化
		 */
		{
			android.util.Log.i("MainMenu", "Locale: " + Locale.getDefault().getLanguage());

		    // The Japanese locale gets an icon-ad strip from AdCommon, built with the tracker and
		    // the two values below and placed at the bottom of main_root; any other locale loads a
		    // request into the layout's AdView.
		    if (Locale.getDefault().getLanguage().equals("ja")) {
		        int LWC = LinearLayout.LayoutParams.WRAP_CONTENT;
	            LinearLayout.LayoutParams adLP =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LWC);
	            LinearLayout ll = new LinearLayout(activity.getApplicationContext());
	            ll.setLayoutParams(adLP);
	            ll.setBackgroundColor(Color.WHITE);

	            long valueDisplay = 2001L;
	            long valueClick   = 2002L;
	            ll.addView(AdCommon.getIconListView(activity, m_Main.m_Tracker
                        	                       , "TopIconAdImgLink"
            	                               , valueDisplay
            	                               , valueClick));
	            
		        // From here on mAdView is the strip, not an AdView. This is why exit checks
		        // instanceof before casting.
		        mAdView = ll;
		        
	            // Wrap-content params with ALIGN_PARENT_BOTTOM pin the strip to the bottom edge of
	            // the RelativeLayout root.
	            RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(LWC, LWC);
	            rLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
	            ((RelativeLayout)activity.findViewById(R.id.main_root)).addView(ll, rLParams);
		    }else
		    {
				mAdView = (AdView)activity.findViewById(R.id.adView);
				// If the layout has no adView, no request is made and mAdView stays null, which
				// later code checks for.
				if(mAdView != null){
					/*
					 * リクエストを作成
					 */
					AdRequest request = new AdRequest();
					
					/*
					 * リクエストを搭載
					 */
					((AdView)mAdView).loadAd(request);
				}
		    }
        }
		// These views are looked up on every startup; the selection paths in onClick and
		// mainThread use them directly, so these ids must exist in the activity layout.
		menubutton = (Button)activity.findViewById(R.id.button_menu2);
		selectionmenu = activity.findViewById(R.id.lo_selection);
		tarotbutton1 = (Button)activity.findViewById(R.id.button_tarot1);
		tarotbutton2 = (Button)activity.findViewById(R.id.button_tarot2);
		tarotbutton3 = (Button)activity.findViewById(R.id.button_tarot3);

        /*
         * 説明文を流す
         */
		readview = activity.findViewById(R.id.lo_spreadview);
        // The stored "notice" value acts as a first-run flag: 0, which is also the default when
        // absent, shows the notice and commits 1, so later startups skip it.
        SharedPreferences NoticeSettings = activity.getPreferences(Activity.MODE_PRIVATE);
        int iNotice = NoticeSettings.getInt("notice", 0);
        if( iNotice == 0 )
        {
        	iNotice = 1;
            SharedPreferences.Editor editor = NoticeSettings.edit();
            editor.putInt("notice", iNotice);
            editor.commit();
            
        	WebView wv;
        	wv = (WebView)activity.findViewById(R.id.spread_webview);
        	/*
        	 * ローカルファイルを読み込む
        	 */
        	wv.loadUrl(String.format("file:///android_asset/%s/Notice.html", activity.getString(R.string.LanguageLocale_Suffix)));
        	
			// Fades the notice panel in over 500 ms; button_close in onClick fades it out again.
			AlphaAnimation animButton2 = new AlphaAnimation(0, 1);
			animButton2.setDuration(500);
			animButton2.setStartOffset(0);
			animButton2.setInterpolator( new LinearInterpolator() );
			readview.startAnimation(animButton2);
			readview.setVisibility(View.VISIBLE);
        }
        
        // When hasFetchedAdView is true, the ad view's visibility is left as it is.
        if(hasFetchedAdView)
        {
        	ignore_touch = false;
        }
        else
        {
			if( mAdView != null ){
				mAdView.setVisibility( View.VISIBLE );
			}
        }
        m_Main.m_Tracker.sendView("/TOP");
        
	}
	
	/**
	 * Starts a 500 ms fade-out and marks the view GONE. Null views and views not shown are
	 * skipped, so startup can pass any id without checking it first.
	 */
	private void hideView( View view, LinearInterpolator interpolator ) {
		if( view != null ) {
			if( view.isShown() ) {
				AlphaAnimation anim = new AlphaAnimation(1, 0);
			    anim.setDuration(500);
			    anim.setStartOffset(0);
			    anim.setInterpolator( interpolator );
			    view.startAnimation(anim);
				view.setVisibility(View.GONE);
			}
		}
	}



	/**
	 * Slides the banner up by its height, slides the main menu right by its width after 400 ms and
	 * slides the ad area down, each only if it is shown, then hides the scene cover.
	 */
	@Override
	public void exit(Activity activity) {
		View 						titlebanner;
		
		titlebanner = activity.findViewById(R.id.lo_topbanner);
		AccelerateInterpolator ai = new AccelerateInterpolator( 2.f );
		if (titlebanner.isShown()) {
			animTitle = new TranslateAnimation(0, 0, 0, -titlebanner.getHeight());
			animTitle.setDuration(800);
			animTitle.setInterpolator( ai );
			titlebanner.startAnimation(animTitle);
			titlebanner.setVisibility(View.INVISIBLE);
		}
		View button = activity.findViewById(R.id.lo_mainmenu);
		if (button.isShown()) {
			// Moves from x 0 to x +width, so a 300 px menu ends fully off to the right.
			animButton = new TranslateAnimation(0, activity.findViewById(R.id.lo_mainmenu).getWidth(), 0, 0);
			animButton.setDuration(800);
			animButton.setStartOffset(400);
			animButton.setInterpolator( ai );
			button.startAnimation(animButton);
			button.setVisibility(View.INVISIBLE);
		}

		if( mAdView != null ){
		    // Only the non-Japanese branch of startup stores an AdView, and its listener is
		    // cleared before the scene leaves.
		    if (!Locale.getDefault().getLanguage().equals("ja")) {
		    	if( mAdView instanceof AdView ){
		    		((AdView)mAdView).setAdListener( null );
		    	}
	        }
			
			if (mAdView.isShown()) {
				// Moves down by its own height, so the ad leaves past the bottom edge.
				animTitle = new TranslateAnimation(0, 0, 0, mAdView.getHeight());
				animTitle.setDuration(500);
				animTitle.setInterpolator( ai );
				mAdView.startAnimation(animTitle);
				mAdView.setVisibility(View.INVISIBLE);
				// The icon strip that startup added goes again, so strips do not stack up; its
				// slide-out still plays.
				if (!(mAdView instanceof AdView)) ((ViewGroup) mAdView.getParent()).removeView(mAdView);
			}
		}

		activity.findViewById(R.id.all_cover).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * A card tap opens the clock-mode scene only when touch is allowed, the camera move has
	 * finished and the selection is closed; it acts on ACTION_UP only, and the event is never
	 * consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if( !ignore_touch ){
			if( !ignore_clock ){
				if( !bSelection ){
					if (event.getAction() == MotionEvent.ACTION_UP) {
						int						c;
						// A negative index means no card lies within hit_r of the point, and then
						// nothing happens.
						c = m_world.getCards().getTouchedCardIndex( event.getX(), event.getY(), Card.hit_r  );
						if( c >= 0 ){
							ignore_ad = true;
							setNextScene( new S93ClockMode() );
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if( ignore_touch )
			return false;
		return false;
	}
	
	/**
	 * All handling needs ignore_touch false; the menu buttons also need the selection closed,
	 * while the tarot cases and button_menu2 work from inside it. The local 300 ms fade-out
	 * animButton shadows the field of the same name and is shared by whichever views a case hides.
	 */
	@Override
	public boolean onClick(View v) {
		if( !ignore_touch ){
			AlphaAnimation animButton;
			
			animButton = new AlphaAnimation(1, 0);
			animButton.setDuration(300);
			animButton.setStartOffset(0);
			animButton.setInterpolator( new LinearInterpolator() );
			switch( v.getId() ){
			case R.id.button_hexa:	/* 占う */
				// Picks the love and career button images from the premium flags, so unlocked
				// types show their second image, then fades the selection and button_menu2 in over
				// 500 ms.
				if( !bSelection && !ignore_touch ){
					bSelection = true;
					// エフェクト
					ignore_touch = false;
					ignore_ad = false;
					AlphaAnimation	aa;
					LinearInterpolator li = new LinearInterpolator();
					aa = new AlphaAnimation(0, 1);
					aa.setDuration(500);
					aa.setStartOffset(0);
					aa.setInterpolator( li );

					if(m_Main.bPremium1){
						tarotbutton2.setBackgroundResource(R.drawable.btnstat_love2);
					}else{
						tarotbutton2.setBackgroundResource(R.drawable.btnstat_love);
					}
					if(m_Main.bPremium2){
						tarotbutton3.setBackgroundResource(R.drawable.btnstat_career2);
					}else{
						tarotbutton3.setBackgroundResource(R.drawable.btnstat_career);
					}
					
					selectionmenu.startAnimation( aa );
					selectionmenu.setVisibility(View.VISIBLE);

					menubutton.setAnimation( aa );
					menubutton.setVisibility(View.VISIBLE);
				}
				
				break;
			case R.id.button_cardlist:	/* カード図鑑 */
				if( !bSelection && !ignore_touch ){
					// エフェクト
					ignore_touch = true;
					ignore_ad = true;
					setNextScene( new S90CardList() );
					m_Main.m_Tracker.sendView("/CardList");
				}
				break;
			case R.id.button_load:		/* 前回占う */
				if( !bSelection && !ignore_touch ){
					// エフェクト
					ignore_touch = true;
					ignore_ad = false;
					setNextScene( new S20LoadMenu() );
					m_Main.m_Tracker.sendView("/Load");
				}
				break;
			case R.id.button_catalog:	/* カタログ */
				if( !bSelection && !ignore_touch ){
					ignore_touch = false;
					ignore_ad = true;
					// Only raises a request, so touch stays enabled and mainThread opens the
					// catalog URL on its next run.
					need_link_catalog = true;
					m_Main.m_Tracker.sendView("/Catalog");
				}
				break;
			case R.id.button_info:		/* 詳細 */
				if( !bSelection && !ignore_touch ){
					ignore_touch = true;
					ignore_ad = true;
					setNextScene( new S99AppInfo() );
					m_Main.m_Tracker.sendView("/Information");
				}
				break;
			case R.id.button_close:
				// Fades the notice panel out only if it is on screen.
				if( readview.isShown() ){
					readview.startAnimation( animButton );
					readview.setVisibility(View.INVISIBLE);
				}
				break;
			// The free type hides the selection, locks touch and moves to the shuffle scene with
			// iTarotMode 1, which S02AShuffleHexagram reads to pick its hint.
			case R.id.button_tarot1:
				android.util.Log.i("", "S01MainMenu button_tarot1");
				bSelection = false;
				m_Main.iTarotMode = 1;
				if (selectionmenu.isShown()) {
					selectionmenu.startAnimation( animButton );
					selectionmenu.setVisibility(View.GONE);
				}
				if (menubutton.isShown()) {
					menubutton.startAnimation( animButton );
					menubutton.setVisibility(View.GONE);
				}
				// エフェクト
				ignore_touch = true;
				ignore_ad = true;
				setNextScene( new S02AShuffleHexagram() );
				m_Main.m_Tracker.sendView("/Hexagram/Free");
				break;
			case R.id.button_tarot2:
				android.util.Log.i("", "S01MainMenu button_tarot2");
				bSelection = false;
				m_Main.iTarotMode = 2;
				// Without premium1 the scene stays, and bPurchase makes mainThread start the
				// upgrade for mode 2; the tracker view is sent either way.
				if(m_Main.bPremium1){
					if (selectionmenu.isShown()) {
						selectionmenu.startAnimation( animButton );
						selectionmenu.setVisibility(View.GONE);
					}
					if (menubutton.isShown()) {
						menubutton.startAnimation( animButton );
						menubutton.setVisibility(View.GONE);
					}
					// エフェクト
					ignore_touch = true;
					ignore_ad = true;
					setNextScene( new S02AShuffleHexagram() );
				}else{
					// 購入処理
					bPurchase = true;
				}
				m_Main.m_Tracker.sendView("/Hexagram/Love");
				break;
			case R.id.button_tarot3:
				android.util.Log.i("", "S01MainMenu button_tarot3");
				bSelection = false;
				m_Main.iTarotMode = 3;
				// Same rule as mode 2, gated by premium2 and upgraded for mode 3.
				if(m_Main.bPremium2){
					if (selectionmenu.isShown()) {
						selectionmenu.startAnimation( animButton );
						selectionmenu.setVisibility(View.GONE);
					}
					if (menubutton.isShown()) {
						menubutton.startAnimation( animButton );
						menubutton.setVisibility(View.GONE);
					}
					// エフェクト
					ignore_touch = true;
					ignore_ad = true;
					setNextScene( new S02AShuffleHexagram() );
				}else{
					// 購入処理
					bPurchase = true;
				}
				m_Main.m_Tracker.sendView("/Hexagram/Career");
				break;
			// Closes the selection without choosing a type.
			case R.id.button_menu2:
				android.util.Log.i("", "S01MainMenu button_menu2");
				bSelection = false;
				if (selectionmenu.isShown()) {
					selectionmenu.startAnimation( animButton );
					selectionmenu.setVisibility(View.GONE);
				}
				if (menubutton.isShown()) {
					menubutton.startAnimation( animButton );
					menubutton.setVisibility(View.GONE);
				}
				break;
			}
		}
		return false;
	}

	@Override
	public void pre_process() {
		long ct;
		if( !ignore_touch ){
			/*
			 * インタラックト操作が1分無いときにデモを開始する。
			 */
			//	 カードデモ
			ct = TimeManager.currenttime;
			// With lastDemoTime 10000, the demo starts once ct exceeds 70000, and the timer
			// restarts from ct.
			if( ct > lastDemoTime + 60000 ){
				m_world.getCards().doSceneFirstDemo( this, 50 );
				lastDemoTime = ct;
			}
		}
	}

	@Override
	public void post_process() {
		;
	}
	
	@Override
	public void animationDidFinished(int id) {
		// After the camera move, this starts the card demo, resets the screen mode, restarts the
		// idle timer, queues the menu slide-in for mainThread and allows card taps.
		switch( id ){
		case ANIMATION_CAMERAMOVE:
			m_world.getCards().doSceneFirstDemo( this, 50 );
			m_world.reset_screen_mode();
			lastDemoTime = TimeManager.currenttime;
			need_showbutton = true;
			ignore_clock = false;
			break;
		}
	}

	/**
	 * The queued steps run in a fixed order: payment success, purchase, menu slide-in, catalog
	 * link, then card load.
	 */
	@Override
	public void mainThread(Activity activity) {
		// bPaymentSuccess is set outside this class and is consumed once here, moving to the
		// shuffle scene with the iTarotMode already chosen.
		if(m_Main.bPaymentSuccess)
		{
			m_Main.bPaymentSuccess = false;
			if (selectionmenu.isShown()) {
				// Reuses the field animButton, the slide animation last built for the main menu.
				selectionmenu.startAnimation( animButton );
				selectionmenu.setVisibility(View.GONE);
			}
			if (menubutton.isShown()) {
				menubutton.startAnimation( animButton );
				menubutton.setVisibility(View.GONE);
			}
			// エフェクト
			ignore_touch = true;
			ignore_ad = true;
			setNextScene( new S02AShuffleHexagram() );
		}
		if( bPurchase ){
			bPurchase = false;
			// Modes 2 and 3 map to the two upgrade flows; any other mode clears bPurchase without
			// action.
			if(m_Main.iTarotMode == 2){
				((MainActivity)activity).UpgradeToPremium1();
			}else if(m_Main.iTarotMode == 3){
				((MainActivity)activity).UpgradeToPremium2();
			}
		}
		
		if( need_showbutton ){
			need_showbutton = false;
			View 						button;

			button = activity.findViewById(R.id.lo_mainmenu);
			// Starts one menu width to the right and slides to 0 with overshoot after 200 ms; the
			// listener's onAnimationEnd then sets ignore_touch false.
			animButton = new TranslateAnimation(activity.findViewById(R.id.lo_mainmenu).getWidth(), 0, 0, 0);
			animButton.setDuration(800);
			animButton.setStartOffset(200);
			animButton.setInterpolator( new OvershootInterpolator( 2.f ) );
			animButton.setAnimationListener( this );
			button.startAnimation(animButton);
			button.setVisibility(View.VISIBLE);
		}
		
		if( need_link_catalog ){
			need_link_catalog = false;
			// An ACTION_VIEW intent on the catalog URL string resource hands the link to whatever
			// app handles it.
			Uri uri = Uri.parse( activity.getString( R.string.appCatalogURL ) );
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		    activity.startActivity(intent);
		}
		
		// Takes the scene's UI away first; the Chinese locale then loads the last reading at once,
		// and other locales show CustomDialog to confirm.
		if( need_load_card ){
			need_load_card = false;
			Locale locale = Locale.getDefault();
			String language = locale.getLanguage();
			this.exit(activity);

			if( language.equals("zh") )
			{
				setNextScene( new S10ALoadHexagram() );
			}
			else
			{
				CustomDialog dialog = new CustomDialog(activity, activity);
				dialog.show();
			}
		}
	}


	@Override
	public void didMoveAllCards(int id) {
		;
	}

	@Override
	public void didMoveCard(int id, Card who) {
		;
	}

	@Override
	public void willMoveAllCards(int id) {
		;
	}

	@Override
	public void willMoveCard(int id, Card who) {
		// Flashes each card as it starts to move, passing 0.7, 500 and 1000 to Card.flashLight.
		who.flashLight(0.7f, 500, 1000);
	}

	/**
	 * In this class only the menu slide-in registers this listener, so its end is what re-enables
	 * touch.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		ignore_touch = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		;
	}
	/**
	 * Turns a 14-character stamp into a date using the system date format, falls back to
	 * yyyy/MM/dd (or the Japanese pattern) when that setting is empty or invalid, and returns
	 * errTitle if even the fallback fails. Any other length comes back unchanged, so an empty
	 * stored value yields "". Characters 0-3 are the year, 4-5 the month, 6-7 the day and 8-9 the
	 * hour.
	 */
	private String getDateTimeStr(Activity activity, String datetime, String errTitle )
	{
		if( datetime.length() == 14 )
		{
			Locale locale = Locale.getDefault();
			String language = locale.getLanguage();
			String DEFAULT_DATE_FORMAT = "yyyy/MM/dd";
			if( language.equals("ja") )
			{
				DEFAULT_DATE_FORMAT = "yyyy年MM月dd日";
			}
			SimpleDateFormat dateTimeFormat;
			
			/*
			 * Androidに設定された年表示方式を取り込む
			 */
			String dateFormatStr = android.provider.Settings.System.getString(activity.getContentResolver(), android.provider.Settings.System.DATE_FORMAT);
			if( dateFormatStr == null || "".equals(dateFormatStr) ){
				dateFormatStr = DEFAULT_DATE_FORMAT;
			}
			try{
				// The trailing space in the pattern puts a space between the date and the message
				// the dialog appends.
				dateTimeFormat = new SimpleDateFormat( dateFormatStr + " " );
			}catch( IllegalArgumentException e ){
				e.printStackTrace();
				/*
				 * もし、おかしなフォーマットの場合はデフォルト年表示方式を採用する
				 */
				dateFormatStr = DEFAULT_DATE_FORMAT;
				try{
					dateTimeFormat = new SimpleDateFormat( dateFormatStr + " " );
				}catch( IllegalArgumentException e1 ){
					return errTitle;
				}
			}
			// Calendar.getInstance starts from now, so fields not set here, such as minutes, keep
			// their current values; they only show if the system pattern contains them.
			Calendar calendar = Calendar.getInstance();
			calendar.set( Calendar.YEAR			, Integer.parseInt(datetime.substring( 0, 4 )));
			// Calendar months start at 0, so a month of "04" becomes 3.
			calendar.set( Calendar.MONTH		, Integer.parseInt(datetime.substring( 4, 6 ))-1);
			calendar.set( Calendar.DATE			, Integer.parseInt(datetime.substring( 6, 8 )));
			calendar.set( Calendar.HOUR_OF_DAY	, Integer.parseInt(datetime.substring( 8, 10 )));
			datetime = dateTimeFormat.format(calendar.getTime());
		}
		return datetime;
	}


	/**
	 * カスタムダイアログのクラス
	 */
	public class CustomDialog extends Dialog {
		private TextView dialogdata;
		private Button iButton_yes;
		private Button iButton_no;
		private Button iButton_buy;

		/**
		 * コンストラクタ
		 * @param  context  
		 */
		public CustomDialog(final Activity activity, Context context) {
			// 親定義のコンストラクタを実行
			super(context, R.style.Theme_CustomDialog);

			//保存された占い履歴を読み出す	
			{
				// Reads the saved readings from the "tarotreading" preferences file, not from the
				// activity's own preferences used for the notice flag.
				SharedPreferences settings = activity.getSharedPreferences("tarotreading", Context.MODE_PRIVATE);
				//ダイアログの内容を設定
				this.setContentView(R.layout.load_dialog);
				
				/*
				 * 最終占い実施時間の表示
				 */
				String errTitle = activity.getResources().getString(R.string.PreviosSaveTitle);
				// An absent stamp becomes "", which getDateTimeStr returns unchanged.
				String loaddata = settings.getString("saveDatetime0", "");
				loaddata = S01MainMenu.this.getDateTimeStr( activity, loaddata, errTitle );
				dialogdata = (TextView)findViewById(R.id.dialog_load_date);
				// The formatted date, which ends in a space, prefixes the confirm message.
				dialogdata.setText( loaddata + activity.getString( R.string.Message_ConfirmLoad ) );
				
				iButton_yes = (Button)findViewById(R.id.btn_load_yes);
				// Yes closes the dialog and moves to the scene that loads the saved reading.
				iButton_yes.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						//ダイヤログを閉じる
						dismiss();
						//占い履歴を読み込む
						S01MainMenu.this.setNextScene( new S10ALoadHexagram() );
					}
				});
				
				iButton_no = (Button)findViewById(R.id.btn_load_no);
				// No starts a fresh main-menu scene instead of staying in this one.
				iButton_no.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						//ダイヤログを閉じる
						dismiss();
						//メインに戻る
						S01MainMenu.this.setNextScene( new S01MainMenu() );
					}
				});
			
				iButton_buy = (Button)findViewById(R.id.btn_load_premium);
				// Closes the dialog and opens the premium URL through ACTION_VIEW without changing
				// scene.
				iButton_buy.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						//ダイヤログを閉じる
						dismiss();
						//購入
						Uri uri = Uri.parse( activity.getString( R.string.appPremiumURL ) );
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					    activity.startActivity(intent);
					}
				});
			}
				
		}
		
		/**
		 * The Back key acts like No; other keys go to Dialog's default handling.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event){
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				//ダイヤログを閉じる
				dismiss();
				//メインに戻る
				S01MainMenu.this.setNextScene( new S01MainMenu() );
			
				return true;
			}else {
				return super.onKeyDown(keyCode, event);
			}	
		}
	}
}
