/*
 * Drives the scene camera from a six-element position array, with translation in indices 0–2 and
 * X/Y/Z rotation in 3–5: each frame it becomes the modelview transform, and fog distances follow
 * the camera depth. setNextCameraAngle picks a preset by mode number, queues single-key
 * KeyFrameMotion objects for position and rotation, and starts them after a delay. When told an
 * animation has finished, the camera switches its rotation to the idle motion in objHolderRot, a
 * linear rotation on the second axis at velocity -0.32. Per frame, process must run before
 * setCameraView, because process computes the fog range that setCameraView sends to GL.
 */
package com.evritro.android.tarotcardreading;

import com.evritro.android.glview.ExtMath;
import com.evritro.android.glview.globject.MotionElement;
import com.evritro.android.glview.globject.motion.KeyFrameMotion;
import com.evritro.android.glview.globject.motion.Motion;
import com.evritro.android.glview.globject.motion.MotionEventListener;
import com.evritro.android.glview.globject.motion.PermanentMotion;

import javax.microedition.khronos.opengles.GL10;

public class TCamera extends MotionElement implements MotionEventListener {
	public static final int CAMERA_DEMO_INITIAL = 0;
	public static final int CAMERA_DEMO = 1;
	public static final int CAMERA_DEMO_NEAR = 2;
	public static final int CAMERA_DEMO_NEAREST = 3;
	public static final int CAMERA_DEMO_ROTATION = 4;
	public static final int CAMERA_LISTENER01 = 5;
	public static final int CAMERA_LISTENER02 = 6;
	public static final int CAMERA_LISTENER03 = 7;
	public static final int CAMERA_TABLE01 = 8;
	public static final int CAMERA_TABLE02 = 9;
	public static final int CAMERA_TABLE03 = 10;
	public static final int CAMERA_TABLE02_ROTATION = 11;
	public static final int CAMERA_DEMO2 = 13;
	public static final int CAMERA_FELICASELECT = 20;
	public static final int CAMERA_FELICASELECTED = 21;
	public static final int CAMERA_FELICARECEIVED = 22;
	
	/**
	 * -999 matches no mode constant, so the first setNextCameraAngle call never takes the early
	 * "same mode" return.
	 */
	private int currentMode = -999;
	
	private float fogStart = 0f;
	private float fogEnd = 0f;
	/**
	 * Target offset added to both fog distances; each preset sets it, and currentFogShift eases
	 * toward it in process instead of jumping.
	 */
	private float fogShift = 5f;
	private float currentFogShift = fogShift;
	/**
	 * When true, process leaves fogStart and fogEnd alone; only CAMERA_FELICARECEIVED sets it, and
	 * every other preset clears it.
	 */
	private boolean is_fixed_fog = false;
	
	/**
	 * True while the idle rotation from animationDidFinished is active; most presets clear it when
	 * a new move starts.
	 */
	public boolean is_rolling = false;
	private PermanentMotion objHolderRot = null;
	
	/**
	 * Scratch buffer for the matrix product, kept as a field so no array is allocated per frame.
	 */
	private float resultMatrix[] = { 
			0f, 0f, 0f, 0f, 
			0f, 0f, 0f, 0f, 
			0f, 0f, 0f, 0f,
			0f, 0f, 0f, 0f
		};

	
	public TCamera() {
		setPosition(0f, 0f, -11f);
		setRotation(0f,0f,0f);
		
		objHolderRot = new PermanentMotion();
		objHolderRot.setPermanentMotionType(PermanentMotion.TYPE_NONE, PermanentMotion.TYPE_LINEAR_ROTATE, PermanentMotion.TYPE_NONE);
		objHolderRot.setVelocity(0f, -0.32f, 0f);
	}
	
	
	/**
	 * メインループから呼び出される
	 */
	public void setCameraView(GL10 gl, float modelViewMatrix[]) {
		// Rotation comes from position[3..5] and is written into the inherited mvMatrix; the
		// translation then goes into elements 12–14, the translation slots of a column-major
		// matrix as GL expects.
		ExtMath.getRotMatrixXYZ(position[3], position[4], position[5], mvMatrix);
		mvMatrix[12] = position[0];
		mvMatrix[13] = position[1];
		mvMatrix[14] = position[2];
		
		// The product lands in a separate buffer and is copied back, so modelViewMatrix is not
		// both an input and the output of the multiply.
		ExtMath.MulMatrix4byMatrix4(resultMatrix, mvMatrix, modelViewMatrix);
		System.arraycopy(resultMatrix, 0, modelViewMatrix, 0, 16);

		gl.glLoadMatrixf(modelViewMatrix, 0);
		
		// フォグの更新
		gl.glFogf(GL10.GL_FOG_START, fogStart);
		// These values were computed by process earlier in the same frame, or fixed by the
		// FELICARECEIVED preset.
		gl.glFogf(GL10.GL_FOG_END, fogEnd);
	}
	
