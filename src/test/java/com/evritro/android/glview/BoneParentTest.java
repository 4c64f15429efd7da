package com.evritro.android.glview;

import static org.junit.Assert.assertEquals;

import com.evritro.android.glview.globject.Bone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoneParentTest {
	private static void assertPos(float x, float y, float z, float[] p) {
		// The tolerance absorbs float rounding in the trigonometry.
		assertEquals(x, p[0], 1e-4f);
		assertEquals(y, p[1], 1e-4f);
		assertEquals(z, p[2], 1e-4f);
	}

	/** A holder turned 90 degrees about X lies on the table: its local Y is the table's normal (Z),
	 *  whatever its spin about that normal. Attaching and detaching a card keeps its world place. */
	@Test
	public void attachAndDetachKeepWorldPosition() {
		Bone holder = new Bone();
		holder.setPosition(1f, 2f, 2f);
		holder.setRotation(90f, 30f, 0f);
		Bone card = new Bone();
		card.setPosition(4f, 2f, 5f);

		TimeManager.time();
		card.setNextParentBone(holder, 0);
		card.process();
		// 3 above the holder along the normal, 3 to its side (x) turned by the holder's spin
		assertPos(3f * ExtMath.sin(60), 3f, 3f * ExtMath.sin(30), card.getPosition());
		assertPos(4f, 2f, 5f, card.getWorldPosition());

		card.setNextParentBone(null, 0);
		card.process();
		// Once detached, the local position is the world position again.
		assertPos(4f, 2f, 5f, card.getPosition());
	}
}
