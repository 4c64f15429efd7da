/*
 * Turns the table into a clock. The text shows the hour and minute, and the card demo replays
 * every minute or on a tap. The screen stays on from startup until exit. pre_process drives the
 * periodic demo from TimeManager.currenttime. mainThread rewrites the clock text only when the
 * minute changes. The trackball switches the world between high and low drawing quality.
 */
package com.evritro.android.tarotcardreading.scenario;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.evritro.android.glview.TimeManager;
import com.evritro.android.glview.globject.motion.MotionEventListener;
import com.evritro.android.tarotcardreading.Card;
import com.evritro.android.tarotcardreading.CardControllerEventListener;
import com.evritro.android.tarotcardreading.R;
import com.evritro.android.tarotcardreading.TarotWorld;

import java.util.Calendar;

public class S93ClockMode extends Scene implements MotionEventListener, CardControllerEventListener {
	
	private static final int ANIMATION_CAMERAMOVE = 1001;
	
	/**
	 * Time the demo last started; every start path updates it so the 60-second replay counts from
	 * the latest start.
	 */
	private long lastDemoTime = 0;
	private TranslateAnimation animText = null;
	private TextView c_text = null;
	/**
	 * Starts true, so the first trackball press switches to DRAWMODE_LOW.
	 */
	private boolean filt = true;
	/**
	 * -1 never equals a Calendar minute (0–59), so the first mainThread call always writes the
	 * clock text.
	 */
	private int last_m = -1;
	
	@Override
	public void startup(Activity activity) {
		m_world.getCards().setListener(this);
		c_text = (TextView)activity.findViewById(R.id.text_clock);
		// Slides the clock down from one text height above its place, with an overshoot.
		animText = new TranslateAnimation(0.0f, 0.0f, -c_text.getHeight(), 0.0f);
		animText.setDuration(800);
		animText.setInterpolator(new OvershootInterpolator(2.0f));
		c_text.startAnimation(animText);
		c_text.setVisibility(View.VISIBLE);
		
		Button btn_menu = (Button)activity.findViewById(R.id.button_menu);
		AlphaAnimation animButton = new AlphaAnimation(0.0f, 1.0f);
		animButton.setDuration(500);
		animButton.setStartOffset(0);
		animButton.setInterpolator(new LinearInterpolator());
		btn_menu.startAnimation(animButton);
		btn_menu.setVisibility(View.VISIBLE);
		
		// Keeps the display awake while the clock is up; exit clears the same flag.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void exit(Activity activity) {
		// Reverses the entry: the text slides up by its own height with an anticipate ease, then
		// is hidden.
		animText = new TranslateAnimation(0.0f, 0.0f, 0.0f, -c_text.getHeight());
		animText.setDuration(800);
		animText.setInterpolator(new AnticipateInterpolator(2.0f));
		c_text.startAnimation(animText);
		c_text.setVisibility(View.INVISIBLE);

		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// A tap restarts the demo and resets the timer, so the next automatic replay comes 60
			// s after the tap.
			m_world.getCards().doSceneFirstDemo(this, 50);
			lastDemoTime = TimeManager.currenttime;
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			filt = !filt;
			if (filt) {
				m_world.setDrawingMode(TarotWorld.DRAWMODE_HIGH);
			} else {
				m_world.setDrawingMode(TarotWorld.DRAWMODE_LOW);
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	public boolean onClick(View v) {
		switch (v.getId()) {
		case R.id.button_menu:
			setNextScene(new S01MainMenu());
			break;
	    default:
	    	break;
	    }
		return false;
	}

	@Override
	public void pre_process() {
		long ct;
		
		ct = TimeManager.currenttime;
		// Replays the demo when 60000 ms have passed since the last start. With lastDemoTime = 0
		// initially, the first frame triggers it at once.
		if (ct > lastDemoTime + 60000) {
			m_world.getCards().doSceneFirstDemo(this, 50);
			lastDemoTime = ct;
		}
	}

	@Override
	public void post_process() {
	}
	
	@Override
	public void animationDidFinished(int animationid) {
		switch (animationid) {
		case ANIMATION_CAMERAMOVE:	// カメラの移動が終了した
			// When the camera move finishes, the demo starts and the replay timer restarts from
			// now.
			m_world.getCards().doSceneFirstDemo(this, 50);
			lastDemoTime = TimeManager.currenttime;
			break;
		}
	}

	@Override
	public void mainThread(Activity activity) {
		Calendar c = Calendar.getInstance();
		if (c.get(Calendar.MINUTE) != last_m) {
			// Zero-padded 24-hour time, e.g. 9:05 in the evening shows as "21:05".
			c_text.setText(String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
			last_m = c.get(Calendar.MINUTE);
		}		
	}

	@Override
	public void willMoveCard(int animationid, Card card) {
		// Each card flashes just before it moves in the demo.
		card.flashLight(0.7f, 500, 1000);
	}
	@Override
	public void willMoveAllCards(int animationid) {
	}
	@Override
	public void didMoveAllCards(int animationid) {
	}
	@Override
	public void didMoveCard(int animationid, Card card) {
	}
}
