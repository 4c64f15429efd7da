/*
 * Renderer for the tarot scene. On surface creation it loads six drawables into the shared
 * GLTextureBank under the TEXID_ slots, builds the world, and sets up fog, flat shading and a
 * black clear colour. Each frame it clears colour and depth and hands drawing to the world.
 * setWorld must be called before the surface is created, since both callbacks dereference world.
 */
package com.evritro.android.tarotcardreading;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import com.evritro.android.glview.GLRenderView;
import com.evritro.android.glview.GLTextureBank;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TarotGLView extends GLRenderView implements GLSurfaceView.Renderer {
	private TarotWorld world;
	
	public static final int TEXID_CARDALL = 0;
	public static final int TEXID_CARDSHADOW = 1;
	public static final int TEXID_TABLE_BACKGROUND = 2;
	public static final int TEXID_TABLE_TOP = 3;
	public static final int TEXID_TABLE_SIDE = 4;
	public static final int TEXID_TABLE_HEXAGRAM = 5;
	
	/**
	 * Slot count reserved in the bank; it must cover every TEXID value, currently 0 to 5.
	 */
	public static final int NUMBER_OF_TEXTURE = 6;
	
	// Constructor
	public TarotGLView(Context context) {
		super(context);
	}
	public TarotGLView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void glInitialize(GL10 gl) {
		super.glInitialize(gl);
		
		gl.glEnable(GL10.GL_FOG);
		gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
		// Black fog matches the black clear colour, so distant geometry fades into the background;
		// the 100–106 range is only a start value, because TCamera rewrites start and end every
		// frame.
		gl.glFogfv(GL10.GL_FOG_COLOR, FloatBuffer.wrap(new float[] {0f, 0f, 0f, 0f}));
		gl.glFogf(GL10.GL_FOG_DENSITY, 1f);
		gl.glFogf(GL10.GL_FOG_START, 100f);
		gl.glFogf(GL10.GL_FOG_END, 106f);
		gl.glShadeModel(GL10.GL_FLAT);
		
		gl.glClearColor(0f, 0f, 0f, 1f);
		gl.glFinish();
	}

	// Implements GLSurfaceView.Renderer interface
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.i("", "onSurfaceCreated()");
		GLTextureBank bnk = GLTextureBank.getBank();
		// The bank is sized before any setTexture call, so every slot index below is in range.
		bnk.setMaxOfTextureNumber(gl, NUMBER_OF_TEXTURE);
		bnk.setTexture(cnt, gl, TEXID_CARDALL, R.drawable.card_all);
		bnk.setTexture(cnt, gl, TEXID_CARDSHADOW, R.drawable.card_shadow);
		bnk.setTexture(cnt, gl, TEXID_TABLE_BACKGROUND, R.drawable.wave);
		bnk.setTexture(cnt, gl, TEXID_TABLE_TOP, R.drawable.table_top);
		bnk.setTexture(cnt, gl, TEXID_TABLE_SIDE, R.drawable.table_side);
		bnk.setTexture(cnt, gl, TEXID_TABLE_HEXAGRAM, R.drawable.table_hexagram);

		// Textures are loaded before the world is built, and GL state is set last, after world
		// creation.
		world.create();
		glInitialize(gl);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		world.draw(gl, cnt);
	}

	public void release() {
		
	}

	public void setWorld(TarotWorld tarotWorld) {
		world = tarotWorld;
	}

	public void setDrawingMode(int mode) {
		world.setDrawingMode(mode);
	}
}
