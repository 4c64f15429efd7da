/*
 * Mesh with 8-bit indices, built and drawn like the short-index model. make copies the indices
 * into a direct byte buffer and the float arrays through makeVertices, and draw binds them and
 * renders triangles. Textures here also wrap with repeat on both axes.
 */
package com.evritro.android.glview.globject;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class PolygonModelS extends PolygonModel {
	protected ByteBuffer indices = null;

	
	//生成
	public void make(byte[] indices,float[] vertices,float[] uvs,float[] colors){
		//インデックスを深いコピー
		if(indices != null){
			nb_indices = indices.length;
			
			// インデックスBuffer
			this.indices = ByteBuffer.allocateDirect(nb_indices);
			this.indices.put(indices);
			this.indices.position(0);
		}else{
			nb_indices = 0;
			this.indices = null;
		}

		super.makeVertices(vertices, uvs, colors);
	}

	//描画
	public void draw(GL10 gl){
		// 頂点座標の設定
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		
		if(uvs != null){
			//テクスチャのマッピング
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvs);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture_id);

			// With repeat wrapping, UVs outside 0..1 tile the texture.
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
	 		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, texture_filter);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, texture_filter);
		}else{
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
		
		if(colors != null){
			//カラーコードを描画
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
		}else{
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		}
		
		if(indices != null){
			gl.glDrawElements(GL10.GL_TRIANGLES, nb_indices, GL10.GL_UNSIGNED_BYTE, indices);
		}else{
			// With no index buffer the vertices are drawn in order, three floats each.
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertices.capacity() / 3);
		}
	}
}
