/*
 * Holds a mesh's vertex, texture-coordinate and color arrays in direct native-order float buffers
 * that GL10 client-array calls can read, along with the texture id and filter used while drawing.
 * Subclasses copy their index data, call makeVertices to fill these buffers, and implement draw to
 * bind them.
 */
package com.evritro.android.glview.globject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class PolygonModel extends MotionElement {
	protected FloatBuffer vertices;
	protected FloatBuffer uvs;
	protected FloatBuffer colors;

	protected int nb_indices;

	protected int texture_id;
	protected int texture_filter;

	//コンストラクタ
	public PolygonModel(){
		//デフォルトでスケールは1倍
		setScale(1,1,1);

		// Stays -1 until attachTexture supplies an id.
		texture_id = -1;
	}

	
	/**
	 * Each array goes into a new buffer of length*4 bytes, four per float. A null uvs or colors
	 * leaves that field null, and draw then disables that array.
	 */
	protected void makeVertices(float[] vertices,float[] uvs,float[] colors){
		//頂点情報の生成
		ByteBuffer buffer = ByteBuffer.allocateDirect(vertices.length * 4);
		buffer.order(ByteOrder.nativeOrder());
		this.vertices = buffer.asFloatBuffer();
		this.vertices.put(vertices);
		// Rewind so GL reads from the first float, not from the end where put left the position.
		this.vertices.position(0);
		
		//uvの生成
		if(uvs != null){
			buffer = ByteBuffer.allocateDirect(uvs.length * 4);
			buffer.order(ByteOrder.nativeOrder());
			this.uvs = buffer.asFloatBuffer();
			this.uvs.put(uvs);
			this.uvs.position(0);
		}else{
			this.uvs = null;
		}
		
		//色情報の生成
		if(colors != null){
			buffer = ByteBuffer.allocateDirect(colors.length * 4);
			buffer.order(ByteOrder.nativeOrder());
			this.colors = buffer.asFloatBuffer();
			this.colors.put(colors);
			this.colors.position(0);
		}else{
			this.colors = null;
		}
	}

	//テクスチャのバインド
	public void attachTexture(int id){
		texture_id = id;
	}
	
	//テクスチャフィルター設定
	public void setTextureFilterMode(int filter){
		texture_filter = filter;
	}
	
	//描画
	abstract public void draw(GL10 gl);
}
