/*
 * Mesh with 16-bit indices. make copies the indices into a direct native-order short buffer and
 * hands the float arrays to makeVertices, and draw binds those buffers and renders triangles. make
 * must run before draw, because draw reads the vertex buffer without a check.
 */
package com.evritro.android.glview.globject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class PolygonModelL extends PolygonModel {
	protected ShortBuffer s_indices = null;
	
	//生成
	public void make(short[] indices,float[] vertices,float[] uvs,float[] colors){
		//インデックスを深いコピー
		if(indices != null){
			nb_indices = indices.length;
			
			// Two bytes per index. GL reads the values as unsigned shorts, so up to 65535 vertices
			// can be addressed.
			ByteBuffer buffer = ByteBuffer.allocateDirect(indices.length * 2);
			buffer.order(ByteOrder.nativeOrder());
			s_indices = buffer.asShortBuffer();
			s_indices.put(indices);
			s_indices.position(0);
		}else{
			// With no indices draw() draws the vertices in order.
			nb_indices = 0;
			s_indices = null;
		}
		super.makeVertices(vertices, uvs, colors);
	}

	//描画
	public void draw(GL10 gl){
	    // Three floats per vertex here, two per texture coordinate, four per color.
	    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		
		// Texture and color client states are set on every draw, so state left on by another model
		// does not carry over.
		if(uvs != null){
			//テクスチャのマッピング
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvs);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture_id);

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
		if(s_indices != null){
			// Each three indices form one triangle, so six indices give two.
			gl.glDrawElements(GL10.GL_TRIANGLES, nb_indices, GL10.GL_UNSIGNED_SHORT, s_indices);
		}else{
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertices.capacity() / 3);
		}

	}
}
