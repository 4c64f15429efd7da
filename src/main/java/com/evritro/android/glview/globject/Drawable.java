/*
 * Contract for objects that update via process and then draw with a modelview matrix.
 */
package com.evritro.android.glview.globject;

import javax.microedition.khronos.opengles.GL10;

/**
 * 何らかの描画ができるようにするインターフェースです。
 *
 */
public interface Drawable {
	public void process();
	/**
	 * 何かを描画させます。matrixはモデルビュー行列です。
	 */
	public void draw(GL10 gl, float[] matrix);
}
