/*
 * Base for objects posed by one nine-float array: translation in 0–2, rotation angles in 3–5 and
 * scale in 6–8, edited through the set and add methods. setViewMatrix turns that array into a
 * local matrix, composes it with the caller's modelview and loads the result into OpenGL, leaving
 * it in both mvMatrix and mvm.
 */
package com.evritro.android.glview.globject;

import com.evritro.android.glview.ExtMath;

import javax.microedition.khronos.opengles.GL10;

/**
 * 座標、回転、拡大率を持つ要素の基底クラスです。
 *
 */
public abstract class Element {
	// 作業用
	private static float fm[] = new float[]{ 0,0,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0 };

	// 座標(0-2)、回転(3-5)、拡大率(6-8)
	protected float[] position = new float[]{ 0,0,0,0,0,0, 1,1,1 };
	/**
	 * Elementの姿勢行列です。
	 */
	protected float[] mvMatrix = new float[]{ 1,0,0,0, 0,1,0,0, 0,0,1,0, 0,0,0,1 };

	/**
	 * コンストラクタ
	 */
	public Element() {
	}

	/**
	 * Elementの座標を変更します。
	 */
	public void setPosition(float px, float py, float pz) {
		position[0] = px;
		position[1] = py;
		position[2] = pz;
	}

	/**
	 * Elementの座標を相対的に変更します。
	 */
	public void addPosition(float px, float py, float pz) {
		position[0] += px;
		position[1] += py;
		position[2] += pz;
	}
	/**
	 * Elementの回転値を変更します。
	 */
	public void setRotation(float rx, float ry, float rz) {
		position[3] = rx;
		position[4] = ry;
		position[5] = rz;
	}

	/**
	 * Elementの回転値を相対的に変更します。
	 */
	public void addRotation(float rx, float ry, float rz) {
		position[3] += rx;
		position[4] += ry;
		position[5] += rz;

		// 回転値を-360から360の範囲に収める
		for ( int i = 3; i < 6; i++ )
		{
			// Corrects each axis only once, so 350 plus 30 becomes 20, but a delta larger than 360
			// can leave an angle outside the range.
			if ( position[i] > 360.0f )
			{
				position[i] -= 360.0f;
			}
		}
		for ( int i = 3; i < 6; i++ )
		{
			if ( position[i] < -360.0f )
			{
				position[i] += 360.0f;
			}
		}
	}

	public void ajustRotationWithin180() {
		for ( int i = 3; i < 6; i++ ) {
			// Maps each angle into -180..180 with a single step per axis; for example, 270 becomes
			// -90.
			if ( position[i] > 180.0f ) {
				position[i] -= 360.0f;
			}
		}
		for ( int i = 3; i < 6; i++ ) {
			if ( position[i] < -180.0f ) {
				position[i] += 360.0f;
			}
		}
	}

	/**
	 * Elementの拡大率を変更します。
	 */
	public void setScale(float sx, float sy, float sz) {
		position[6] = sx;
		position[7] = sy;
		position[8] = sz;
	}

	/**
	 * Elementの拡大率を相対的に変更します。
	 */
	public void addScale(float sx, float sy, float sz) {
		position[6] += sx;
		position[7] += sy;
		position[8] += sz;
	}

	/**
	 * 座標、回転、拡大率の配列を返します。
	 */
	public float[] getPosition() {
		// Returns the live array, so callers such as Bone edit the pose directly.
		return position;
	}

	/**
	 * 座標、回転、拡大率から作った行列をmvmに掛け合わせ、
	 * 結果をmvmに書き戻してOpenGLに設定します。
	 * @param gl OpenGL描画に扱うGL10
	 * @param mvm ModelViewMatrix(MVM)
	 */
	public void setViewMatrix(GL10 gl, float[] mvm)
	{
		ExtMath.getRotMatrixZYX( position[3],position[4],position[5], fm );
		// Translation goes into 12–14 before scaling, which touches only 0–11, so the translation
		// stays unscaled.
		fm[ 12 ]=position[0]; fm[ 13 ]=position[1]; fm[ 14 ]=position[2];

		// 拡大率
		fm[ 0 ]*=position[6]; fm[ 1 ]*=position[6]; fm[ 2 ]*=position[6];  fm[ 3 ]*=position[6];
		fm[ 4 ]*=position[7]; fm[ 5 ]*=position[7]; fm[ 6 ]*=position[7];  fm[ 7 ]*=position[7];
		fm[ 8 ]*=position[8]; fm[ 9 ]*=position[8]; fm[ 10 ]*=position[8]; fm[ 11 ]*=position[8];

		// mvMatrixとmvmと合成
		ExtMath.MulMatrix4byMatrix4( mvMatrix, fm, mvm );
		// Writes the composed matrix back into mvm so that callers such as Bone.drawTree pass it
		// on to children.
		System.arraycopy( mvMatrix, 0, mvm, 0, 16 );
		gl.glLoadMatrixf( mvm, 0 );
	}
}
