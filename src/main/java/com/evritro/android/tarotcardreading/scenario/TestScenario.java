/*
 * A scene that does nothing: startup, exit and the frame hooks are empty, and every input handler
 * returns false. It inherits the base mainThread and its confirmation dialog.
 */
package com.evritro.android.tarotcardreading.scenario;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public class TestScenario extends Scene {

	@Override
	public void startup(Activity activity) {
	}

	@Override
	public void exit(Activity activity) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both actions fall through to return false, the same as any other event.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return false;
	}
	
	@Override
	public boolean onClick(View v) {
		return false;
	}

	@Override
	public void post_process() {
	}

	@Override
	public void pre_process() {
	}
}
