package com.evritro.android.glview;

/**
 * Matrix and angle helpers. Matrices are column-major float[16] as OpenGL takes them, with the
 * translation in 12..14; angles are in degrees.
 */
public class ExtMath {
	/**
	 * The identity; copy it, never change it.
	 */
	public static final float[] IdentMatrix = new float[]{ 1,0,0,0, 0,1,0,0, 0,0,1,0, 0,0,0,1 };

	/**
	 * Sine of an angle in degrees; callers take sin(a+90) as the cosine.
	 */
	public static float sin(int degrees) {
		// Takes whole degrees only; e.g. sin(30) gives 0.5 and sin(120) gives the cosine of 30,
		// both up to float rounding.
		return (float)Math.sin(Math.toRadians(degrees));
	}

	/**
	 * Rotation Rx(rx)·Ry(ry)·Rz(rz): a vertex turns about Z, then Y, then X. So a holder turned 90
	 * about X spins about the table's normal with its Y angle. Writes all 16 entries.
	 */
	public static void getRotMatrixZYX(float rx, float ry, float rz, float[] m) {
		float sx = (float)Math.sin(Math.toRadians(rx)), cx = (float)Math.cos(Math.toRadians(rx));
		float sy = (float)Math.sin(Math.toRadians(ry)), cy = (float)Math.cos(Math.toRadians(ry));
		float sz = (float)Math.sin(Math.toRadians(rz)), cz = (float)Math.cos(Math.toRadians(rz));
		// Column-major: m[0..2] is where the X axis goes, m[4..6] the Y axis, m[8..10] the Z axis.
		// All three angles 0 give the identity.
		m[0] = cy*cz;            m[1] = cx*sz + sx*sy*cz;  m[2] = sx*sz - cx*sy*cz;  m[3] = 0;
		m[4] = -cy*sz;           m[5] = cx*cz - sx*sy*sz;  m[6] = sx*cz + cx*sy*sz;  m[7] = 0;
		m[8] = sy;               m[9] = -sx*cy;            m[10] = cx*cy;            m[11] = 0;
		// The translation stays zero and w stays 1, so the result is a pure rotation.
		m[12] = 0;               m[13] = 0;                m[14] = 0;                m[15] = 1;
	}

	/**
	 * Rotation Rz(rz)·Ry(ry)·Rx(rx): a vertex turns about X, then Y, then Z.
	 * getRotMatrixXYZ(-a,-b,-c) is the inverse of getRotMatrixZYX(a,b,c). Writes all 16 entries.
	 */
	public static void getRotMatrixXYZ(float rx, float ry, float rz, float[] m) {
		float sx = (float)Math.sin(Math.toRadians(rx)), cx = (float)Math.cos(Math.toRadians(rx));
		float sy = (float)Math.sin(Math.toRadians(ry)), cy = (float)Math.cos(Math.toRadians(ry));
		float sz = (float)Math.sin(Math.toRadians(rz)), cz = (float)Math.cos(Math.toRadians(rz));
		// E.g. rz=90 alone sends X (m[0..2]) to (0,1,0).
		m[0] = cz*cy;            m[1] = sz*cy;             m[2] = -sy;               m[3] = 0;
		m[4] = cz*sy*sx - sz*cx; m[5] = sz*sy*sx + cz*cx;  m[6] = cy*sx;             m[7] = 0;
		m[8] = cz*sy*cx + sz*sx; m[9] = sz*sy*cx - cz*sx;  m[10] = cy*cx;            m[11] = 0;
		m[12] = 0;               m[13] = 0;                m[14] = 0;                m[15] = 1;
	}

	/**
	 * out = b·a: a applies first, then b (a local matrix, then its parent's). out must be
	 * another array than a and b.
	 */
	public static void MulMatrix4byMatrix4(float[] out, float[] a, float[] b) {
		for (int c = 0; c < 4; c++) {
			for (int r = 0; r < 4; r++) {
				// Entry (row r, column c) is row r of b times column c of a. out is written while
				// a and b are still being read, so it must be a separate array.
				out[c*4+r] = b[r]*a[c*4] + b[4+r]*a[c*4+1] + b[8+r]*a[c*4+2] + b[12+r]*a[c*4+3];
			}
		}
	}

	/**
	 * out = m·v
	 */
	public static void MulMatrix4byVector4(float[] out, float[] m, float[] v) {
		for (int r = 0; r < 4; r++) {
			// For a point pass w=1 so the translation counts; for a direction pass w=0.
			out[r] = m[r]*v[0] + m[4+r]*v[1] + m[8+r]*v[2] + m[12+r]*v[3];
		}
	}

	/**
	 * Eases progress t (0..1) with an ease-in and an ease-out strength; (0,0) is linear. Gives
	 * exactly 0 at 0 and exactly 1.0f at 1, never more than 1, and never goes back.
	 */
	public static float getCurve(float t, float anim_in, float anim_out) {
		// Out-of-range t is clamped, so callers may pass elapsed/duration past 1.
		if (t <= 0f) return 0f;
		if (t >= 1f) return 1f;
		// a slow start t^(1+in) blended by t into a slow end 1-(1-t)^(1+out)
		double ease_in = Math.pow(t, 1.0 + anim_in);
		double ease_out = 1.0 - Math.pow(1.0 - t, 1.0 + anim_out);
		// Both curves run 0..1 and the two weights add up to 1. min catches float rounding just
		// below t=1. E.g. t=0.5, in=out=1: ease_in 0.25, ease_out 0.75, result 0.5.
		return Math.min(1f, (float)((1.0 - t) * ease_in + t * ease_out));
	}
}
