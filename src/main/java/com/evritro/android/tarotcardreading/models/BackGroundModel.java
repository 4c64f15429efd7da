/*
 * Builds a hexagonal funnel. Its wide ring sits at z = 50 and narrows to a ring 0.4 times as wide
 * at z = -50, where a fan around a centre vertex closes it. On each draw the texture scrolls along
 * v, and fog and blending are switched off for that draw only.
 */
package com.evritro.android.tarotcardreading.models;

import com.evritro.android.glview.GLTextureBank;
import com.evritro.android.glview.TimeManager;
import com.evritro.android.glview.globject.PolygonModelS;
import com.evritro.android.tarotcardreading.TarotGLView;

import javax.microedition.khronos.opengles.GL10;

/**
 * 背景用ポリゴン
 *
 */
public class BackGroundModel extends PolygonModelS {
	private static final float BGR = 18.0f;
	private static final float BGH = 50.0f;
	private static final float BGD = 0.4f;
	/**
	 * Square root of 3, so each ring vertex lies at radius 2*BGR, 60 degrees from its neighbours.
	 * For example, (18, 31.18) has length 36, and the far ring's radius is 36 * 0.4 = 14.4.
	 */
	private static final float ROUTE3 = 1.7320508f;
	static private float[] vtx_array = {
			-BGR,BGR*ROUTE3, BGH,
			-BGR*BGD,BGR*ROUTE3*BGD, -BGH,
			
			BGR,BGR*ROUTE3, BGH,
			BGR*BGD,BGR*ROUTE3*BGD, -BGH,
			
			BGR*2,0, BGH,
			BGR*2*BGD,0, -BGH,
			
			BGR,-BGR*ROUTE3, BGH,
			BGR*BGD,-BGR*ROUTE3*BGD, -BGH,

			-BGR,-BGR*ROUTE3, BGH,
			-BGR*BGD,-BGR*ROUTE3*BGD, -BGH,

			-BGR*2,0, BGH,
			-BGR*2*BGD,0, -BGH,

			0,0, -BGH
			};
	/**
	 * One (u, v) pair per vertex: near-ring vertices get v = 0 and far-ring vertices get v = 1.
	 * Because u flips between 0 and 1 every two vertices, adjacent sides show the texture
	 * mirrored. The centre vertex gets v = 2.
	 */
	static private float[] UVs = {0,0,0,1,1,0,1,1,0,0,0,1,1,0,1,1,0,0,0,1,1,0,1,1,0,2};
	
	private static final float[] uv_array2 = {
			0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0
		};
	

	// index
	byte[] idx_array = {
			0,1,2,
			2,1,3,
			2,3,4,
			4,3,5,
			4,5,6,
			6,5,7,
			6,7,8,
			8,7,9,
			8,9,10,
			10,9,11,
			10,11,0,
            0,11,1,
			//dist
			12,1,3,
			12,3,5,
			12,5,7,
			12,7,9,
			12,9,11,
			12,11,1
		};
	
	float shiftY=0;
	float spd = 0;
	int nb_uv;

	public BackGroundModel(float speed) {
		make(idx_array, vtx_array, UVs, null);
		// TextureID
		texture_id = GLTextureBank.getBank().getTextureID(TarotGLView.TEXID_TABLE_BACKGROUND);

		// 初期座標位置の設定
		setPosition(0, 0, 0);
		// 回転角の初期化
		setRotation(0, 0, 0);

		// Scale値の設定
		setScale(1.0f, 1.0f, 1.0f);
		shiftY = (float)Math.random();

	}

	public void processEffect()
	{
		
		shiftY += 0.0003f * TimeManager.passedtime;
		
		// Subtracting 1 looks identical under GL_REPEAT and keeps the offset in [0, 1): 0.99 plus
		// 0.03 becomes 0.02.
		if(shiftY >= 1.0) shiftY -= 1.0;

		// Each frame starts again from the unshifted values, so the offset replaces the previous
		// one instead of piling up. The loop then rewrites the v of all 13 vertices.
		System.arraycopy(UVs,0,uv_array2,0,UVs.length);
		
		for(int i=0;i<(26/2);i++){
			uv_array2[i*2+1] = UVs[i*2+1]+shiftY;
		}
		// uv_array の更新
		
		uvs.position(0);
		uvs.put(uv_array2);
		
		// uvsのポジショニング
		uvs.position(0);
	}

	@Override
	public void draw(GL10 gl) {

		processEffect();
		
		// 頂点座標の指定
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		
		// テクスチャ座標の指定
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvs);

		// テクスチャを指定
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture_id);
		
		// テクスチャラッピングを指定
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
		
		// テクスチャマグフィルタを指定
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, texture_filter);

		// テクスチャミニフィルタを指定
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, texture_filter);
		
		
		// 描画
		
		gl.glDisable(GL10.GL_FOG);
		gl.glDisable(GL10.GL_BLEND);
		
		gl.glDrawElements(GL10.GL_TRIANGLES, nb_indices, GL10.GL_UNSIGNED_BYTE, indices);
		
		// Fog and blending are switched back on afterwards, whatever their state was before this
		// draw.
		gl.glEnable(GL10.GL_FOG);
		gl.glEnable(GL10.GL_BLEND);
	}

}
