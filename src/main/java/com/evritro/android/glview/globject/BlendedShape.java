/*
 * Interpolates between keyframe shapes that share a vertex count. addShape fills each key's xyz
 * vertex and rgba color arrays in order. setProgress maps a 0–1 progress onto a key pair and a
 * fraction, and the getters blend that pair into output arrays that are reused on every call.
 * setProgress must run before either getter, because current_key starts at -1.
 */
package com.evritro.android.glview.globject;

import com.evritro.android.glview.ExtMath;

/**
 * 任意の複数のShapeより、その間の形状を作る
 */
public class BlendedShape {

	private float[][] vtx_key = null;
	private float[][] col_key = null;
	private float[] vtx_gap = null;
	private float[] col_gap = null;
	private float[] vtx_out = null;
	private float[] col_out = null;
	int nb_key;
	int nb_vertex;
	private int n;
	int current_key;
	float key_progress;

	/*
	 * コンストラクタ
	 */
	public BlendedShape(int keys, int vertices) {
		nb_key = keys;
		nb_vertex = vertices;
		vtx_key = new float[nb_key][];
		col_key = new float[nb_key][];
		for (int i = 0 ; i < nb_key ; i++) {
			vtx_key[i] = new float[nb_vertex*3];
			col_key[i] = new float[nb_vertex*4];
		}
		vtx_gap = new float[nb_vertex*3];
		vtx_out = new float[nb_vertex*3];
		col_gap = new float[nb_vertex*4];
		col_out = new float[nb_vertex*4];
		n = 0;
		current_key = -1;
	}

	public void addShape(float[] vertex, float[] color) {
		// Copies into the next free key slot; calling this more than keys times runs past the end
		// of vtx_key.
		System.arraycopy(vertex, 0, vtx_key[n], 0, nb_vertex*3);
		System.arraycopy(color, 0, col_key[n], 0, nb_vertex*4);
		n++;
	}

	/*
	 * 進行度(0.0から1.0)をカーブで補正して設定する
	 */
	public void setProgress(float progress) {
		float p;

		if (progress > 1.0f) {
			progress = 1.0f;
		}
		if (progress < 0.0f) {
			progress = 0.0f;
		}
		p = ExtMath.getCurve(progress, 2.0f, 0.0f);

		int newkey;
		// 末尾の場合
		if (p == 1.0f) {
			newkey = nb_key-2;
			key_progress = 1.0f;
		// 末尾以外
		} else {
			// パーセンテージから、キーNoと、キー間の場所を計算
			key_progress = (nb_key-1) * p;
			newkey = (int)key_progress;
			key_progress -= newkey;
		}
		// キーが変化した場合に把握しやすい差分値を、あらかじめ求めておく
		if (current_key != newkey) {
			current_key = newkey;
			for (int i = 0 ; i < nb_vertex*3 ; i++) {
				vtx_gap[i] = vtx_key[current_key+1][i] - vtx_key[current_key][i];
			}
			for (int i = 0 ; i < nb_vertex*4 ; i++) {
				col_gap[i] = col_key[current_key+1][i] - col_key[current_key][i];
			}
		}
	}

	public float[] getBlendedVertexArray() {
		for (int i = 0 ; i < nb_vertex*3 ; i++) {
			vtx_out[i] = vtx_key[current_key][i] + vtx_gap[i]*key_progress;
		}
		return vtx_out;
	}

	public float[] getBlendedColorArray() {
		for (int i = 0 ; i < nb_vertex*4 ; i++) {
			col_out[i] = col_key[current_key][i] + col_gap[i]*key_progress;
		}
		return col_out;
	}
}
