/*
 * Draws one tarot card as a quad with two faces: a front cut from a 6-column grid in the shared
 * card texture, and a fixed back region. A second, shadow path draws a separate quad with the
 * shadow texture instead. The static shadow_mode flag selects the path in prologue, draw and
 * epilogue. In the normal path, a fader that is playing adds a grey additive glow pass over the
 * card.
 */
package com.evritro.android.tarotcardreading.models;

import com.evritro.android.glview.GLTextureBank;
import com.evritro.android.glview.globject.PolygonModelS;
import com.evritro.android.glview.globject.motion.Fader;
import com.evritro.android.tarotcardreading.TarotGLView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class CardModel extends PolygonModelS {
	
	public static final float CARD_WIDTH = 1.4f;
	public static final float CARD_HEIGHT = 2.4f;
	
	/**
	 * The same four corners appear twice. Vertices 0-3 carry the front UVs and 4-7 carry the back
	 * UVs; index_array gives the two halves opposite winding.
	 */
	static final float[] vtx_array = {
			-CARD_WIDTH * 0.5f,CARD_HEIGHT * 0.5f,0.0f,
			CARD_WIDTH * 0.5f,CARD_HEIGHT * 0.5f,0.0f,
			-CARD_WIDTH * 0.5f,-CARD_HEIGHT * 0.5f,0.0f,
			CARD_WIDTH * 0.5f,-CARD_HEIGHT * 0.5f,0.0f,
			-CARD_WIDTH * 0.5f,CARD_HEIGHT * 0.5f,0.0f,
			CARD_WIDTH * 0.5f,CARD_HEIGHT * 0.5f,0.0f,
			-CARD_WIDTH * 0.5f,-CARD_HEIGHT * 0.5f,0.0f,
			CARD_WIDTH * 0.5f,-CARD_HEIGHT * 0.5f,0.0f,
			};
	
	/**
	 * Holds 8 vertices times RGBA, which is 32 floats. draw overwrites all of them, including RGB,
	 * with the fader value.
	 */
	private float[] colorArray = {
			1,1,1,0,
			1,1,1,0,
			1,1,1,0,
			1,1,1,0,
			1,1,1,0,
			1,1,1,0,
			1,1,1,0,
			1,1,1,0
			};

	
	
	static final float UV_WIDTH = 0.14648438f;
	static final float UV_HEIGHT = 0.25f;
	static final float UV_X_REPEAT = 0.16601562f;
	
	float[] uv_array = {
			0,0,        // TL
			0,0,        // TR
			0,0,        // BL
			0,0,        // BR
			// 蓋
			0.6621094f,UV_HEIGHT*3,
			0.80859375f,UV_HEIGHT*3,
			0.6621094f,UV_HEIGHT*4,
			0.80859375f,UV_HEIGHT*4
			};
	float[] shadow_vt = {
			-CARD_WIDTH * 0.5f,-CARD_HEIGHT * 0.5f,0.0f,
			CARD_WIDTH * 0.5f,-CARD_HEIGHT * 0.5f,0.0f,
			CARD_WIDTH * 0.5f,CARD_HEIGHT * 0.5f,0.0f,
			-CARD_WIDTH * 0.5f,CARD_HEIGHT * 0.5f,0.0f,
			};
	float[] shadow_uv = {
			0,1,
			0.583f,1,
			0.583f,0,
			0,0
	};
	
	private Fader fader=null;
	
	/**
	 * Static, so it is shared by every card: one setShadowMode call switches how all cards
	 * prepare, draw and clean up.
	 */
	static boolean shadow_mode = false;

	public CardModel(int i) {
		
		
		// Card i takes column i % 6 and row i / 6, with columns UV_X_REPEAT apart and rows
		// UV_HEIGHT apart. For example, i = 8 gives u from 0.332 to 0.479 and v from 0.25 to 0.5.
		// i is not range-checked, so i of 24 or more gives v above 1.
		uv_array[0] = (i % 6 ) * UV_X_REPEAT + 0;
		uv_array[1] = (i / 6 ) * UV_HEIGHT + 0;

		uv_array[2] =(i % 6 ) * UV_X_REPEAT + UV_WIDTH;
		uv_array[3] =(i / 6 ) * UV_HEIGHT + 0;

		uv_array[4] =(i % 6 ) * UV_X_REPEAT + 0;
		uv_array[5] =(i / 6 ) * UV_HEIGHT + UV_HEIGHT;

		uv_array[6] =(i % 6 ) * UV_X_REPEAT + UV_WIDTH;
		uv_array[7] =(i / 6 ) * UV_HEIGHT + UV_HEIGHT;
		
		make(index_array, vtx_array, uv_array, colorArray);
		// TextureID
		texture_id = GLTextureBank.getBank().getTextureID(TarotGLView.TEXID_CARDALL);

		// Scale値の設定
		setScale(1.0f, 1.0f, 1.0f);
		
		fader = new Fader(1);

		// 影用の頂点・UVバッファ
		ByteBuffer b;
		// GL client arrays are read from direct buffers in native byte order. The buffer needs 4
		// bytes per float, and position 0 is where drawing starts reading.
		b = ByteBuffer.allocateDirect(shadow_vt.length * 4);
		b.order(ByteOrder.nativeOrder());
		shadow_vtbuf = b.asFloatBuffer();
		shadow_vtbuf.put(shadow_vt);
		shadow_vtbuf.position(0);
		b = ByteBuffer.allocateDirect(shadow_uv.length * 4);
		b.order(ByteOrder.nativeOrder());
		shadow_uvbuf = b.asFloatBuffer();
		shadow_uvbuf.put(shadow_uv);
		shadow_uvbuf.position(0);

	}


	static public void setShadowMode(boolean on){
		shadow_mode = on;
	}
	
	
	/**
	 * Triangles 0,2,1 and 1,2,3 wind counter-clockwise seen from +z, while 4,5,6 and 5,7,6 wind
	 * clockwise. With face culling on, only one face shows from each side.
	 */
	static final byte[] index_array = {
			0,2,1,
			1,2,3,
			4,5,6,
			5,7,6
	};
			
	protected FloatBuffer shadow_vtbuf;
	protected FloatBuffer shadow_uvbuf;
	
	/**
	 * Sets up what draw relies on: the vertex pointer, the client array states and the bound
	 * texture. In normal mode, the texture coordinate pointer is left for draw to set.
	 */
	public void prologue(GL10 gl){
		if(!shadow_mode){
			gl.glAlphaFunc(GL10.GL_GREATER,0);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);

			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			

			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture_id);

			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, texture_filter);

			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, texture_filter);
		}else{

			// 影の描画準備
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			// GL_GEQUAL 0 passes every alpha value, so the soft shadow edges are blended rather
			// than discarded. Fog and culling are turned off here and turned back on in epilogue.
			gl.glAlphaFunc(GL10.GL_GEQUAL,0);
			gl.glDisable(GL10.GL_FOG);
			gl.glDisable(GL10.GL_CULL_FACE);
			gl.glEnable(GL10.GL_BLEND);

			
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, shadow_vtbuf);

			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, shadow_uvbuf);

			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, GLTextureBank.getBank().getTextureID(TarotGLView.TEXID_CARDSHADOW));

			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, texture_filter);

			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, texture_filter);

			
		}
	}

	public void epilogue(GL10 gl){
		if(shadow_mode){
			gl.glEnable(GL10.GL_FOG);
			gl.glEnable(GL10.GL_CULL_FACE);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
	
	@Override
	public void draw(GL10 gl) {

		if(shadow_mode){

	// The shadow quad's corners are listed in fan order (BL, BR, TR, TL), so four fan vertices
	// make two triangles. No index buffer is used.
	gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);

		}else{
			fader.process();
			
			if(fader.isPlaying()){
				gl.glEnable(GL10.GL_POLYGON_OFFSET_FILL);
				// Offsetting the textured pass pushes its depth back slightly. That way the glow
				// pass, drawn at the same coordinates, passes the depth test on top of it.
				gl.glPolygonOffset(1, 1);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvs);
				gl.glDrawElements(GL10.GL_TRIANGLES, nb_indices,GL10.GL_UNSIGNED_BYTE, indices);
				gl.glDisable(GL10.GL_POLYGON_OFFSET_FILL);
				// 光の重ね描き
				float clr = fader.getValue();
				// With blend SRC_ALPHA, ONE, each channel gains clr * clr. For example, a fader
				// value of 0.5 adds 0.25.
				for(int i=0;i<32;i++) colorArray[i] = clr;
				colors.position(0);
				colors.put(colorArray);
				colors.position(0);
				
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
				gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
				gl.glDisable(GL10.GL_TEXTURE_2D);
			    gl.glEnable(GL10.GL_BLEND);

				gl.glDrawElements(GL10.GL_TRIANGLES, nb_indices,GL10.GL_UNSIGNED_BYTE, indices);

			    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
				// Restores texturing and the texture coordinate array, switches the color array
				// off and blending off, and resets the blend function to plain replacement.
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ZERO);
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glDisable(GL10.GL_BLEND);
			}else{
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvs);
				gl.glDrawElements(GL10.GL_TRIANGLES, nb_indices,GL10.GL_UNSIGNED_BYTE, indices);
			}
			
			
		}
		
	}
	
	/**
	 * Replaces any running effect; it is not continued from its current value. This builds two
	 * keys, max_alpha then 0.0, with in_dulation passed to the first key and out_dulation to the
	 * second.
	 */
	public void flashLight(float max_alpha,long in_dulation,long out_dulation){
		fader = new Fader(2);
		fader.setKeyValue(0,max_alpha,0,in_dulation,0,1);
		fader.setKeyValue(1,0.0f,0,out_dulation,0,0);
		fader.play();
	}

	/**
	 * Three keys, max_alpha, min_alpha and max_alpha again. The third key also takes
	 * pause_dulation, plus the same setKeyIndex(2, 1) call that TableTopPattern.startBlink uses.
	 */
	public void blinkLight(float max_alpha,float min_alpha,long in_dulation,long out_dulation,long pause_dulation){
		fader = new Fader(3);
		fader.setKeyValue(0,max_alpha,0,in_dulation,0,0);
		fader.setKeyValue(1,min_alpha,0,out_dulation,0,2);
		fader.setKeyValue(2,max_alpha,pause_dulation,in_dulation,0,0);
		fader.setKeyIndex(2, 1);
		fader.play();
	}

	/**
	 * A single key at 0.0 with out_dulation. Like the other light methods, it discards the current
	 * fader state.
	 */
	public void stopLight(long out_dulation){
		fader = new Fader(1);
		fader.setKeyValue(0,0.0f,0,out_dulation,0,0);
		fader.play();
	}


}
