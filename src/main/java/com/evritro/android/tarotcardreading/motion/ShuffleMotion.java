/*
 * Moves one card in the shuffle view as a simple 2D physics body. Callers push linear and spin
 * velocity in through addVelocity, addRotationVelocity or trailedBy. Each process call adds that
 * velocity to the position array, decays it by the friction factor and bounces the card off a
 * square wall at ±5 on x and y. The array passed to setPosition or process is kept by reference
 * and read back by trailedBy, so one of those must run before trailedBy.
 */
package com.evritro.android.tarotcardreading.motion;

import com.evritro.android.glview.globject.motion.Motion;

public class ShuffleMotion extends Motion {

	//-----------------------------------------------------
	//定数定義
	//-----------------------------------------------------
	public static final float FRICFORCE_FINGER = 0.5f;
	/**
	 * Friction factors multiply every velocity once per process call; with 0.95 a speed of 2 drops
	 * to 1.9 after one step, while 0.5 halves it.
	 */
	public static final float FRICFORCE_SCROLL = 0.65f;
	public static final float FRICFORCE_SHAKE  = 0.95f;
	/**
	 * Serves both as the wall position on x and y and as the cap on each linear velocity component
	 * in addVelocity.
	 */
	private static final float MAX_WIDTH  = 5.0f;	//オブジェクトの動く範囲を格納
	
	/**
	 * Holds the caller's array itself, not a copy; only trailedBy reads it.
	 */
	private float[] pos;						//オブジェクトの位置を格納
	private float[] pos_velocity		= new float[]{0f,0f};	//速度

	private float rot_velocity			= 0f;		//回転速度

	private float frictional_force		= FRICFORCE_SHAKE;
													//摩擦力forceを設定する
													
	
	/***************************************************
	 * 現在移動中かを取得する.
	 * @return true:移動中 false:移動していない
	 ***************************************************/
	@Override
	public boolean isPlaying(){
		// Reports false whatever the current velocity is.
		return false;
	}

	/***************************************************
	 * このモーションでは何もしない.
	 * @param type			モーション種別
	 * @param pos_start		動きを始める始点
	 ***************************************************/
	@Override
	public void play(int type,float[] pos_start){}
	
	/***************************************************
	 * オブジェクトの位置を設定する.
	 * @param pos_in		現在のオブジェクトのposition
	 *                       postion[0] = x
	 *                       postion[1] = y
	 *                       postion[2] = z
	 *                       postion[3] = 上下を向く角度
	 *                       postion[4] = 左右を向く角度
	 *                       postion[5] = 左右傾き角度
	 ***************************************************/
	public void setPosition(float[] pos_in){
		pos = pos_in;
	}

	/***************************************************
	 * 経過処理を行う.
	 *   オブジェクトのpositionを更新する
	 *   
	 * @param pos_out	オブジェクトの位置を格納
	 *                  pos_out[0] = x
	 *                  pos_out[1] = y
	 *                  pos_out[2] = z                       
	 ***************************************************/
	@Override
	public void process(int type,float[] pos_out) {

		//位置を設定　Z軸は移動しない
		pos_out[0] = pos_out[0] + pos_velocity[0];
		// pos_out needs at least six entries, since index 5 holds the tilt angle updated below.
		pos_out[1] = pos_out[1] + pos_velocity[1];
		pos_out[2] = 0;

		//回転角度を設定
		pos_out[5] = pos_out[5] + rot_velocity;
		
		//摩擦力分、速度を減速させる。
		pos_velocity[0] = pos_velocity[0] * frictional_force;
		// Friction is applied before the wall checks, so a bounce reverses the already decayed
		// speed: an x speed of 2 becomes 1.9, and at the right wall it turns into -0.95.
		pos_velocity[1] = pos_velocity[1] * frictional_force;
		rot_velocity = rot_velocity * frictional_force;
		
		// On hitting a wall the coordinate is clamped and that velocity component is reversed at
		// half strength. Spin is replaced, not added, by 30 times the summed velocity times a
		// random factor in [0,1), so hits moving in opposite directions spin the card opposite
		// ways.
		if ( pos_out[0] < -MAX_WIDTH ){
			pos_out[0] = -MAX_WIDTH ; 
			pos_velocity[0] =  pos_velocity[0] * -0.5f;
			rot_velocity = 30 * (pos_velocity[0] + pos_velocity[1]) * (float)Math.random();
		}
		if ( pos_out[0] > MAX_WIDTH ){
			pos_out[0] = MAX_WIDTH  ; 	
			pos_velocity[0] =  pos_velocity[0] * -0.5f;
			rot_velocity = 30 * (pos_velocity[0] + pos_velocity[1]) * (float)Math.random();
		}
		if ( pos_out[1] < -MAX_WIDTH ){
			pos_out[1] = -MAX_WIDTH ; 
			pos_velocity[1] =  pos_velocity[1] * -0.5f;
			rot_velocity = 30 * (pos_velocity[0] + pos_velocity[1]) * (float)Math.random();
		}
		if ( pos_out[1] > MAX_WIDTH ){
			pos_out[1] = MAX_WIDTH  ; 
			pos_velocity[1] =  pos_velocity[1] * -0.5f;
			rot_velocity = 30 * (pos_velocity[0] + pos_velocity[1]) * (float)Math.random();
		}
		pos = pos_out;		//オブジェクトの位置を更新
	}


