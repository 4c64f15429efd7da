/*
 * Scene base: subclasses build their objects in create and render them in draw.
 */
package com.evritro.android.glview.globject;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

abstract public class World {
	// コンストラクタ
	public World(){
		
	}
	
	// オブジェクトの生成
	public abstract void create();
	
	// 描画
	abstract public void draw(GL10 gl,Context context);
	
}
