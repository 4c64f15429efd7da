/*
 * Applies continuous per-axis motion to one triple of a 9-float array. Each axis either stays
 * still, spins linearly with wrapping, or swings on a sine wave around the values captured at
 * play. process does nothing until play has set is_playing and copied the starting values, yet
 * isPlaying reports true at all times.
 */
package com.evritro.android.glview.globject.motion;

import com.evritro.android.glview.TimeManager;

public class PermanentMotion extends Motion {

	/*
	 * 定常運動オブジェクト
	 */
	
	private static final float FADERWIDTH = 0.02f;
	
	/*
	 * TYPE_NONE			何もしない
	 * TYPE_LINEAR_ROTATE	リニアに回転
	 * TYPE_SIN				定常的にSIN波
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_LINEAR_ROTATE = 1;
	public static final int TYPE_SIN = 2;

	
	/*
	 * 0:スピード
	 * 1:振れ幅
	 */
	private float[] velocity = new float[]{0,0,0};
	private float[] width = new float[]{0,0,0};
	/**
	 * Current sine amplitude, eased toward width by at most FADERWIDTH per frame so width
	 * changes do not jump.
	 */
	private float[] cur_width = new float[]{0,0,0};
	
	/**
	 * Used only by TYPE_SIN, where it shifts the centre of the swing.
	 */
	private float[] offsets = new float[]{0,0,0};
	
	private int[] m_type = new int[3];
	private boolean is_playing = false;
	
	private long start_time;
	private double rad;
	
	/**
	 * Holds all nine floats copied at play; the sine axes swing around these values.
	 */
	private float[] bckup = new float[9];
	
	public void setVelocity(float x,float y,float z){
		velocity[0] = x;
		velocity[1] = y;
		velocity[2] = z;
	}
	public void setWidth(float x,float y,float z){
		width[0] = x;
		width[1] = y;
		width[2] = z;
	}
	public void setPermanentMotionType(int x,int y,int z){
		m_type[0] = x;
		m_type[1] = y;
		m_type[2] = z;
	}
	public void setOffset(float x,float y,float z){
		offsets[0] = x;
		offsets[1] = y;
		offsets[2] = z;
	}
	public void setMinRad(float rad){
	}
	
	@Override
	public boolean isPlaying() {
		return true;
	}

	@Override
	public void play(int type, float[] pos) {
		is_playing = true;
		start_time = TimeManager.currenttime;
		System.arraycopy(pos, 0, bckup, 0, 9);
		// The amplitude restarts at zero so the swing fades in. For example, a width of 0.1 is
		// reached after five process calls at 0.02 each.
		cur_width[0] = 0;
		cur_width[1] = 0;
		cur_width[2] = 0;
	}

	@Override
	public void process(int type, float[] pos) {
		// Scales per-call steps by elapsed time against a baseline of 30: a passedtime of 30
		// applies velocity once, and 60 applies it twice.
		float movingratio = TimeManager.passedtime / 30.0f;
		
		if(is_playing == true){
			for(int i = 0;i < 3;i++){
				int idx = type * 3 + i;
				
				switch(m_type[i]){
				case TYPE_NONE:
					break;
				case TYPE_LINEAR_ROTATE:
					pos[idx] += velocity[i] * movingratio;
					// Wraps by one turn, keeping the angle within -360..360. For example, 355 plus
					// a step of 10 becomes 5.
					if(pos[idx] > 360){
						pos[idx] -= 360;
					}
					if(pos[idx] < -360){
						pos[idx] += 360;
					}
					break;
				case TYPE_SIN:
					// velocity is angular speed in radians per second here.
					rad = (double)(TimeManager.currenttime - start_time) / 1000.0 * velocity[i];
					pos[idx] = bckup[idx] + (float)Math.sin(rad) * cur_width[i] + offsets[i];
					if(cur_width[i] != width[i]){
						float p = width[i] - cur_width[i];
						if(p > FADERWIDTH){
							p = FADERWIDTH;
						}
						if(p < -FADERWIDTH){
							p = -FADERWIDTH;
						}
						cur_width[i] += p;
					}
					break;
				default:
					break;
				}
			}
		}
	}

}
