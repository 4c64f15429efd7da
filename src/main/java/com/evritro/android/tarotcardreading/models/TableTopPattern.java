/*
 * Draws the glowing pattern as a quad with the same placement as TableTopModel. Its brightness
 * comes from a fader read on each draw. The value is written as every vertex colour and added onto
 * the frame with depth testing off. startBlink and stopBlink replace the fader to begin or end the
 * glow.
 */
package com.evritro.android.tarotcardreading.models;

import com.evritro.android.glview.GLTextureBank;
import com.evritro.android.glview.globject.PolygonModelS;
import com.evritro.android.glview.globject.motion.Fader;
import com.evritro.android.tarotcardreading.TarotGLView;

import javax.microedition.khronos.opengles.GL10;

/**
 * テーブル・天面ポリゴン
 *
 */
public class TableTopPattern extends PolygonModelS {
	public static final float TABLE_HALF_HEIGHT = 7.0f;
	public static final float TABLE_HALF_WIDTH = 7.0f;
	public static final float TABLE_HALF_DEPTH = 8.0f;
	// 頂点座標の指定
	static private  final float[] vertexArray = {
			-TABLE_HALF_WIDTH,TABLE_HALF_HEIGHT,TABLE_HALF_DEPTH,
			-TABLE_HALF_WIDTH,-TABLE_HALF_HEIGHT,TABLE_HALF_DEPTH,

			TABLE_HALF_WIDTH,-TABLE_HALF_HEIGHT,TABLE_HALF_DEPTH,
			TABLE_HALF_WIDTH,TABLE_HALF_HEIGHT,TABLE_HALF_DEPTH,
			
			};

	// UV座標
	static private  final float[] uvArray = {
			0.001f,0.001f,
			0.001f,0.999f,
			0.999f,0.999f,
			0.999f,0.001f,
			};
	
	/**
	 * Holds 4 vertices times RGBA, which is 16 floats. draw overwrites all of them each frame.
	 */
	private static float[] colorArray = {	
		1,1,1,0	,
		1,1,1,0	,
		1,1,1,0	,
		1,1,1,0	
};
	
	
	public boolean ignore = false;

	private Fader fader=null;
	
	public TableTopPattern() {
		make(null, vertexArray, uvArray, colorArray);

		// TextureID
		texture_id = GLTextureBank.getBank().getTextureID(TarotGLView.TEXID_TABLE_HEXAGRAM);
		
		setScale(1.0f, 1.0f, 1.0f);
		// Sets up a fader before the first draw, because draw calls fader.process() without a null
		// check.
		stopBlink();
	}

	@Override
	public final void draw(GL10 gl) {
		if(!ignore) {
		// 頂点座標の指定
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture_id);
			// テクスチャ座標の指定
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, texture_filter);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, texture_filter);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvs);
		
			// 頂点カラーの指定
			fader.process();
			float clr = fader.getValue();
			// Grey, with alpha equal to clr. Under blend ONE, ONE, alpha plays no part and the
			// result is added straight onto the table.
			for(int i=0;i<16;i++) colorArray[i] = clr;
			colors.position(0);
			colors.put(colorArray);
			colors.position(0);
			
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
			// This quad lies exactly on the table top. With the depth test off, it is not lost to
			// z-fighting, and with the depth mask off it writes no depth. Both are restored right
			// after the draw.
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glDepthMask(false);
			gl.glEnable(GL10.GL_BLEND);
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
			gl.glDisable(GL10.GL_BLEND);
			gl.glDepthMask(true);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ZERO);
		}

	}
	
	/**
	 * Three keys: 1.0 over 1000, 0.4 over 3000, and 0.1 over 3000 with extra arguments 1, 1, plus
	 * setKeyIndex(2, 1). The current glow is discarded, not continued.
	 */
	public void startBlink(){
		fader = new Fader(3);
		fader.setKeyValue(0,1.0f,0,1000,0,0);
		fader.setKeyValue(1,0.4f,0,3000,0,0);
		fader.setKeyValue(2,0.1f,0,3000,1,1);
		fader.setKeyIndex(2, 1);
		fader.play();
	}

	/**
	 * One key to 0.0 with 1000, which dims the pattern. The constructor also calls this to create
	 * the initial fader.
	 */
	public void stopBlink(){
		fader = new Fader(1);
		fader.setKeyValue(0,0.0f,0,1000,0,0);
		fader.play();
	}
	
	
}
