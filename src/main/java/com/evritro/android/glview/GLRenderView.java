package com.evritro.android.glview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GLSurfaceView that is its own renderer. It keeps the viewport and the projection in statics so
 * that bones can find their screen points with GLU.gluProject.
 */
public abstract class GLRenderView extends GLSurfaceView implements GLSurfaceView.Renderer {
	/** vertical field of view, degrees: the table camera (z -50) sees the 14-unit table about
	 *  420 px wide on a 480x800 screen, as Table's getPositionOnTable tells */
	private static final float FOVY = 30f;
	/**
	 * Anything nearer than 1 unit to the camera is clipped.
	 */
	private static final float Z_NEAR = 1f;
	/** holds the background (z ±50) from the camera's farthest place (z -100) */
	private static final float Z_FAR = 200f;

	/** {0, 0, width, height} */
	public static final int[] viewport = new int[4];
	/** the projection GL was given, column-major */
	public static final float[] proj_matrix = new float[16];

	/**
	 * Kept for subclasses.
	 */
	protected Context cnt;

	public GLRenderView(Context context) {
		super(context);
		init(context);
	}

	public GLRenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		cnt = context;
		// GLSurfaceView throws if setRenderer runs a second time, so it is called once, from the
		// constructor.
		setRenderer(this);
	}

	/**
	 * Turns on what every model relies on: vertex arrays, depth test, face culling, 2D textures.
	 */
	public void glInitialize(GL10 gl) {
		// Needs a current GL context, so call it on the GL thread.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// These are statics shared by every instance: the surface changed last decides what
		// gluProject uses.
		viewport[0] = 0;
		viewport[1] = 0;
		viewport[2] = width;
		viewport[3] = height;
		gl.glViewport(0, 0, width, height);

		// The aspect is width/height, e.g. 480/800 = 0.6.
		Matrix.perspectiveM(proj_matrix, 0, FOVY, (float)width / height, Z_NEAR, Z_FAR);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadMatrixf(proj_matrix, 0);
		// Back to modelview, so later matrix calls move models and leave the projection alone.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
}
