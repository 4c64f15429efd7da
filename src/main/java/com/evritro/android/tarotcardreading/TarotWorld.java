/*
 * Owns the camera, card controller, table and background, and draws them in a fixed order each
 * frame between the scene listener's pre_process and post_process hooks. A rendering quality mode
 * (LOW, MID or HIGH) is applied whenever it differs from the last applied one and is saved as a
 * single byte in a private file. Only HIGH draws card shadows, the table side and the background.
 * create must run before draw, and setListener must have been called, since draw calls the
 * listener without a check.
 */
package com.evritro.android.tarotcardreading;

import android.content.Context;

import com.evritro.android.glview.ExtMath;
import com.evritro.android.glview.TimeManager;
import com.evritro.android.glview.globject.World;
import com.evritro.android.tarotcardreading.scenario.Scene;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class TarotWorld extends World {
	public static final int DRAWMODE_NONE = -1;
	/**
	 * Used only for prev_mode, so the next draw sees a mode change and reapplies the settings.
	 */
	public static final int DRAWMODE_YET = -2;

	public static final int DRAWMODE_LOW = 0;
	public static final int DRAWMODE_MID = 1;
	public static final int DRAWMODE_HIGH = 2;

	private TCamera cam_obj;
	protected CardController cards_obj;
	protected Table table_obj;
	protected BackGround back_obj;

	private boolean is_ready = false;
	private boolean is_shuffle = false;
	/**
	 * NONE differs from prev_mode's YET, so the first draw after create loads the saved mode from
	 * the file.
	 */
	private int drawmode = DRAWMODE_NONE;
	private int prev_mode = DRAWMODE_YET;
	private float[] viewMatrix = { 
			1f, 0f, 0f, 0f, 
			0f, 1f, 0f, 0f, 
			0f, 0f, 1f, 0f,
			0f, 0f, 0f, 1f };
	
	private Scene _listener = null;
	
	public Table getTable() {
		return table_obj;
	}
	
	public CardController getCards() {
		return cards_obj;
	}

	public boolean isReady() {
		return is_ready;
	}

	@Override
	public void create() {
		cam_obj = new TCamera();
		table_obj = new Table();
		back_obj = new BackGround();

		table_obj.create();
		table_obj.getBaseElement().setPosition(0f, 0f, -8.04f);
		
		cards_obj = new CardController();
		// The card controller gets the same camera instance that this world drives.
		cards_obj.objCam = cam_obj;
		
		back_obj.create();

		drawmode = DRAWMODE_NONE;
		prev_mode = DRAWMODE_YET;
		is_ready = true;
	}

	public void setDrawingMode(int mode) {
		drawmode = mode;
	}
	
	public void setListener(Scene scene) {
		_listener = scene;
	}

	public void setShuffle(boolean shuffle) {
		is_shuffle = shuffle;
	}
	
	public void reset_screen_mode() {
		prev_mode = DRAWMODE_YET;
	}

	public void draw(GL10 gl, Context context) {
		TimeManager.time();
		_listener.pre_process();
		
		// Held on this world's monitor, so camera and card updates do not interleave with any
		// other block synchronized on this object.
		synchronized (this) {
			cam_obj.process();
			cards_obj.process();
		}
		
		// View Matrixはカメラの特性を読み込ませる
		System.arraycopy(ExtMath.IdentMatrix, 0, viewMatrix, 0, 16);
		cam_obj.setCameraView(gl, viewMatrix);

		if (prev_mode != drawmode) {
			if (drawmode == DRAWMODE_NONE) {
				loadConfig(context);
			}

			// 中間処理リセットフェーズ
			cards_obj.setTextureFiltermode(GL10.GL_NEAREST);
			gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_FASTEST);
			gl.glFinish();

			switch (drawmode) {
			case DRAWMODE_LOW: // ★★☆☆
				table_obj.getBaseElement().setTextureFilterMode(GL10.GL_NEAREST);
				cards_obj.setTextureFiltermode(GL10.GL_NEAREST);
				gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_FASTEST);
				gl.glDisable(GL10.GL_FOG);
				gl.glDisable(GL10.GL_ALPHA_TEST);
				break;

			case DRAWMODE_MID: // ★★★☆
				table_obj.getBaseElement().setTextureFilterMode(GL10.GL_NEAREST);
				cards_obj.setTextureFiltermode(GL10.GL_NEAREST);
				gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_FASTEST);
				gl.glEnable(GL10.GL_FOG);
				gl.glDisable(GL10.GL_ALPHA_TEST);
				break;

			case DRAWMODE_HIGH: // ★★★★
				table_obj.getBaseElement().setTextureFilterMode(GL10.GL_LINEAR);
				cards_obj.setTextureFiltermode(GL10.GL_LINEAR);
				gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
				gl.glEnable(GL10.GL_FOG);
				gl.glEnable(GL10.GL_ALPHA_TEST);
				break;

			default:
				table_obj.getBaseElement().setTextureFilterMode(GL10.GL_LINEAR);
				cards_obj.setTextureFiltermode(GL10.GL_LINEAR);
				gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
				gl.glEnable(GL10.GL_FOG);
				gl.glEnable(GL10.GL_ALPHA_TEST);
				// An unknown mode, such as -1 read from an empty config file, is treated as HIGH
				// and stored as HIGH.
				drawmode = DRAWMODE_HIGH;
				break;
			}

			synchronized (this) {
				// The cards are also drawn here, once, when a mode is applied, before the normal
				// frame passes below.
				cards_obj.draw(gl, viewMatrix);
			}
			prev_mode = drawmode;
			// Saved each time a mode is applied, so the file holds the last setting used.
			saveConfig(context);
		}

		table_obj.draw(gl, viewMatrix);

		if (drawmode == DRAWMODE_HIGH) {
			float[] sm = { 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
					0f, 0f, 0f }, smt = { 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
					0f, 0f, 0f, 0f, 0f, 0f, 0f };

			// A fixed matrix sm is combined with the view matrix to give smt, the transform used
			// for the shadow pass.
			sm[0] = 10f;
			sm[5] = sm[0];
			sm[8] = -0f;
			sm[9] = 4f;
			sm[11] = -1f;
			sm[15] = sm[0];

			ExtMath.MulMatrix4byMatrix4(smt, sm, viewMatrix);

			gl.glDisable(GL10.GL_FOG);
			// Shadows are drawn without fog and without writing depth, so they do not hide
			// geometry drawn after them.
			gl.glDepthMask(false);

			cards_obj.drawShadow(gl, smt);

			gl.glDepthMask(true);
			gl.glEnable(GL10.GL_FOG);

			// The table side is drawn only when shuffle is off.
			if (!is_shuffle) {
				table_obj.draw_side(gl, viewMatrix);
			}
			back_obj.draw(gl, viewMatrix);
		}
		
		cards_obj.draw(gl, viewMatrix);
		
		_listener.post_process();
	}

	public TCamera getCamera() {
		return cam_obj;
	}

	public void loadConfig(Context context) {
		try {
			FileInputStream is = context.openFileInput("tarotconfig");
			// read returns one byte, 0 to 255, or -1 at end of file; an empty file therefore
			// yields -1, which the switch's default turns into HIGH.
			drawmode = is.read();
			is.close();
		} catch (FileNotFoundException e) {
			drawmode = DRAWMODE_HIGH;
		} catch (IOException e) {
			drawmode = DRAWMODE_HIGH;
		} catch (Exception e) {
			drawmode = DRAWMODE_HIGH;
		}
	}

	public void saveConfig(Context context) {
		try {
			FileOutputStream os = context.openFileOutput("tarotconfig",
					Context.MODE_PRIVATE);
			// Only the low 8 bits are written, which is enough for modes 0 to 2; write failures
			// are ignored, so the file may keep an older value.
			os.write(drawmode);
			os.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}
}
