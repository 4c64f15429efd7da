/*
 * Element that runs three motion slots indexed 0–2, each with a playing motion, a queued motion
 * and a start time. setNextMotion queues a motion, and play starts it now or schedules it. process
 * starts queued motions that are due, then steps every player against the shared position array.
 * NullMotion fills every slot, so none is null.
 */
package com.evritro.android.glview.globject;

import com.evritro.android.glview.TimeManager;
import com.evritro.android.glview.globject.motion.Motion;
import com.evritro.android.glview.globject.motion.NullMotion;

/**
 * モーションを再生できるElementです。
 * 3種類のモーションの再生中のものと予約されたものを持ちます。
 *
 */
public class MotionElement extends Element {

	private Motion player[] = new Motion[3];
	private Motion queue[] = new Motion[3];
	private long next_time[] = new long[3];

	public MotionElement() {
		player[0] = new NullMotion();
		player[1] = new NullMotion();
		player[2] = new NullMotion();
		queue[0] = new NullMotion();
		queue[1] = new NullMotion();
		queue[2] = new NullMotion();
		next_time[0] = -1;
		next_time[1] = -1;
		next_time[2] = -1;
	}

	public void setNextMotion(int type, Motion next_motion) {
		// Clears the current player's listener; the queued motion starts only through play or when
		// its time comes due.
		player[type].setListener(null, 0);
		queue[type] = next_motion;
	}
	public Motion getMotion(int type) {
		return player[type];
	}

	public void play() {
		play(Motion.POSITION, 0);
		play(Motion.ROTATION, 0);
		play(Motion.SCALE, 0);
	}
	public void play(long milliseconds) {
		long t = TimeManager.currenttime;
		next_time[0] = t+milliseconds;
		next_time[1] = t+milliseconds;
		next_time[2] = t+milliseconds;
	}
	public void play(int type, long milliseconds) {
		// A delay of zero or less starts the motion at once; a positive delay leaves the start to
		// process.
		if (milliseconds > 0) {
			next_time[type] = TimeManager.currenttime+milliseconds;
		} else {
			player[type] = queue[type];
			player[type].play(type, position);
			next_time[type] = -1;
		}
	}

	public synchronized void process()
	{
		// setNextMotion で予約した次の動きを、指定時刻を過ぎたら再生
		for ( int i = 0; i < 3; i++ ) {
			if ( next_time[i] > 0 ) {
				// The comparison is strict, so a motion starts on the first tick after its
				// scheduled time.
				if ( TimeManager.currenttime > next_time[i] ) {
					player[i] = queue[i];
					player[i].play(i, position);
					next_time[i] = -1;
				}
			}

			player[i].process(i, position);
		}
	}

	public boolean isPlaying() {
		return player[0].isPlaying() || player[1].isPlaying() || player[2].isPlaying();
	}

	public boolean isPlaying(int type) {
		return player[type].isPlaying();
	}
}
