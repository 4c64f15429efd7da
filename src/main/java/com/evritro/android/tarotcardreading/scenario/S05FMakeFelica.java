/*
 * Sends the card at order 0 to another FeliCa device, either as a browser URL with a message or as
 * an intent carrying the card number. When the camera move reports ANIMATION_RISING, guide_status
 * advances and mainThread fades in the guide and both send buttons. A send button records mode,
 * hides the guide and activates FelicaController with this scene as listener. Its callbacks push
 * data on open, and on success, abort or error they close the controller and request the buttons
 * again. Callbacks only set flags, which mainThread turns into dialogs and view fades.
 */
package com.evritro.android.tarotcardreading.scenario;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.evritro.android.glview.globject.motion.MotionEventListener;
import com.evritro.android.tarotcardreading.Card;
import com.evritro.android.tarotcardreading.CardController;
import com.evritro.android.tarotcardreading.CardControllerEventListener;
import com.evritro.android.tarotcardreading.R;
import com.evritro.android.tarotcardreading.TCamera;
import com.evritro.android.tarotcardreading.felica.FelicaContollerEventListener;
import com.evritro.android.tarotcardreading.felica.FelicaController;

public class S05FMakeFelica extends Scene implements MotionEventListener, CardControllerEventListener, FelicaContollerEventListener {
	/**
	 * ID of the camera move started in startup; animationDidFinished waits for it to advance
	 * guide_status.
	 */
	private static final int ANIMATION_RISING					= 5001;		// カードが出てくるアニメ

	/* transition mode */
	private static final ComponentName INTENT_TARGET_COMPONENT_NAME	= new ComponentName("com.evritro.android.tarotcardreading", "com.evritro.android.tarotcardreading.MainActivity");
	/**
	 * mode selects what onSucceedOpen pushes: SENDURL sends a URL for a browser, and SENDINTENT
	 * sends an intent with the card number.
	 */
	private final int SENDURL	= 0;
	private final int SENDINTENT	= 1;

	private int		mode	= 0;
	/**
	 * Moves from 0 to 1 only on the first ANIMATION_RISING and from 1 to 2 once mainThread has
	 * shown the guide, so the guide appears at most once.
	 */
	private int		guide_status			= 0;				// 0:初期状態、 1:アニメーション後, 2:ガイド表示後
	/**
	 * is_shown_back and is_shown_switch hold the wanted visibility; mainThread compares each with
	 * isShown(), fades the views to match, then copies the real state back.
	 */
	private boolean	is_shown_back			= false;
	private boolean	is_shown_switch			= false;
	/* alert variable */
	private boolean	needs_alert				= false;
	private int		id_alert_title			= 0;
	private int		id_alert_body			= 0;

	/* anmation obejct */
	private View	view_guide				= null;		// ガイド
	private View	btn_2android			= null;		// Androidボタン
	private View	btn_2mobile				= null;		// モバイルボタン
	private View	btn_back				= null;		// Backボタン
	private View	img_felica2felica				= null;		// FeliCa通信中の画像

	/* message from string.xml */
	private String	received_message		= "";

	public S05FMakeFelica(){
		super();
	}