	/**
	 * メインループから呼び出される
	 */
	public void process() {
		// The inherited step runs before the fog update, so the fog reads position[2] after it.
		super.process();
		
		if (!is_fixed_fog) {
			// Absolute depth, e.g. z = -50 with currentFogShift 4.5 gives fogStart 50.5 and fogEnd
			// 59.5, so the fog band stays at a fixed offset around the camera distance.
			float dist_z = (position[2] > 0f) ? position[2] : -position[2];
			fogStart = dist_z - 4f + currentFogShift;
			fogEnd = dist_z + 5f + currentFogShift;
			// Eases the shift by 1/16 of the remaining gap per call, e.g. 5 toward 0 gives 4.6875
			// and then about 4.39; once within 0.1 it snaps to the target.
			if (currentFogShift != fogShift) {
				float diff = fogShift - currentFogShift;
				if (diff > 0.1f || diff < -0.1f) currentFogShift += diff / 16f;
				else currentFogShift = fogShift;
			}
		}
	}
	
	/**
	 * Asking for the mode already reached calls the listener at once with eid and starts nothing;
	 * otherwise the listener is notified through the position motion when it ends.
	 */
	public void setNextCameraAngle(int ang, float dulation, long delay, int eid, MotionEventListener listener) {
		
		if (currentMode == ang) {
			if (null != listener) listener.animationDidFinished(eid);
			return;
		}
		
		KeyFrameMotion kmp = new KeyFrameMotion(1);
		KeyFrameMotion kmr = new KeyFrameMotion(1);
		kmp.setNextCurveParameter(0, 1f, 0f); kmp.setNextKeyTime(0, dulation);
		setNextMotion(Motion.POSITION, kmp);
		
		kmr.setNextCurveParameter(0, 1f, 0f); kmr.setNextKeyTime(0, dulation);
		setNextMotion(Motion.ROTATION, kmr);
		
		// Resets the idle rotation speed, so the next idle rotation started by
		// animationDidFinished always runs at -0.32.
		objHolderRot.setVelocity(0f, -0.32f, 0f);
		
		is_fixed_fog = false;
		// Each case sets key 0 of kmp to the target (x, y, z) and key 0 of kmr to the target
		// rotation, along with per-axis curve parameters and a fog shift; the DEMO-family cases
		// reuse position[4], the current Y rotation, so an idle rotation's angle carries into the
		// move.
		switch (ang) {
		case CAMERA_DEMO_INITIAL:
			kmp.setKey(0, 0f, -6.2f, -100f);
			kmr.setKey(0, -80f, -45f, -0f);
			kmp.setNextCurveParameter(0, 0f, 1f);
			kmr.setNextCurveParameter(0, 1f, 0f);
			fogShift = 5f;
			break;
		case CAMERA_DEMO:
			if (currentMode == ang) return;
			kmp.setKey(0, 0f, -6.2f, -100f);
			kmr.setKey(0, -80f, position[4], 0f);
			kmp.setNextCurveParameter(0, 1f, 0f);
			kmr.setNextCurveParameter(0, 0f, 0f);
			is_rolling = false;
			fogShift = 0f;
			break;
		case CAMERA_DEMO_NEAR:
			if (currentMode == ang) return;
			kmp.setKey(0, -0f, -4f, -43f);
			kmr.setKey(0, -85f, position[4], -0f);
			kmp.setNextCurveParameter(0, 1f, 0f);
			kmr.setNextCurveParameter(0, 0f, 0f);
			fogShift = 0f;
			break;
		case CAMERA_DEMO_NEAREST:
			if (currentMode == ang) return;
			kmp.setKey(0, -0f, -2f, -20f);
			kmr.setKey(0, -90f, position[4], -0f);
			kmp.setNextCurveParameter(0, 1f, 0f);
			kmr.setNextCurveParameter(0, 0f, 0f);
			fogShift = 0f;
			break;
		case CAMERA_LISTENER01:
			kmp.setKey(0, 0f, -3f, -70f);
			kmr.setKey(0, -70f, 0f, 0f);
			kmp.setNextCurveParameter(0, 0f, 0f);
			kmr.setNextCurveParameter(0, 0f, 0f);
			is_rolling = false;
			fogShift = 2f;
			break;
		case CAMERA_LISTENER02:
			kmp.setKey(0, 0f, -3f, -50f);
			kmr.setKey(0, -60f, 0f, 0f);
			kmp.setNextCurveParameter(0, 0f, 0f);
			kmr.setNextCurveParameter(0, 0f, 0f);
			is_rolling = false;
			fogShift = 1.5f;
			break;
		case CAMERA_LISTENER03:
			kmp.setKey(0, 0f, -5f, -20f);
			kmr.setKey(0, -45f, 0f, 0f);
			kmp.setNextCurveParameter(0, 0f, 0f);
			kmr.setNextCurveParameter(0, 0f, 0f);
			is_rolling = false;
			fogShift = 5.5f;
			break;
		case CAMERA_TABLE01:
			kmp.setKey(0, 0f, 0f, -50f);
			kmr.setKey(0, 0f, 0f, 0f);
			kmp.setNextCurveParameter(0, 0f, 0f);
			kmr.setNextCurveParameter(0, 0f, 0f);
			is_rolling = false;
			fogShift = 4.5f;
			break;
		case CAMERA_TABLE02:
			kmp.setKey(0, 0f, 0f, -20f);
			kmr.setKey(0, -75f, 0f, 0f);
			kmp.setNextCurveParameter(0, 0f, 0f);
			kmr.setNextCurveParameter(0, 0f, 0f);
			is_rolling = false;
			fogShift = 4.5f;
			break;
		case CAMERA_TABLE03:
			kmp.setKey(0, 0f, 0f, -60f);
			kmr.setKey(0, 0f, 0f, 0f);
			kmp.setNextCurveParameter(0, 1f, 0f);
			kmr.setNextCurveParameter(0, 0f, 0f);
			is_rolling = false;
			fogShift = 4.5f;
			break;
		case CAMERA_DEMO2:
			if (currentMode == ang) return;
			kmp.setKey(0, 0f, -8.2f, -80f);
			kmr.setKey(0, -80f, position[4], -0f);
			kmp.setNextCurveParameter(0, 1f, 0f);
			kmr.setNextCurveParameter(0, 0f, 0f);
			fogShift = 0f;
			break;
		case CAMERA_FELICASELECT:
			kmp.setKey(0, 0f, -0.8f, -46f);
			kmr.setKey(0, -45f, 0f, 0f);
			kmp.setNextCurveParameter(0, 0f, 1f);
			kmr.setNextCurveParameter(0, 1f, 0f);
			is_rolling = false;
			fogShift = 2f;
			break;
		case CAMERA_FELICASELECTED:
			kmp.setKey(0, 0f, -5f, -11f);
			kmr.setKey(0, -90f, 0f, 0f);
			kmp.setNextCurveParameter(0, 1f, 0f);
			kmr.setNextCurveParameter(0, 0f, 1f);
			is_rolling = false;
			fogShift = 2f;
			break;
		// Jumps straight to the pose and fixes the fog at 10–65, then returns before any motion is
		// started; currentMode is not updated and the listener is not called.
		case CAMERA_FELICARECEIVED:
			position[0] = 0f;
			position[1] = 0f;
			position[2] = -65f;
			position[3] = 0f;
			position[4] = 0f;
			position[5] = 0f;
			is_rolling = false;
			is_fixed_fog = true;
			fogStart = 10f;
			fogEnd = 65f;
			return;
		// Any other value, including CAMERA_DEMO_ROTATION and CAMERA_TABLE02_ROTATION, returns
		// without starting motions or calling the listener.
		default:
			return;
		}
		
		kmp.setNextKeyTime(0, dulation);
		kmr.setNextKeyTime(0, dulation);
		setNextMotion(Motion.POSITION, kmp);
		// Only the position motion carries the caller's listener; the rotation motion gets null,
		// so the caller is notified for position only.
		kmp.setListener(listener, eid);
		kmr.setListener(null, eid);
		play(delay);
		
		// Recorded only after the motions have started, so the early returns above leave the
		// previous mode in place.
		currentMode = ang;
	}
	
	/**
	 * When this camera is passed as the listener, the end of a move starts the idle rotation:
	 * objHolderRot replaces the rotation motion and runs with no delay.
	 */
	public void animationDidFinished(int id) {
		// 待機用の回転モーションを開始する
		setNextMotion(Motion.ROTATION, objHolderRot);
		play();
		is_rolling = true;
	}
}
