/*
 * Fixed pool of 64 point particles in which alpha 0 marks a free slot. addParticle fills the first
 * free slot, process fades and moves each live particle and copies both arrays into direct
 * buffers, and draw renders all slots as additive points.
 */
package com.evritro.android.glview.globject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Particles
{
	protected final int MAX_PARTICLE = 64;

	protected FloatBuffer vertices;
	protected FloatBuffer colors;

	protected float vertexArray[] = new float[MAX_PARTICLE*3];
	protected float colorArray[] = new float[MAX_PARTICLE*4];

	public Particles()
	{
		int i;

		for (i = 0 ; i < MAX_PARTICLE ; i++) {
			colorArray[i*4+3] = 0;
		}

		// Direct, native-order buffers of 4 bytes per float, as the GL pointer calls need.
		ByteBuffer vbb;
		vbb = ByteBuffer.allocateDirect(vertexArray.length*4);
		vbb.order(ByteOrder.nativeOrder());
		vertices = vbb.asFloatBuffer();
		vertices.put(vertexArray);
		vertices.position(0);

		vbb = ByteBuffer.allocateDirect(colorArray.length*4);
		vbb.order(ByteOrder.nativeOrder());
		colors = vbb.asFloatBuffer();
		colors.put(colorArray);
		colors.position(0);
	}

	public boolean addParticle(float pos[], float r, float g, float b, float a)
	{
		int i;
		boolean result = false;
		for (i = 0 ; i < MAX_PARTICLE ; i++) {
			// An alpha of 0 leaves the slot free; a negative alpha fills the slot, but process
			// never frees it.
			if (colorArray[i*4+3] == 0) {
				System.arraycopy(pos, 0, vertexArray, i*3, 3);
				colorArray[i*4+0] = r;
				colorArray[i*4+1] = g;
				colorArray[i*4+2] = b;
				colorArray[i*4+3] = a;
				result = true;
				break;
			}
		}
		return result;
	}


	public void process()
	{
		int i;
		for (i = 0 ; i < MAX_PARTICLE ; i++) {
			if (colorArray[i*4+3] > 0) {
				// Alpha 1 drops below 0.01 after 44 calls, since 0.9^44 ≈ 0.0097; y is scaled
				// rather than offset, so a particle at y = 0 stays put.
				colorArray[i*4+3] *= 0.9f;
				vertexArray[i*3+1] *= 1.02f;
				if (colorArray[i*4+3] < 0.01f) {
					colorArray[i*4+3] = 0;
				}
			}
		}

		vertices.position(0);
		vertices.put(vertexArray);
		vertices.position(0);

		colors.position(0);
		colors.put(colorArray);
		colors.position(0);
	}

	public void draw(GL10 gl)
	{
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);

		// Free slots have alpha 0, which adds nothing under this blend.
		gl.glDrawArrays(GL10.GL_POINTS, 0, MAX_PARTICLE);

		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ZERO);
		gl.glEnable(GL10.GL_TEXTURE_2D);

	}
}