	@Override
	public void startup(Activity activity) {
		view_guide = activity.findViewById(R.id.lo_guideview);
		btn_2android = activity.findViewById(R.id.button_felica2android);
		btn_2mobile = activity.findViewById(R.id.button_felica2mobile);
		btn_back = activity.findViewById(R.id.button_back);
		img_felica2felica = activity.findViewById(R.id.felica2felica);

		// カード出現アニメーションの設定
		CardController cc = m_world.getCards();
		cc.setListener(this);
		cc.endShuffle();
		// A slow dim blink marks the idle state; every callback that ends a transfer restores it,
		// while the send buttons switch to a brighter, faster blink.
		cc.getCardWithOrder(0).blinkLight(0.3f, 0.0f, 1000, 1000, 0);
		cc.doSceneGetResult4Felica(0, null);

		// カメラを設定
		m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_FELICASELECTED, 2000.0f, 1500, ANIMATION_RISING, this);
		/* for output string resources */
		received_message = activity.getString(R.string.Message_felica);
	}

	@Override
	public void exit(Activity activity) {
		// Runs the same close and inactivate pair as the transfer-ending callbacks, so the
		// controller is shut down whenever the scene is left.
		FelicaController fc = FelicaController.getInstance();
		fc.close();
		fc.inactivateFelica();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onClick(View v) {
		Log.i("", "onClick ");
		switch (v.getId()) {

		case R.id.button_menu:
			confirmAndReturnMenu();
			break;

		case R.id.button_back:
			FelicaController fc = FelicaController.getInstance();
			// Only asks the controller to abort; the Back button and status image are reset by the
			// callbacks, not here.
			fc.abortPush();
			break;

		case R.id.button_felica2android:
			m_world.getCards().getCardWithOrder(0).blinkLight(0.9f, 0.75f, 800, 800, 0);
			// mode must be set before activateFelica, because onSucceedOpen reads it to choose
			// what to push.
			mode = SENDINTENT;
			hideButtonAndGuide();
			activateFelica();
			break;

		case R.id.button_felica2mobile:
			m_world.getCards().getCardWithOrder(0).blinkLight(0.9f, 0.75f, 800, 800, 0);
			mode = SENDURL;
			hideButtonAndGuide();
			activateFelica();
			break;

		default:
			// Any other view ID sets mode to -1, which onSucceedOpen ignores, so a later open
			// pushes nothing until a send button is pressed again.
			mode = -1;
			break;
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
  public void mainThread(Activity activity) {
    AlertDialog.Builder builder;
    AlphaAnimation  animAlpha;

    // need_reset is inherited; YES plays doSceneEnd4Felica and moves to S01MainMenu, while NO only
    // clears the inherited on_reset and leaves the scene as it was.
    if(need_reset == true){
      need_reset = false;
      builder = new AlertDialog.Builder(activity);
      builder.setTitle(activity.getString(R.string.DialogTitle_ToMenu))
        .setMessage(activity.getString(R.string.Message_ReturnToMenu))
        .setCancelable(false)
        .setPositiveButton(R.string.ButtonText_YES, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            m_world.getCards().doSceneEnd4Felica(0, null);
            setNextScene(new S01MainMenu());
          }
        })
        .setNegativeButton(R.string.ButtonText_NO, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            on_reset = false;
          }
        });
      AlertDialog alert = builder.create();
      alert.show();
    }

    if(needs_alert == true){
      needs_alert = false;
      builder = new AlertDialog.Builder(activity);
      // Title and body are the resource IDs stored by whichever error callback ran last; OK always
      // leads to the main menu.
      builder.setTitle(activity.getString(id_alert_title))
        .setMessage(activity.getString(id_alert_body))
        .setCancelable(false)
        .setPositiveButton(R.string.ButtonText_OK, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
			setNextScene(new S01MainMenu());
          }
        });
      AlertDialog alert = builder.create();
      alert.show();
    }
    /* view animation */
    if(guide_status == 1){
    	/* guideをINVISIBLE -> VISIBLEにするアニメーション */
    	TextView tv = (TextView) activity.findViewById(R.id.guide_textview);
    	tv.setText(R.string.hint_felica_send);
        animAlpha = new AlphaAnimation(0, 1);
        animAlpha.setDuration(500);
        animAlpha.setStartOffset(0);
        animAlpha.setInterpolator(new LinearInterpolator());
        view_guide.startAnimation(animAlpha);
        view_guide.setVisibility(View.VISIBLE);
    	// Requesting the send buttons here lets the switch block below fade them in during this
    	// same pass.
    	is_shown_switch = true;
    	guide_status = 2;
    }
    // Only btn_2android is checked; btn_2mobile always follows it.
    if(is_shown_switch != btn_2android.isShown()){
      /* 出現/消滅 */
      if(is_shown_switch == true){
        /* アニメーション開始 */
        animAlpha = new AlphaAnimation(0, 1);
        animAlpha.setDuration(500);
        animAlpha.setStartOffset(0);
        animAlpha.setInterpolator(new LinearInterpolator());
        btn_2android.startAnimation(animAlpha);
        btn_2mobile.startAnimation(animAlpha);
        btn_2android.setVisibility(View.VISIBLE);
        btn_2mobile.setVisibility(View.VISIBLE);
    } else {
    	/* アニメーション開始 */
    	animAlpha = new AlphaAnimation(1, 0);
    	animAlpha.setDuration(500);
    	animAlpha.setStartOffset(0);
    	animAlpha.setInterpolator(new LinearInterpolator());
        btn_2android.startAnimation(animAlpha);
        btn_2mobile.startAnimation(animAlpha);
    	btn_2android.setVisibility(View.GONE);
        btn_2mobile.setVisibility(View.GONE);
      }
      // Copying the real visibility back makes each change fade once instead of on every pass.
      is_shown_switch = btn_2android.isShown();
    }
    // The Back button shows while a push is pending: onSucceedOpen sets is_shown_back true, and
    // onSucceedPush and onAbortedPush set it false.
    if(is_shown_back != btn_back.isShown()){
      /* 出現/消滅 */
      if(is_shown_back == true){
        /* アニメーション開始 */
        animAlpha = new AlphaAnimation(0, 1);
        animAlpha.setDuration(500);
        animAlpha.setStartOffset(0);
        animAlpha.setInterpolator(new LinearInterpolator());
        btn_back.startAnimation(animAlpha);
        btn_back.setVisibility(View.VISIBLE);

        // The status image pulses between full and half alpha, 1000 ms each way, until the
        // fade-out below replaces this animation.
        AlphaAnimation anmBlink = new AlphaAnimation(1.0f, 0.5f);
    	anmBlink.setInterpolator(new LinearInterpolator());
    	anmBlink.setDuration(1000);
    	anmBlink.setRepeatCount(Animation.INFINITE);
    	anmBlink.setRepeatMode(Animation.REVERSE);
    	img_felica2felica.setVisibility(View.VISIBLE);
    	img_felica2felica.startAnimation(anmBlink);
    } else {
      /* アニメーション開始 */
      animAlpha = new AlphaAnimation(1, 0);
      animAlpha.setDuration(500);
      animAlpha.setStartOffset(0);
      animAlpha.setInterpolator(new LinearInterpolator());
      btn_back.startAnimation(animAlpha);
      btn_back.setVisibility(View.GONE);
      img_felica2felica.startAnimation(animAlpha);
      img_felica2felica.setVisibility(View.GONE);
    }
    is_shown_back = btn_back.isShown();
    }
  }

	@Override
	public void animationDidFinished(int id) {
		switch (id) {
		case ANIMATION_RISING:
			// The guard stops a repeated ANIMATION_RISING from showing the guide again once it has
			// reached 2.
			if(guide_status == 0){
				guide_status = 1;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void didMoveCard(int id, Card card) {
	}

	@Override
	public void willMoveAllCards(int id) {
	}

	@Override
	public void willMoveCard(int id, Card card) {
	}

	@Override
	public void didMoveAllCards(int id) {
	}

	private void hideButtonAndGuide() {
		AlphaAnimation animAlpha;

		animAlpha = new AlphaAnimation(1, 0);
		animAlpha.setDuration(1000);
		animAlpha.setStartOffset(0);
		animAlpha.setInterpolator(new LinearInterpolator());
		if(view_guide.isShown() == true){
			view_guide.startAnimation(animAlpha);	//アニメーション開始
			// INVISIBLE, unlike the GONE used for the buttons, keeps the guide's space in the
			// layout.
			view_guide.setVisibility(View.INVISIBLE);
		}

		// The buttons are not touched here; clearing is_shown_switch makes mainThread fade them
		// out on its next pass.
		is_shown_switch = false;
	}

	private void activateFelica() {
		FelicaController fc = FelicaController.getInstance();
		// The listener is set before activation so the open result reaches this scene.
		fc.setListener(this);
		fc.activateFelica();
	}

	@Override
	public void onSucceedOpen() {
		FelicaController fc = FelicaController.getInstance();
		// %02d pads the number to two digits. Card 5 upright gives card=05&position=normal and
		// intent value 5; reversed, it gives card=05&position=reverse and intent value 261,
		// because 256 is added after the URL is formatted.
		int cardno = m_world.getCards().getCardWithOrder(0).no;
	    String url = String.format("http://tarot.example/FeliCa/tarot?card=%02d&position=", cardno);

		if(m_world.getCards().getCardWithOrder(0).isNormalPosition()){
			url += "normal";
		} else {
			cardno += 256;
			url += "reverse";
		}

		// After either push starts, is_shown_back makes mainThread show Back and the pulsing
		// status image; with mode -1 neither is pushed nor shown.
		switch (mode) {
		case SENDURL:
			fc.pushToStartBrowser(url, received_message);
			is_shown_back = true;
			break;
		case SENDINTENT:
			fc.pushToSendIntentWithInt(INTENT_TARGET_COMPONENT_NAME, cardno);
			is_shown_back = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onSucceedPush() {
		// On success the Back button hides, the send buttons return and the card goes back to its
		// idle blink; closing the controller means the next send activates it again.
		is_shown_back = false;
		is_shown_switch = true;
		m_world.getCards().getCardWithOrder(0).blinkLight(0.3f, 0.0f, 1000, 1000, 0);
		/* close felica */
		FelicaController fc = FelicaController.getInstance();
		fc.close();
		fc.inactivateFelica();
	}

	@Override
	public void onAbortedPush() {
		is_shown_back = false;
		is_shown_switch = true;
		m_world.getCards().getCardWithOrder(0).blinkLight(0.3f, 0.0f, 1000, 1000, 0);
		/* close felica */
		FelicaController fc = FelicaController.getInstance();
		fc.close();
		fc.inactivateFelica();
	}


	@Override
	public void onFailedOpen() {
		// A failed open shows no dialog, unlike the three error callbacks below; it only closes
		// the controller and brings back the send buttons.
		FelicaController fc = FelicaController.getInstance();
		fc.close();
		fc.inactivateFelica();

		m_world.getCards().getCardWithOrder(0).blinkLight(0.3f, 0.0f, 1000, 1000, 0);

		is_shown_switch = true;
	}

	@Override
	public void onNeedInitFelica() {
	    /*---------------------*/
	    /* set allert message */
	    /*---------------------*/
	    id_alert_title = R.string.DialogTitle_Alert;
	    // The dialog itself is raised later by mainThread, and its OK button leaves for the main
	    // menu.
	    id_alert_body = R.string.Message_NeedInitFelica;
	    needs_alert = true;

		FelicaController fc = FelicaController.getInstance();
		fc.close();
		fc.inactivateFelica();

		m_world.getCards().getCardWithOrder(0).blinkLight(0.3f, 0.0f, 1000, 1000, 0);

		is_shown_switch = true;
	}

	@Override
	public void onLockedFelica() {
	    /*---------------------*/
	    /* set allert message */
	    /*---------------------*/
	    id_alert_title = R.string.DialogTitle_Alert;
	    id_alert_body = R.string.Message_LockedFelica;
	    needs_alert = true;

		FelicaController fc = FelicaController.getInstance();
		fc.close();
		fc.inactivateFelica();
		m_world.getCards().getCardWithOrder(0).blinkLight(0.3f, 0.0f, 1000, 1000, 0);

		is_shown_switch = true;
	}

	@Override
	public void onUnknownErrorFerica() {
	    /*---------------------*/
	    /* set allert message */
	    /*---------------------*/
	    id_alert_title = R.string.DialogTitle_Alert;
	    id_alert_body = R.string.Message_UnknownErrorFelica;
	    needs_alert = true;

		FelicaController fc = FelicaController.getInstance();
		fc.close();
		fc.inactivateFelica();

		m_world.getCards().getCardWithOrder(0).blinkLight(0.3f, 0.0f, 1000, 1000, 0);

		is_shown_switch = true;
	}
}
