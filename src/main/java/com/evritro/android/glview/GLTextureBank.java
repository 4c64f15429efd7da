package com.evritro.android.glview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * The shared bank of texture names: one GL texture name per slot; models bind getTextureID(slot).
 */
public class GLTextureBank {
	/**
	 * One bank for the whole process.
	 */
	private static final GLTextureBank bank = new GLTextureBank();
	private int[] textures = new int[0];

	public static GLTextureBank getBank() {
		return bank;
	}

	/**
	 * Makes n texture names, for slots 0..n-1.
	 */
	public void setMaxOfTextureNumber(GL10 gl, int n) {
		// Run this on the GL thread before any setTexture. Slots run 0..n-1, and any other slot
		// throws ArrayIndexOutOfBoundsException.
		textures = new int[n];
		gl.glGenTextures(n, textures, 0);
	}

	/**
	 * Decodes the drawable and uploads it into the slot's texture.
	 */
	public void setTexture(Context context, GL10 gl, int slot, int drawableId) {
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), drawableId);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[slot]);
		// GL's default minification filter expects mipmaps. Only level 0 is uploaded, so it is set
		// to LINEAR here, or the texture would be incomplete.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
		// The pixels are in GL once texImage2D returns, so the bitmap's memory can be freed at
		// once.
		bmp.recycle();
	}

	public int getTextureID(int slot) {
		return textures[slot];
	}
}
