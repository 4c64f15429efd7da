/*
 * Base for motions that animate one triple of a float array. The type constants select the triple
 * at offset type*3, and the listener is told the id when a motion ends.
 */
package com.evritro.android.glview.globject.motion;

public abstract class Motion {
	public static final int POSITION	= 0;
	public static final int ROTATION	= 1;
	public static final int SCALE		= 2;
	
	protected MotionEventListener _listener = null;
	protected int _id;
	
	public void setListener(MotionEventListener listener,int id){
		_listener = listener;
		_id = id;
	}
	
	abstract public void play(int type,float[] pos);
	abstract public void process(int type,float[] pos);
	abstract public boolean isPlaying();
}
