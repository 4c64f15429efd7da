/*
 * Robolectric tests of the GL models and of shape blending. The first test builds both polygon
 * model types from the same vertices without indices and records, through a GL10 proxy, the draw
 * calls they make. The second checks BlendedShape at full progress.
 */
package com.evritro.android.glview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.evritro.android.glview.globject.BlendedShape;
import com.evritro.android.glview.globject.PolygonModelL;
import com.evritro.android.glview.globject.PolygonModelS;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlObjectTest {
	/**
	 * Six vertices of three floats each: two triangles covering a unit square in the z=0 plane.
	 */
	private static final float[] TWO_TRIANGLES = { 0,0,0, 1,0,0, 0,1,0, 1,0,0, 1,1,0, 0,1,0 };

	/** Models made without indices draw every vertex in order. */
	@Test
	public void modelsWithoutIndicesDrawAllTheirVertices() {
		List<String> draws = new ArrayList<String>();
		// A dynamic proxy stands in for GL. Every call returns null, and only glDraw* calls are
		// logged, with their first three arguments.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().startsWith("glDraw"))
						draws.add(method.getName() + " " + args[0] + " " + args[1] + " " + args[2]);
					return null;
				});
		PolygonModelS s = new PolygonModelS();
		s.make(null, TWO_TRIANGLES, null, null);
		s.draw(gl);
		PolygonModelL l = new PolygonModelL();
		l.make(null, TWO_TRIANGLES, null, null);
		l.draw(gl);
		// The expected call is GL_TRIANGLES from vertex 0 with a count of 6, made once by each
		// model.
		String all = "glDrawArrays " + GL10.GL_TRIANGLES + " 0 6";
		assertEquals(List.of(all, all), draws);
	}

	/** Full progress gives the last shape, even when it is the first progress set. */
	@Test
	public void fullProgressGivesTheLastShape() {
		// Three shapes of one vertex each. At progress 1 the blend must equal the third shape
		// exactly, not a mix of shapes.
		BlendedShape b = new BlendedShape(3, 1);
		b.addShape(new float[] { 0, 0, 0 }, new float[] { 0, 0, 0, 1 });
		b.addShape(new float[] { 1, 0, 0 }, new float[] { 1, 0, 0, 1 });
		b.addShape(new float[] { 5, 2, 0 }, new float[] { 1, 1, 1, 1 });
		b.setProgress(1f);
		assertArrayEquals(new float[] { 5, 2, 0 }, b.getBlendedVertexArray(), 1e-5f);
		assertArrayEquals(new float[] { 1, 1, 1, 1 }, b.getBlendedColorArray(), 1e-5f);
	}
}
