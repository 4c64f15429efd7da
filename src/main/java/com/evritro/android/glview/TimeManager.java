/*
 * Static frame clock: time() samples the wall clock divided by slower_scale, minus paused time;
 * sync() paces frames by sleeping until the next deadline; pause() and resume() keep paused spans
 * out of currenttime.
 */
package com.evritro.android.glview;

public class TimeManager {
	public static long currenttime = 0;
	public static long passedtime = 0;
	public static long slower_scale = 1;	// 時間の伸縮値を指定
	public static long losstime = 0;
	public static long pausedtime = 0;
	public static long nextsync = 0;
	private static long wait_counter = 1;

	/*
	 * 現在時刻を取得、経過時間を算出
	 * return: 1frame分待ち終わってるなら true
	 *         まだ1frame分待たないといけないなら false
	 */
	public static boolean time() {
		long prevtime = currenttime;
		// slower_scale must be nonzero; a value of 2 makes the clock run at half rate.
		currenttime = (System.currentTimeMillis() / slower_scale)-losstime;
		passedtime = currenttime-prevtime;

		// Returns true once per slower_scale calls: with a scale of 3 the calls give false, false,
		// true.
		if (wait_counter < slower_scale) {
			wait_counter ++;
			return false;
		} else {
			wait_counter = 1;
			return true;
		}
	}

	/*
	 * 指定時間分だけ待つ
	 */
	public static boolean sync(long mseq) {
		long prevtime = currenttime;

		// すでに指定時間を越えてれば、
		// nextsyncを更新して処理を続ける
		if ( (System.currentTimeMillis() / slower_scale)-losstime <= nextsync ) {
			// 指定時刻まで待つ
			while ( (System.currentTimeMillis() / slower_scale)-losstime < nextsync ) {
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					// The interrupt is kept for the caller, and the wait ends early.
					Thread.currentThread().interrupt();
					break;
				}
			}
			time();
			nextsync = currenttime+mseq;
			passedtime = currenttime-prevtime;
			return true;
		} else {
			time();
			nextsync = currenttime+mseq;
			return false;
		}
	}

	public static void pause() {
		pausedtime = System.currentTimeMillis()/slower_scale;
	}

	public static void resume() {
		losstime += (System.currentTimeMillis()/slower_scale)-pausedtime;
	}
}
