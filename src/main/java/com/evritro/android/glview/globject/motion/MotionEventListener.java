/*
 * Callback that receives the id of a finished motion.
 */
package com.evritro.android.glview.globject.motion;

public interface MotionEventListener {
	abstract public void animationDidFinished(int id);
}
