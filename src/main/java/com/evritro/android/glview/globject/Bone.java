/*
 * Node of a skeleton tree that plays motions through MotionElement, owns child bones and polygon
 * models, and can move to a new parent at a scheduled time. process() first performs a reparent
 * that is due, then processes children back to front and drops any that left this bone, then
 * advances its own motions. drawTree composes each bone's pose into the modelview matrix on the
 * way down, draws its models, records its projected screen position and restores the matrix.
 * Reparenting converts position and angles so the bone keeps its place in space.
 */
package com.evritro.android.glview.globject;

import android.opengl.GLU;

import com.evritro.android.glview.ExtMath;
import com.evritro.android.glview.GLRenderView;
import com.evritro.android.glview.TimeManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * モデルの骨格
 * MotionElementを継承しています。
 * 骨格に、別の骨格や、モデルを追加できます。
 * 親子関係にある骨格の座標変換を行います。
 *
 */
public class Bone extends MotionElement {
	private final static boolean DEBUG = false;

	private ArrayList<String> processIdList = new ArrayList<String>();

	protected Bone parent = null;
	private Bone next_parent = null;
	private Bone old_parent = null;
	/**
	 * -1 means no parent change is pending.
	 */
	private long parent_change_time = -1;
	/**
	 * Scratch matrices for the detach and attach chains; pm stays identity except for its
	 * translation entries 12–14.
	 */
	private float[] rm = new float[]{0,0,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0};
	private float[] pm = new float[]{1,0,0,0, 0,1,0,0, 0,0,1,0, 0,0,0,1};
	private float[] mat = new float[]{1,0,0,0, 0,1,0,0, 0,0,1,0, 0,0,0,1};

	protected boolean drawing_sw = true;
	protected float[] screen_position = new float[3];
	/**
	 * Copy of the incoming modelview, restored at the end of drawTree because setViewMatrix
	 * overwrites mvm in place.
	 */
	protected float[] pushedMatrix = new float[]{1,0,0,0, 0,1,0,0, 0,0,1,0, 0,0,0,1};
	protected List<Bone> children = null;
	protected List<PolygonModel> models = null;
	private float wpos[] = { 0, 0, 0, 0 };
	float workmatrix[] = new float[]{ 1,0,0,0, 0,1,0,0, 0,0,1,0, 0,0,0,1 };

	/**
	 * コンストラクタ
	 */
	public Bone() {
		children = new ArrayList<Bone>();
		models = new ArrayList<PolygonModel>();
		setScale(1.0f, 1.0f, 1.0f);
	}

	@Override
	public void finalize() {
		children.clear();
		models.clear();
	}

	/**
	 * 子として骨(Bone)を追加する。
	 */
	public void addChild(Bone child) {
		children.add(child);
		child.parent = this;
	}
	public void removeChild(Bone child) {
		if (children.remove(child)) {
			child.parent = null;
		}
	}

	/**
	 * 次に縫いつける親ボーンを、現在時刻からdelay後に切り替わるよう設定する。
	 */
	public void setNextParentBone(Bone new_parent, long delay) {
		parent_change_time = TimeManager.currenttime+delay;
		next_parent = new_parent;
	}
	/**
	 * 現在のポーズからワールド座標を算出する。
	 */
	public float[] getWorldPosition() {
		// Returns the shared wpos array, so the result changes on the next call; without a parent,
		// the local position already is the world position.
		float workmatrix[] = new float[]{ 1,0,0,0, 0,1,0,0, 0,0,1,0, 0,0,0,1 };

		if (parent != null) {
			float[] oldpos = { position[0], position[1], position[2], 1 };
			// Starts from the parent's chain, as changeParentBone does: the position is already
			// this bone's own translation.
			parent.getDetachParentMatrix(workmatrix);
			ExtMath.MulMatrix4byVector4(wpos, workmatrix, oldpos);
		} else {
			wpos[0] = position[0];
			wpos[1] = position[1];
			wpos[2] = position[2];
		}

		return wpos;
	}
	/**
	 * 親ボーンを変更する。
	 * 旧親から切り離し、新しい親に縫い付けたときに見た目の位置・姿勢が保たれるよう
	 * positionを変換する。
	 */
	private void changeParentBone(Bone new_parent) {
		float matrix[] = new float[]{ 1,0,0,0, 0,1,0,0, 0,0,1,0, 0,0,0,1 };
		float newpos[] = new float[]{ 0,0,0,0 };

		// 親がある場合、切り離さないといけない
		if (parent != null) {
			float[] oldpos = { position[0], position[1], position[2], 1 };
			parent.getDetachParentMatrix(matrix);
			ExtMath.MulMatrix4byVector4(newpos, matrix, oldpos);
			// 親骨格に依存しないposition指定を行う
			setPosition(newpos[0], newpos[1], newpos[2]);
			// Resets matrix so the attach step below starts from identity rather than from the
			// detach chain.
			System.arraycopy(ExtMath.IdentMatrix, 0, matrix, 0, 16);
			// 姿勢も親とつないでいたことによる現存の値があるから、それを元に戻す
			float r[] = parent.getPosition();
			position[3] += r[3];
			position[4] += r[4];
			position[5] += r[5];
			// 旧親の子リストからの削除は旧親のprocessで行う
			old_parent = parent;
		}

		if (new_parent != null) {
			float[] oldpos = { position[0], position[1], position[2], 1 };
			new_parent.getAttachParentMatrix(matrix);
			ExtMath.MulMatrix4byVector4(newpos, matrix, oldpos);
			// 省略されていた親骨格の姿勢を考慮し、自骨格の姿勢を再現させる
			float r[] = new_parent.getPosition();
			position[3] -= r[3];
			position[4] -= r[4];
			position[5] -= r[5];
			// 新しい親骨格に対するposition指定を行う
			setPosition(newpos[0], newpos[1], newpos[2]);
		}

		if (new_parent != null) {
			// 新たに縫い付けを行う
			new_parent.addChild(this);
		}
		parent = new_parent;
	}

