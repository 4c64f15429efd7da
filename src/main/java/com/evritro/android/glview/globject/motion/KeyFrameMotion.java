/*
 * Tweens one triple of a float array, found at offset type*3, through a chain of keyframe targets.
 * play heads for key 0 from the current values. Each process call interpolates from a saved start
 * toward the target using an ExtMath curve, and on completion startTweening chains to next_key and
 * carries over the extra time. Reaching END_OF_KEY stops playback and notifies the listener.
 */
package com.evritro.android.glview.globject.motion;

import com.evritro.android.glview.ExtMath;
import com.evritro.android.glview.TimeManager;

public class KeyFrameMotion extends Motion {
	// キーの指定番号
	public static int END_OF_KEY = -1;
	
	// キーの数
	private int nb_key;
	
	// 目的地を格納
	private float[][] keypos;
	
	// キーの時間
	private float[] keytime;
	
	// キーの動きの指定
	private float[/*key_index*/] keyin;
	private float[/*key_index*/] keyout;
	
	// 次のキーの指定
	private int[] next_key;
	
	private int current_key;
	
	// 終了時間
	private long end_time;
	private long start_time;
	
	// 移動量と開始位置
	public float[] dpos;
	public float progress;
	public float[] spos;
	
	
	public boolean is_playing;
	
	// コンストラクタ
	// キーの数を指定する
	public KeyFrameMotion(int keys){
		nb_key = keys;
		keypos = new float[nb_key][];
		
		for(int i = 0;i < nb_key;i++){
			keypos[i] = new float[3];
		}
		
		keytime = new float[nb_key];
		keyin = new float[nb_key];
		keyout = new float[nb_key];
		next_key = new int[nb_key];
		
		// Stays -1 until the first startTweening.
		current_key = -1;
		
		dpos = new float[3];
		spos = new float[3];
		
		is_playing = false;
		
		for(int i = 0;i < nb_key;i++){
			cleanKey(i);
		}
	}
	
	// クリーンアップ
	public void cleanKey(int index){
		for(int i = 0;i < 3;i++){
			keypos[index][i] = 0;
		}
		keytime[index] = 0;
		keyin[index] = 0;
		keyout[index] = 0;
		
		next_key[index] = END_OF_KEY;
	}
	
	// 設定
	// index		: キーの位置を設定
	// x,y,z		: キーの位置
	public void setKey(int index,float x,float y,float z){
		keypos[index][0] = x;
		keypos[index][1] = y;
		keypos[index][2] = z;
	}
	
	public void setNextKey(int index,int key_index){
		next_key[index] = key_index;
	}
	
	public void setNextKeyTime(int index,float key_time){
		keytime[index] = key_time;
	}
	
	public void setNextCurveParameter(int index,float anim_in,float anim_out){
		keyin[index] = anim_in;
		keyout[index] = anim_out;
	}
	
	/*
	 * 内部専用
	 * アニメーション実行
	 * @param type		運動パラメータの種類を指定
	 * @param pos		パラメータの指定
	 * @param index		キーフレーム指定
	 * @param time		オフセット時間(msec)
	 */
	public void startTweening(int type,float[] pos,int index,long time){
		// At the end of the chain the triple keeps the last key's values.
		if(index == END_OF_KEY){
			is_playing = false;
			if(_listener != null){
				_listener.animationDidFinished(_id);
			}
			return;
		}
		
		is_playing = true;
		current_key = index;
		progress = 0;
		// 移動量
		start_time = TimeManager.currenttime - time;
		// keytime[i] is the duration, in ms, of the move to key i.
		end_time = start_time + (long)keytime[current_key];
		// The start values are copied because pos is the same array that process writes into.
		System.arraycopy(pos,type * 3,spos,0,3);
		
		for(int i = 0;i < 3;i++){
			dpos[i] = keypos[index][i] - pos[type * 3 + i];
		}
	}
	
	/*
	 * 実行開始
	 * 
	 * @param type			運動パラメータの種類を指定
	 * @param position		3軸の座標(配列の数を3の倍数にすること、座標順初期値等)
	 */
	public void play(int type,float[] pos){
		startTweening(type,pos,0,0);
	}
	
	// 処理
	public void process(int type,float[] position){
		if(is_playing){
			if(TimeManager.currenttime >= start_time){
				// 進捗状況
				float progress_time = (float)(TimeManager.currenttime - start_time) / keytime[current_key];
				// Past the key's duration the curve is skipped and progress is pinned to 1, so the
				// triple lands exactly on the key.
				if(progress_time > 1){
					progress = 1;
				}else{
					progress = ExtMath.getCurve(progress_time,keyin[current_key],keyout[current_key]);
				}
				position[type * 3] = spos[0] + dpos[0] * progress;
				position[type * 3 + 1] = spos[1] + dpos[1] * progress;
				position[type * 3 + 2] = spos[2] + dpos[2] * progress;
				
				// Passes the time since end_time as the extra time for the next key.
				if(progress >= 1){
					// 超過した時間をずらして次のキーに送る
					startTweening(type,position,next_key[current_key],TimeManager.currenttime - end_time);
				}
			}
		}
	}
	
	public boolean isPlaying(){
		return is_playing;
	}
}
