/*
 * Exercises PagerCustomView through Pages, a three-page subclass that builds its ViewPager in
 * onCreate and records every page creation and position change in events. One test checks which
 * pages are built and reported at start and after changeItemView. The other recreates the activity
 * and checks that the restored pages are filled again. The tests drain the main looper after each
 * step before they read events or the pager's children.
 */
package com.evritro.android.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PagerCustomViewTest {

	/** The caller's part: three text pages. */
	public static class Pages extends PagerCustomView {
		/**
		 * Records callbacks in call order, as "created n" or "changed prev>new".
		 */
		final List<String> events = new ArrayList<String>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			ViewPager pager = new ViewPager(this);
			// a fixed id, so that pages restored after a recreate find their pager
			pager.setId(android.R.id.list);
			setContentView(pager);
			// The page count is set before updatePageViews, which takes the page layout and the
			// pager's id.
			mMaxPageNum = 3;
			updatePageViews(android.R.layout.simple_list_item_1, pager.getId());
		}

		@Override
		public void onPageViewCreated(View v, int position) {
			((TextView) v).setText("page " + position);
			events.add("created " + position);
		}

		@Override
		public void onPositionChanged(int position, int prevPosition) {
			events.add("changed " + prevPosition + ">" + position);
		}
	}

	private static String shownTexts(ViewPager pager) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Reads text1 from each child in child order and ends every text with ';'.
			sb.append(((TextView) pager.getChildAt(i).findViewById(android.R.id.text1)).getText()).append(';');
		}
		return sb.toString();
	}

	@Test
	public void buildsPagesAndReportsPageChanges() {
		Pages a = Robolectric.buildActivity(Pages.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// the first page and its neighbour are built; the first page becomes current
		assertTrue(a.events.toString(), a.events.contains("created 0"));
		assertTrue(a.events.toString(), a.events.contains("created 1"));
		assertTrue(a.events.toString(), a.events.contains("changed -1>0"));
		// Exactly three events: two creations and one change from -1 to 0.
		assertEquals(3, a.events.size());
		// Only pages 0 and 1 are children; page 2 is not built yet.
		assertEquals("page 0;page 1;", shownTexts(a.mPager));

		a.events.clear();
		a.changeItemView(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.events.toString(), a.events.contains("created 2"));
		assertTrue(a.events.toString(), a.events.contains("changed 0>2"));
		// The jump builds only page 2 and reports a single change from 0 to 2.
		assertEquals(2, a.events.size());
		assertEquals(2, a.mPager.getCurrentItem());
	}

	/** After a rotation the fragment manager brings back the pages, and they are filled again. */
	@Test
	public void restoredPagesAreFilled() {
		ActivityController<Pages> c = Robolectric.buildActivity(Pages.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate yields a new Pages instance with its own empty events list. So the events
		// asserted below come only from the restored activity.
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(c.get().events.toString(), c.get().events.contains("created 0"));
		assertEquals("page 0;page 1;", shownTexts(c.get().mPager));
	}
}
