package com.evritro.android.tarotcardreading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchT {
	@Test
	public void a() {
		for (int i = 0; i < 3; i++) {
			long t = System.currentTimeMillis();
			org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
			System.out.println("build " + (System.currentTimeMillis() - t));
			c.create();
			System.out.println("create " + (System.currentTimeMillis() - t));
			c.start().postCreate(null).resume();
			System.out.println("resume " + (System.currentTimeMillis() - t));
			c.visible();
			System.out.println("visible " + (System.currentTimeMillis() - t));
			new FrameDriver((TarotGLView) c.get().findViewById(R.id.main_view));
			System.out.println("fd " + (System.currentTimeMillis() - t));
		}
	}
}
