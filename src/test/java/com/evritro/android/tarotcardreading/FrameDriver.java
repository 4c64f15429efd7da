package com.evritro.android.tarotcardreading;

import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.shadows.ShadowLooper;

import gldriver.StandInGL;

/**
 * Plays the GL thread's part for a TarotGLView, which Robolectric never gives a surface:
 * onSurfaceCreated and onSurfaceChanged once, then onDrawFrame per frame with the stand-in GL,
 * idling the main looper after each frame. The surface size is the view's laid-out size (in an
 * activity Robolectric lays it out at the display size), or 480x800 for a view that has no size,
 * so touch coordinates and projected card positions share one frame of reference.
 * TimeManager reads the real clock, so animations need real time: frames come about every 16 ms.
 * The world must be set on the view (setWorld) before this is made.
 */
public class FrameDriver {
	private static final long FRAME_MS = 16;

	private final TarotGLView view;
	private final GL10 gl = StandInGL.create();

	public FrameDriver(TarotGLView view) {
		this.view = view;
		// A view with zero width or height gets 480x800, so projections never divide by a
		// zero-sized surface.
		int w = view.getWidth() > 0 ? view.getWidth() : 480;
		int h = view.getHeight() > 0 ? view.getHeight() : 800;
		view.onSurfaceCreated(gl, null);
		view.onSurfaceChanged(gl, w, h);
	}

	public void frame() {
		view.onDrawFrame(gl);
		ShadowLooper.idleMainLooper();
	}

	public boolean runUntil(BooleanSupplier done, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		long next = System.currentTimeMillis();
		// The condition is checked before any frame, so a condition that is already true returns
		// true at once.
		while (!done.getAsBoolean()) {
			long now = System.currentTimeMillis();
			if (now >= end) return false;
			// Sleeps only when ahead of schedule. A late frame runs at once.
			if (now < next) {
				try {
					Thread.sleep(next - now);
				} catch (InterruptedException e) {
					// The interrupt flag is restored for the caller, and the condition gets one
					// last check.
					Thread.currentThread().interrupt();
					return done.getAsBoolean();
				}
			}
			// The schedule is taken from now when late, so a slow frame causes no burst of
			// catch-up frames. With next 100 and now 130, the next frame is due at 146, not 116.
			next = Math.max(next, now) + FRAME_MS;
			frame();
		}
		return true;
	}

	public void runFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		// The extra 1000 ms lets the time check, rather than the timeout, end the run.
		runUntil(() -> System.currentTimeMillis() >= end, ms + 1000);
	}
}
