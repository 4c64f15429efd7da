/*
 * Moves one float through a chain of keys over time. play starts at key 0 after that key's delay.
 * Each process call then blends the value toward the current key's target and, once that key's
 * duration has passed, follows its next link. Keys link in index order by default, and setKeyIndex
 * can rewire the chain.
 */
package com.evritro.android.glview.globject.motion;

import com.evritro.android.glview.ExtMath;
import com.evritro.android.glview.TimeManager;

public class Fader {
	private class KeyValue {
		public int next = 0;
		public float value = 0;
		public long delay = 0;
		public long dulation = 0;
		public float anim_in = 0;
		public float anim_out = 0;
		
	}
	
	private KeyValue[] keys = null;
	
	private int cur_key = 0;
	private float cur_val = 0;
	private long keytime = 0;
	private boolean is_running = false;
	
	// コンストラクタ
	// キーの数を登録。デフォルトでは順番に進み、最後のキーで終了する。
	public Fader(int number_of_keys){
		keys = new KeyValue[number_of_keys];
		
		for(int i = 0;i < number_of_keys;i++){	
			keys[i] = new KeyValue();
			keys[i].next = i + 1;
			
		}
		// -1 ends the chain, and process stops running once it finishes such a key.
		keys[number_of_keys - 1].next = -1;
	}
	
	public float getValue(){
		return cur_val;
	}
	
	public void setValue(float value){
		cur_val = value;
	}
	
	/*
	 * キーにデータを登録する
	 * @param index		設定するキーの番号
	 * @param value		キーのフェード後の値
	 * @param delay		終了した場所からどれだけ待つか(msec)
	 * @param dulation	前回の場所からこのキーまでどれだけの時間でフェードするか(msec)
	 * @param in		フェードインのアニメカーブ
	 * @param out		フェードアウトのアニメカーブ
	 */
	public void setKeyValue(int index,float value,long delay,long dulation,float in,float out){
		keys[index].value = value;
		keys[index].delay = delay;
		keys[index].dulation = dulation;
		keys[index].anim_in = in;
		keys[index].anim_out = out;
	}
	
	/*
	 * キーの接続を行う
	 * @param index			この指定したキーの後のキー番号を指定する
	 * @param nextindex		次のキー番号
	 */
	public void setKeyIndex(int index,int nextindex){
		keys[index].next = nextindex;
	}
	
	/*
	 * フェード実行
	 * 登録したキーの値で実行する
	 */
	public void play(){
		cur_key = 0;
		keytime = TimeManager.currenttime + keys[0].delay;
		is_running = true;
	}
	
	public boolean isPlaying(){
		return is_running;
	}
	
	// 処理
	public void process(){
		if(is_running){
			long t = TimeManager.currenttime;
			if(t > keytime){
				t -= keytime;
				// d is how far this frame is past the key's duration. For example, a duration of
				// 500 with 520 ms of fading so far gives d = 20, so t clamps to 500 and the next
				// key's wait is shortened by 20 ms.
				long d = t - keys[cur_key].dulation;
				if(d > 0){
					t = keys[cur_key].dulation;
				}
				float f = ExtMath.getCurve((float)t / (float)(keys[cur_key].dulation),keys[cur_key].anim_in,keys[cur_key].anim_out);
				// Blends from the current value, not from a fixed start, so each frame closes part
				// of the remaining gap to the target.
				cur_val = cur_val * (1 - f) + keys[cur_key].value * f;
				
				if(d >= 0){
					if(keys[cur_key].next >= 0){
						cur_key = keys[cur_key].next;
						keytime = TimeManager.currenttime + keys[cur_key].delay - d;
					}else{
						is_running = false;
					}
				}
			}
		}
	}
}
