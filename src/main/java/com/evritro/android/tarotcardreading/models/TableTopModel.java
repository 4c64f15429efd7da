/*
 * Draws the table top as one textured quad at z = 8, spanning -7 to 7 in x and y, without indices
 * or vertex colours. Setting the public ignore flag skips drawing completely.
 */
package com.evritro.android.tarotcardreading.models;

import com.evritro.android.glview.GLTextureBank;
import com.evritro.android.glview.globject.PolygonModelS;
import com.evritro.android.tarotcardreading.TarotGLView;

import javax.microedition.khronos.opengles.GL10;

/**
 * テーブル・天面ポリゴン
 *
 */
public class TableTopModel extends PolygonModelS {
	public static final float TABLE_HALF_HEIGHT = 7.0f;
	public static final float TABLE_HALF_WIDTH = 7.0f;
	/**
	 * 7 * 2 = 14 in each direction. The corners match the z = 8 edge of TableSideModel, so this
	 * quad closes the top of the side walls.
	 */
	public static final float TABLE_WIDTH = TABLE_HALF_WIDTH*2.0f;	// 14
	public static final float TABLE_HEIGHT = TABLE_HALF_HEIGHT*2.0f;	// 14
	public static final float TABLE_HALF_DEPTH = 8.0f;
	public static final float TABLE_ADD = 2.0f;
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
	 * Passed to make, but draw turns the color array off, so these values do not affect the
	 * picture.
	 */
	private static float[] colorArray = {	
		0,0,0,0,	
		0,0,0,0,	
		0,0,0,0,	
		0,0,0,0	
};

	
	
	public boolean ignore = false;
	
	public TableTopModel() {
		make(null, vertexArray, uvArray, colorArray);

		// TextureID
		texture_id = GLTextureBank.getBank().getTextureID(TarotGLView.TEXID_TABLE_TOP);
		
		setScale(1.0f, 1.0f, 1.0f);
	}

	@Override
	public final void draw(GL10 gl) {
		if(!ignore) {
		// 頂点座標の指定
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);

		// テクスチャ座標の指定
		if(uvs != null) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture_id);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, texture_filter);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, texture_filter);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvs);
		} else {
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
		// 頂点カラーは使わない
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		
		// Vertices are listed TL, BL, BR, TR, so a four-vertex fan covers the quad as two
		// triangles.
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);

		}

	}
}
