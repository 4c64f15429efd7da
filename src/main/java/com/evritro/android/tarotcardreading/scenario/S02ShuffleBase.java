/*
 * Shared shuffle logic for the shuffle scenes: touch, trackball and accelerometer shakes move the
 * cards, but only after a subclass calls ready(). startup resets the flags, registers for
 * accelerometer events and fades in the buttons with Next disabled; exit undoes the listener, card
 * listener and shuffle mode. The first didMoveAllCards after ready() starts the shuffle once. The
 * first shuffle input of any kind calls showNextButton, which enables Next, hides the guide and
 * turns on shuffle mode in the world.
 */
package com.evritro.android.tarotcardreading.scenario;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import com.evritro.android.glview.TimeManager;
import com.evritro.android.glview.globject.motion.MotionEventListener;
import com.evritro.android.tarotcardreading.Card;
import com.evritro.android.tarotcardreading.CardControllerEventListener;
import com.evritro.android.tarotcardreading.R;

import java.util.List;

public abstract class S02ShuffleBase extends Scene implements SensorEventListener, CardControllerEventListener, MotionEventListener {
	/**
	 * Set only by ready(); cleared by startup, exit and disableUserInteraction. It gates every
	 * input path and pre_process.
	 */
	private boolean is_ready_for_shuffle = false;
	/**
	 * Set in startup and cleared on the first didMoveAllCards after ready(), so startShuffle runs
	 * once per startup.
	 */
	private boolean is_waiting_for_shuffle = false;
	/**
	 * acc_dx and acc_dy are a slowly following baseline of the accelerometer x and y readings,
	 * used to separate shakes from steady tilt.
	 */
	private float acc_dx = 0f;
	private float acc_dy = 0f;
	/**
	 * False until the first sample seeds the baseline.
	 */
	private boolean is_acc_runing = false;
	/**
	 * Ensures showNextButton runs once even though many inputs check it.
	 */
	private boolean is_showing_next_button = false;
	/**
	 * TimeManager time before which shakes are ignored.
	 */
	private long allow_shake_time = 0;
	
	protected Button btn_menu = null;
	protected Button btn_next = null;
	protected View view_guide = null;

	@Override
	public void startup(Activity activity) {
		is_ready_for_shuffle = false;
		is_waiting_for_shuffle = true;
		
		SensorManager sm = (SensorManager)activity.getSystemService(Activity.SENSOR_SERVICE);
		List<Sensor> sl = sm.getSensorList(Sensor.TYPE_ACCELEROMETER);
		
		// On a device with no accelerometer, nothing is registered and shake shuffling never
		// occurs.
		if(!sl.isEmpty()) {
			sm.registerListener(this, sl.get(0), SensorManager.SENSOR_DELAY_GAME);
		}		

		btn_menu = (Button)activity.findViewById(R.id.button_menu);
		btn_next = (Button)activity.findViewById(R.id.button_next);
		view_guide = activity.findViewById(R.id.lo_guideview);
		
		AlphaAnimation animButton = new AlphaAnimation(0, 1);
		animButton.setDuration(500);
		animButton.setStartOffset(0);
		animButton.setInterpolator(new LinearInterpolator());
		
		btn_menu.startAnimation(animButton);
		btn_menu.setVisibility(View.VISIBLE);		
		
		// Next stays disabled until showNextButton runs.
		btn_next.setEnabled(false);
		btn_next.startAnimation(animButton);
		btn_next.setVisibility(View.VISIBLE);
	}

	@Override
	public void exit(Activity activity) {
		is_ready_for_shuffle = false;

		SensorManager sm = (SensorManager)activity.getSystemService(Activity.SENSOR_SERVICE);
		// Stops onSensorChanged calls once the scene is left.
		sm.unregisterListener(this);
		
		m_world.getCards().setListener(null);
		
		AlphaAnimation animButton = new AlphaAnimation(1, 0);
		animButton.setDuration(300);
		animButton.setStartOffset(0);
		animButton.setInterpolator(new LinearInterpolator());

		btn_next.startAnimation(animButton);
		btn_next.setVisibility(View.INVISIBLE);

		// Undoes the setShuffle(true) made by showNextButton.
		m_world.setShuffle(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before ready(), every touch event only lifts the finger, so cards are never dragged.
		if(!is_ready_for_shuffle) {
			m_world.getCards().shuffleUpFinger();
		} else {
			float[] pos = {0, 0};
			// Converts screen coordinates into table coordinates, written into pos.
			m_world.getTable().getPositionOnTable(pos, event.getX(), event.getY());
			
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				m_world.getCards().shuffleDownFinger(pos);
				break;

			case MotionEvent.ACTION_UP :
				m_world.getCards().shuffleUpFinger();
				break;
			case MotionEvent.ACTION_MOVE :
				// The first drag counts as shuffling and reveals Next.
				if(!is_showing_next_button) {
					showNextButton();
				}
				m_world.getCards().shuffleMovedFinger(pos);
				break;
			}
		}
		
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if(is_ready_for_shuffle) {
			if(event.getAction() == MotionEvent.ACTION_MOVE) {
				if(!is_showing_next_button) {
					showNextButton();
				}				
				m_world.getCards().trackballShuffle(event.getX(), event.getY());
			} else if(event.getAction() == MotionEvent.ACTION_DOWN) {
				if(!is_showing_next_button) {
					showNextButton();
				}				
				m_world.getCards().blastShuffle();
			}
		}
		return false;
	}

