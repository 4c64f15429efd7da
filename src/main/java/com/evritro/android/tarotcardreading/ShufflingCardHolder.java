package com.evritro.android.tarotcardreading;

import android.opengl.GLU;

import com.evritro.android.glview.GLRenderView;
import com.evritro.android.glview.globject.Bone;

import javax.microedition.khronos.opengles.GL10;

/**
 * Bone that draws its children back to front with depth testing off, so later-added cards are
 * painted first and earlier ones end on top.
 */
public class ShufflingCardHolder extends Bone {

	/* **********************************************************************
	 * 子の全Boneを描画する
	 * ********************************************************************
	 * 引数：GL10 gl           ... 
	 *       float[] parentmat ... 親のマトリクス
	 *       int[] vpt         ... 未使用
	 ************************************************************************/
	public void drawTree(GL10 gl, float[] parentmat, int[] vpt) {
		if (!drawing_sw)
			return;

		// 親からのマトリクスをコピー
		System.arraycopy(parentmat, 0, pushedMatrix, 0, 16);
		
		// Model Viewの設定(親マトリクス乗算)
		setViewMatrix(gl, parentmat);

		// 中心点をプロジェクション
		GLU.gluProject(0F, 0F, 0F, parentmat, 0, GLRenderView.proj_matrix, 0, GLRenderView.viewport, 0,
				screen_position, 0);
		// スクリーン座標補正
		screen_position[1] = GLRenderView.viewport[3] - screen_position[1];

		// 子の描画（逆順）
		gl.glDisable(GL10.GL_DEPTH_TEST); // Disables Depth Testing
		// Reverse order matters: with no depth test, draw order alone decides which card covers
		// which.
		for (int i = children.size()-1; i >= 0; i--) {
			try {
				gl.glPushMatrix();
				children.get(i).drawTree(gl, parentmat);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Popped even when a draw fails, so the matrix stack stays balanced.
				gl.glPopMatrix();
			}
		}
		// Restored so bones drawn after this holder get depth testing again.
		gl.glEnable(GL10.GL_DEPTH_TEST); // Enables Depth Testing

		// 親からのマトリクスを元に戻す
		System.arraycopy(pushedMatrix, 0, parentmat, 0, 16);
		
		return;
	}

	public void clearChild() {
		children.clear();
	}
}