	//---------------------------------------------------------
	//摩擦力の設定
	//---------------------------------------------------------
	public void setFrictionalForce(float frictional_force_in){
		// Factors below 1 decay motion; a factor of 1 or more would keep it or make it grow on
		// every step.
		frictional_force = frictional_force_in;
	}
	
	//---------------------------------------------------------
	//速度を加えることで画面の慣性を演出する
	//---------------------------------------------------------
	public void addVelocity(float x,float y){
		// Example: a current x speed of 4 plus an input of 3 gives 7, which is clamped to 5 below.
		pos_velocity[0] = pos_velocity[0] + x;
		pos_velocity[1] = pos_velocity[1] + y;

		//X軸の移動速度の決定：最大速度にリミットをかける
		if (pos_velocity[0] > MAX_WIDTH) pos_velocity[0] = MAX_WIDTH;
		if (pos_velocity[0] < -MAX_WIDTH) pos_velocity[0]  = -MAX_WIDTH;

		//Y軸の移動速度の決定：最大速度にリミットをかける
		if (pos_velocity[1] > MAX_WIDTH) pos_velocity[1]  = MAX_WIDTH;
		if (pos_velocity[1] < -MAX_WIDTH) pos_velocity[1]  = -MAX_WIDTH;
	}
	
	//---------------------------------------------------------
	//回転速度を加えることで回転演出をする
	//---------------------------------------------------------
	public void addRotationVelocity(float rv){
		rot_velocity = rot_velocity + rv;
		
		// Caps accumulated spin at ±30 per step; spin set by trailedBy or by a wall bounce does
		// not pass through this cap.
		float max_ang = 30.0f;
		if ( rot_velocity >  max_ang)
			rot_velocity = max_ang;
		if ( rot_velocity <  -max_ang)
			rot_velocity = -max_ang;
	}
	
	//---------------------------------------------------------
	//速度をクリア
	//---------------------------------------------------------
	public void clearVelocity(){
		pos_velocity[0] = 0;
		pos_velocity[1] = 0;
		rot_velocity = 0;
	}

	//---------------------------------------------------------
	//対象物に追従する
	//---------------------------------------------------------
	public void trailedBy(float cx,float cy,float dx,float dy,boolean rot){
		// Linear velocity is overwritten with the leader's step rather than accumulated.
		pos_velocity[0] = dx;
		pos_velocity[1] = dy;
		
		// 回転角度
		// pos[0]			カードの位置
		// pos[1]			カードの位置
		//     cx			操作しているカードの位置　（トレースされる対象）
		//     cy			操作しているカードの位置　（トレースされる対象）
		//     dx			移動する位置
		//     dy			移動する位置
		if ( rot ){
			// 2D cross product of the card's offset from the leader and the leader's move. With
			// the card at (1,0), the leader at (0,0) and a move of (0,1), vr is 1 and spin grows
			// by 40; a move straight toward or away from the leader gives 0.
			float vr = ( pos[0] - cx) * dy - ( pos[1] - cy) * dx;
			float ratio = 40;
			rot_velocity = rot_velocity + (vr * ratio);
		}
	}

	
}