	@Override
	public boolean onClick(View v) {
		if(v.getId() == R.id.button_menu) {
			setNextScene(new S01MainMenu());
		}
		
		return false;
	}

	@Override
	public void pre_process() {
		if(is_ready_for_shuffle) {
			m_world.getCards().shuffleIndex();
		}
	}

	@Override
	public void post_process() {}

	@Override
	public void animationDidFinished(int id) {}

	@Override
	public void didMoveAllCards(int id) {
		// An event before ready() is ignored, and once the shuffle has started, later events are
		// ignored too.
		if(is_waiting_for_shuffle && is_ready_for_shuffle) {
			is_waiting_for_shuffle = false;
			allow_shake_time = TimeManager.currenttime + 1000;	// 動き始めたら1000msecはシェイクを無視する
			m_world.getCards().startShuffle();
		}
	}

	@Override
	public void willMoveAllCards(int id) {}

	@Override
	public void didMoveCard(int id, Card card) {}

	@Override
	public void willMoveCard(int id, Card card) {}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Skips samples before ready() and during the grace period set in didMoveAllCards.
		if(!is_ready_for_shuffle || TimeManager.currenttime < allow_shake_time) {
			return;
		}
		
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			if(is_acc_runing) {
				if(is_ready_for_shuffle) {
					// Low-pass filter that blends 10% of each new sample into the baseline;
					// subtracting the baseline leaves the sudden part. Example: baseline 0, sample
					// 10 gives baseline 1 and residual 9, which passes the threshold of 8.
					acc_dx = event.values[0] * 0.1f + acc_dx * 0.9f;
					acc_dy = event.values[1] * 0.1f + acc_dy * 0.9f;
					
					float acc_hx = event.values[0] - acc_dx;
					float acc_hy = event.values[1] - acc_dy;
					
					// A shake is a residual beyond ±8 on either axis; the stricter time check
					// still holds.
					if(TimeManager.currenttime > allow_shake_time && 
							(acc_hx > 8 || acc_hx < -8 || acc_hy > 8 || acc_hy < -8)) {
						if(!is_showing_next_button) {
							showNextButton();
						}
						// The cards get the residual with its sign reversed.
						m_world.getCards().shakeShuffle(-acc_hx, -acc_hy);
					}
				}
			} else {
				// Seeding with the first sample avoids a false shake: starting from 0 with gravity
				// around 9.8 on one axis would give a residual of about 8.8, above 8.
				acc_dx = event.values[0];
				acc_dy = event.values[1];
				is_acc_runing = true;
			}
		}
	}

	/**
	 * Called by subclasses once their opening card move has ended; enables all input paths.
	 */
	protected void ready() {
		is_ready_for_shuffle = true;
		m_world.getCards().shuffleDownFinger(new float[] {0,0});
		m_world.getCards().shuffleUpFinger();	// 指をうまく画面からはじき出してカードから離す
	}
	
	protected void showNextButton() {
		is_showing_next_button = true;
		btn_next.setEnabled(true);

		AnimationSet set = new AnimationSet(false);
		// Next shrinks from double size to normal, anchored at its bottom-right corner, while
		// fading in over 500 ms. Meanwhile the guide fades out over 1000 ms.
		ScaleAnimation animScale = new ScaleAnimation(2, 1, 2, 1, ScaleAnimation.RELATIVE_TO_SELF, 1f, ScaleAnimation.RELATIVE_TO_SELF, 1f);
		AlphaAnimation animAlpha = new AlphaAnimation(0, 1);
		AccelerateInterpolator ai = new AccelerateInterpolator();
		
		set.addAnimation(animScale);
		set.addAnimation(animAlpha);
		set.setDuration(500);
		set.setStartOffset(0);
		set.setInterpolator(ai);
		
		AlphaAnimation animAlpha2 = new AlphaAnimation(1, 0);
		animAlpha2.setDuration(1000);
		animAlpha2.setStartOffset(0);
		animAlpha2.setInterpolator(ai);

		btn_next.startAnimation(set);
		view_guide.startAnimation(animAlpha2);
		btn_next.setVisibility(View.VISIBLE);
		view_guide.setVisibility(View.INVISIBLE);
		
		m_world.setShuffle(true);
	}
	
	protected void disableUserInteraction() {
		// Only clears the ready flag, which blocks every input path, pre_process and the
		// startShuffle start.
		is_ready_for_shuffle = false;
	}
}
