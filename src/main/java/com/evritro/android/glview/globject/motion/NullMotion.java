/*
 * Motion that never changes the array and never reports playing.
 */
package com.evritro.android.glview.globject.motion;

public class NullMotion extends Motion {

	@Override
	public void play(int type, float[] pos) {
		
	}

	@Override
	public void process(int type, float[] pos) {
		
	}

	@Override
	public boolean isPlaying() {
		return false;
	}

}
