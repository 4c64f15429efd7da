/*
 * Builds the four side walls of the table as an open box, with no top or bottom. The edge at z = 8
 * matches the table top's corners, and the edge at z = -8 is widened by TABLE_ADD. It is drawn
 * through the parent's indexed path with the side texture.
 */
package com.evritro.android.tarotcardreading.models;

import com.evritro.android.glview.GLTextureBank;
import com.evritro.android.glview.globject.PolygonModelS;
import com.evritro.android.tarotcardreading.TarotGLView;

/**
 * テーブル・側面ポリゴン
 *
 */
public class TableSideModel extends PolygonModelS {
	public static final float TABLE_HALF_HEIGHT = 7.0f;
	public static final float TABLE_HALF_WIDTH = 7.0f;
	public static final float TABLE_HALF_DEPTH = 8.0f;
	/**
	 * Added to each x and y at the far edge, so the walls flare from a half-size of 7 at z = 8 out
	 * to 9 at z = -8.
	 */
	public static final float TABLE_ADD = 2.0f;
	// 頂点座標の指定(index指定有りなので即書き込み）
	static private  final float[] vertexArray = {
			-TABLE_HALF_WIDTH,-TABLE_HALF_HEIGHT,TABLE_HALF_DEPTH,
			-TABLE_HALF_WIDTH-TABLE_ADD,-TABLE_HALF_HEIGHT-TABLE_ADD,-TABLE_HALF_DEPTH,

			TABLE_HALF_WIDTH,-TABLE_HALF_HEIGHT,TABLE_HALF_DEPTH,
			TABLE_HALF_WIDTH+TABLE_ADD,-TABLE_HALF_HEIGHT-TABLE_ADD,-TABLE_HALF_DEPTH,
			
			TABLE_HALF_WIDTH,TABLE_HALF_HEIGHT,TABLE_HALF_DEPTH,
			TABLE_HALF_WIDTH+TABLE_ADD,TABLE_HALF_HEIGHT+TABLE_ADD,-TABLE_HALF_DEPTH,

			-TABLE_HALF_WIDTH,TABLE_HALF_HEIGHT,TABLE_HALF_DEPTH,
			-TABLE_HALF_WIDTH-TABLE_ADD,TABLE_HALF_HEIGHT+TABLE_ADD,-TABLE_HALF_DEPTH
			};

	// UV座標
	static private  final float[] uvArray = {
			0,0.002f,
			0,1,
			1,0.002f,
			1,1,

			0,0.002f,
			0,1,
			1,0.002f,
			1,1,
			};
	
	
	// index
	static private  final byte[] indexArray = {
            0,1,2,
            2,1,3,
            2,3,4,
            4,3,5,
            4,5,6,
            6,5,7,
            6,7,0,
            0,7,1	
		};
	
	public TableSideModel() {
		make(indexArray, vertexArray, uvArray, null);

		// TextureID
		texture_id = GLTextureBank.getBank().getTextureID(TarotGLView.TEXID_TABLE_SIDE);
		setScale(1.0f, 1.0f, 1.0f);
	}
}
