/*
 * Contract for a model built by create, anchored to a base Bone, hideable, processed each frame
 * and drawn.
 */
package com.evritro.android.glview.globject;

import javax.microedition.khronos.opengles.GL10;

/**
 * Boneを基準にして扱うモデルのインターフェースです。
 *
 */
public interface ModelObject {
	public void create();
	public void setHidden(boolean enable);
	public Bone getBaseElement();
	public void process();
	public void draw(GL10 gl, float[] mvm);
}
