/*
 * Builds the table from one Bone that carries side, top and pattern models, draws it with polygon
 * offset, and maps screen points to table coordinates. The mapping needs a measuring step first:
 * setNeedsUpdateScleenScale sets a flag, the next draw projects the table's corners and centre to
 * window pixels, and getPositionOnTable then uses those cached values. draw_side reuses draw with
 * the top and pattern suppressed, for a second pass over the side alone.
 */
package com.evritro.android.tarotcardreading;

import android.opengl.GLU;
import android.util.Log;

import com.evritro.android.glview.GLRenderView;
import com.evritro.android.glview.globject.Bone;
import com.evritro.android.glview.globject.ModelObject;
import com.evritro.android.tarotcardreading.models.TableSideModel;
import com.evritro.android.tarotcardreading.models.TableTopModel;
import com.evritro.android.tarotcardreading.models.TableTopPattern;

import javax.microedition.khronos.opengles.GL10;

public class Table implements ModelObject {
	
	private Bone bone_table = null;
	private TableSideModel model_side = null;
	private TableTopModel model_top = null;
	private TableTopPattern model_ptn = null;
	
	// Screen support
	private float scr_width = 0f;
	private float scr_height = 0f;
	private float scr_centerX = 0f;
	private float scr_centerY = 0f;
	private boolean need_update_screen_scale = false;

	@Override
	public void create() {
		bone_table = new Bone();
		
		model_side = new TableSideModel();
		model_top = new TableTopModel();
		model_ptn = new TableTopPattern();
		
		bone_table.addModel(model_side);
		bone_table.addModel(model_top);
		bone_table.addModel(model_ptn);
		bone_table.setScale(1f, 1f, 1f);
		// TarotWorld.create moves this bone again, to z = -8.04, right after calling create.
		bone_table.setPosition(0f, 0f, -7f);
	}

	public void draw_side(GL10 gl, float[] modelViewMatrix) {
		// 側面だけを描画するため一旦抑止
		model_ptn.ignore = true;
		model_top.ignore = true;
		
		// With depth testing off, the side is drawn over whatever is already in the colour buffer;
		// it is turned back on at once for later passes.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		draw(gl, modelViewMatrix);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		
		model_top.ignore = false;
		model_ptn.ignore = false;
		
	}
	
	@Override
	public void draw(GL10 gl, float[] modelViewMatrix) {
		// Positive factor and units push the table's depth slightly away, so geometry later drawn
		// flush with its surface wins the depth test.
		gl.glEnable(GL10.GL_POLYGON_OFFSET_FILL);
		gl.glPolygonOffset(1.5f, 1.5f);
		
		bone_table.drawTree(gl, modelViewMatrix);
		
		gl.glDisable(GL10.GL_POLYGON_OFFSET_FILL);
		
		if (need_update_screen_scale) {
			float[] vt_1 = { 0f, 0f, 0f };
			float[] vt_2 = { 0f, 0f, 0f };
			float[] vt_3 = { 0f, 0f, 0f };
			// Projects the corners (-7, 7) and (7, -7) through the current modelview, projection
			// and viewport, so the measured width and height each span 14 table units.
			GLU.gluProject(-7f, 7f, 0f,
					modelViewMatrix, 0,
					GLRenderView.proj_matrix, 0, GLRenderView.viewport, 0,
					vt_1, 0);
			GLU.gluProject(7f, -7f, 0f,
					modelViewMatrix, 0,
					GLRenderView.proj_matrix, 0, GLRenderView.viewport, 0,
					vt_2, 0);
			GLU.gluProject(0f, 0f, 0f,
					modelViewMatrix, 0,
					GLRenderView.proj_matrix, 0, GLRenderView.viewport, 0,
					vt_3, 0);
			// GL window y grows upward, so it is flipped against the viewport height to match
			// top-down screen coordinates.
			vt_1[1] = GLRenderView.viewport[3] - vt_1[1];
			vt_2[1] = GLRenderView.viewport[3] - vt_2[1];
			vt_3[1] = GLRenderView.viewport[3] - vt_3[1];
			scr_width = vt_2[0] - vt_1[0];
			scr_height = vt_2[1] - vt_1[1];
			scr_centerX = vt_3[0];
			scr_centerY = vt_3[1];
			need_update_screen_scale = false;
		}
	}
	
	@Override
	public void setHidden(boolean hide) {
	}
	
	@Override
	public void process() {
	}
	
	public void setNeedsUpdateScleenScale() {
		need_update_screen_scale = true;
	}
	
	/**
	 * Inverse of the measurement, e.g. a centre at x = 360 and a width of 700 px map a touch at x
	 * = 710 to 14 × 350 / 700 = 7, the right edge; until a draw has measured the screen, the width
	 * and height are 0 and the float division gives infinity or NaN.
	 */
	public void getPositionOnTable(float[] tpos, float sposX, float sposY) {
		tpos[0] = 14f * (sposX - scr_centerX) / scr_width;
		tpos[1] = 14f * (scr_centerY - sposY) / scr_height;
	}
	
	public void setTextureFiltermode(int mode) {
		bone_table.setTextureFilterMode(mode);
	}

	public Bone getBaseElement() {
		return bone_table;
	}
	
	public void startBlink() {
		Log.i("", "Table#startBlink()");
		model_ptn.startBlink();
	}
	
	public void stopBlink() {
		model_ptn.stopBlink();
	}
}