	/**
	 * 親ボーンの系から切り離すための変換行列を、
	 * 親をさかのぼって再帰的に引数matrixへ掛け合わせる。
	 */
	private void getDetachParentMatrix(float matrix[]) {
		// Combines this bone's rotation and then its translation into matrix, then recurses so
		// each ancestor is applied in turn up to the root; scale is not included.
		pm[12] = position[0];
		pm[13] = position[1];
		pm[14] = position[2];

		ExtMath.getRotMatrixZYX(position[3], position[4], position[5], rm);
		ExtMath.MulMatrix4byMatrix4(mat, matrix, rm);
		ExtMath.MulMatrix4byMatrix4(matrix, mat, pm);

		if (parent != null) {
			parent.getDetachParentMatrix(matrix);
		}
	}

	/**
	 * 親ボーン系と同調するように行列を再帰的に追加する
	 * getDetachParentMatrixの逆変換にあたる。
	 */
	private void getAttachParentMatrix(float matrix[]) {
		// Recurses to the root first, then applies the negated translation and negated angles in
		// XYZ order, undoing the detach chain from the root down.
		if (parent != null) {
			parent.getAttachParentMatrix(matrix);
		}

		pm[12] = -position[0];
		pm[13] = -position[1];
		pm[14] = -position[2];

		ExtMath.getRotMatrixXYZ(-position[3], -position[4], -position[5], rm);
		ExtMath.MulMatrix4byMatrix4(mat, matrix, pm);
		ExtMath.MulMatrix4byMatrix4(matrix, mat, rm);
	}

	/**
	 * POLYGON MODELをこの骨(Bone)に追加する。
	 */
	public void addModel(PolygonModel model) {
		models.add(model);
	}

	/**
	 * 骨格ツリーの根にあたる骨(Bone)を返す。
	 */
	public Bone getRootBone() {
		return parent != null ? parent.getRootBone() : this;
	}

	/**
	 * 予約された親ボーンの切り替えを行い、子の骨(Bone)を再帰的に処理したあと、
	 * 自身のモーションを進める。
	 */
	@Override
	public void process() {
		if (parent_change_time >= 0 && TimeManager.currenttime >= parent_change_time) {
			if (next_parent != parent) {
				changeParentBone(next_parent);
			}
			parent_change_time = -1;
		}

		int i;
		// Iterates from the end so that removing index i does not skip a sibling.
		for ( i = children.size()-1; i >= 0 ; i-- ) {
			try {
				Bone bone = children.get(i);
				bone.process();
				// A child that reparented during its own process() has old_parent set to this
				// bone; it is removed here, after that call has returned.
				if (bone.old_parent == this) {
					// 前回所属していたものは切り離し判定を行う
					bone.old_parent = null;
					children.remove(i);
				}
			} catch (IndexOutOfBoundsException e) {
				// 処理中に子要素の数が変化した場合は無視する
			}
		}

		super.process();
	}

	public float[] getScreenPosition() {
		return screen_position;
	}

	public boolean isHit(float x, float y, float r) {
		// Square test with half-width r and strict bounds, against the screen position from the
		// latest drawTree; window y counts from the top.
		return x > screen_position[0]-r && x < screen_position[0]+r &&
		       y > screen_position[1]-r && y < screen_position[1]+r;
	}

	/**
	 * 引数がtrueの場合このBoneを描画します。falseの場合何も描画しません。
	 */
	public void enableDraw(boolean sw)
	{
		drawing_sw = sw;
	}

	/**
	 * 現在の骨格構造・姿勢でこの骨と子孫を描画し、画面上の座標を求める。
	 */
	public void drawTree(GL10 gl, float[] mvm) {
		int i;
		// A disabled bone skips its whole subtree and keeps its previous screen position.
		if (drawing_sw == false) {
			return;
		}
		// ワールド座標系
		System.arraycopy(mvm, 0, pushedMatrix, 0, 16);
			setViewMatrix(gl, mvm);
		// Projects the bone's origin through the composed modelview; y is then flipped because GL
		// window coordinates start at the bottom.
		GLU.gluProject(0, 0, 0,
			mvm, 0, GLRenderView.proj_matrix, 0, GLRenderView.viewport, 0,
			screen_position, 0);
		screen_position[1] = GLRenderView.viewport[3]-screen_position[1];
		for (i = 0 ; i < models.size() ; i++) {
			gl.glPushMatrix();
				models.get(i).draw(gl);
			gl.glPopMatrix();
		}
		for (i = 0 ; i < children.size() ; i++) {
			gl.glPushMatrix();
				// Each child receives mvm already composed with this bone's pose, and restores it
				// before the next child is drawn.
				children.get(i).drawTree(gl, mvm);
			gl.glPopMatrix();
		}
		System.arraycopy(pushedMatrix, 0, mvm, 0, 16);
	}

	public void setTextureFilterMode(int filter_mode) {
		int i;
		for (i = 0 ; i < models.size() ; i++) {
			models.get(i).setTextureFilterMode(filter_mode);
		}
		for (i = 0 ; i < children.size() ; i++) {
			children.get(i).setTextureFilterMode(filter_mode);
		}
	}

}
