/*
 * An abstract FragmentActivity that hosts a ViewPager whose pages are all fragments inflated from
 * one shared layout resource. A subclass calls updatePageViews with the layout id and the
 * ViewPager's id, which stores the layout id, builds an adapter for mMaxPageNum pages and attaches
 * it. Each page fragment carries its position in its arguments and, once its view is inflated,
 * reports it through a listener that forwards to the subclass's onPageViewCreated. The adapter's
 * setPrimaryItem records the current page in nowPosition and calls onPositionChanged when it
 * changes. mMaxPageNum must be set before updatePageViews, because the adapter copies it at
 * construction.
 */
package com.evritro.android.lib.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerCustomView extends FragmentActivity {

	// ViewPager
	protected ViewPager mPager;

	// PagerAdapter
	protected PagerAdapter mAdapter;

	// Max Page View Num
	protected int mMaxPageNum = 1;

	// Pager Layout ID
	protected static int mPagerLayoutResourceId = 0x00;

	// Position
	protected int nowPosition = -1;


	/**
	 * As a static nested class it can be re-instantiated by the FragmentManager through its
	 * no-argument constructor, so it reads the layout id from the static mPagerLayoutResourceId
	 * rather than from an activity instance.
	 */
	public static class PageFragment extends Fragment {

		public interface OnPageViewCreatedListener {
			void onViewCreated(View v, int position);
		}

		/**
		 * Page index taken from the "num" argument; it is the position passed to the listener.
		 */
		int mNum;

		OnPageViewCreatedListener mListener = null;

		/**
		 * Create a new instance of PageFragment, providing "num" as an
		 * argument.
		 */
		static PageFragment newInstance(int num) {
			PageFragment f = new PageFragment();

			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		/**
		 * When creating, retrieve this instance's number from its arguments.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// newInstance always sets "num", so the fallback of 1 applies only to a fragment
			// created without arguments.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		}

		/**
		 * Inflates the shared page layout and notifies the listener.
		 */
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			// attachToRoot is false because the FragmentManager adds the returned view to the
			// container itself.
			View v = inflater.inflate(mPagerLayoutResourceId, container, false);
			// A fragment recreated by the FragmentManager is not built through getItem, so it takes
			// its activity's listener.
			if ( mListener == null && getActivity() instanceof PagerCustomView ) {
				mListener = ((PagerCustomView) getActivity()).mOnPageViewCreatedListener;
			}
			if ( mListener != null ) {
				mListener.onViewCreated(v, mNum);
			}
			return v;
		}

		public void setOnPageViewCreatedLiestener(OnPageViewCreatedListener listner ) {
			mListener = listner;
		}

	}


	/**
	 * The PagerAdapter serves up the fragments for the ViewPager
	 */
	public class PagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Copied once in the constructor, so later changes to mMaxPageNum do not change the page
		 * count.
		 */
		int maxPageNum = 1;
		PageFragment.OnPageViewCreatedListener listener = null;

		public PagerAdapter(FragmentManager fm, int page_num) {
			super(fm);
			maxPageNum = page_num;
		}

		public void setOnPageViewCreatedListener(PageFragment.OnPageViewCreatedListener listner) {
			listener = listner;
		}

		@Override
		public int getCount() {
			return maxPageNum;
		}

		@Override
		public Fragment getItem(int position) {
			// The adapter position becomes the fragment's "num", so onPageViewCreated receives the
			// page index.
			PageFragment f = PageFragment.newInstance(position);
			f.setOnPageViewCreatedLiestener(listener);
			return f;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// The ViewPager may call this repeatedly for the same page, so the callback fires only
			// on a change; on the first call nowPosition is -1, giving onPositionChanged(0, -1)
			// for page 0.
			if ( nowPosition != position ) {
				onPositionChanged(position, nowPosition);
				nowPosition = position;
			}
			super.setPrimaryItem(container, position, object);
		}

	}


	/*****************************************************************************************************************************
	 * view pager関係
	 */
	protected void updateView() {
		// notifyDataSetChanged must run on the UI thread, so this may be called from any thread;
		// the page count stays at the value the adapter was built with.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	protected void changeItemView( int item ) {
		mPager.setCurrentItem(item);
	}

	public void updatePageViews( int resId, int viewPagerId ) {
		// Static, so it is shared by every instance and must be set before any page fragment
		// inflates its view.
		mPagerLayoutResourceId = resId;

		mPager = (ViewPager) findViewById(viewPagerId);
		mAdapter = new PagerAdapter(getSupportFragmentManager(),mMaxPageNum);
		mAdapter.setOnPageViewCreatedListener( mOnPageViewCreatedListener );
		mPager.setAdapter(mAdapter);
	}

	/**
	 * Forwards each page's inflated view to the subclass's onPageViewCreated.
	 */
	PageFragment.OnPageViewCreatedListener mOnPageViewCreatedListener = new PageFragment.OnPageViewCreatedListener() {

		@Override
		public void onViewCreated(View v, int position) {
			onPageViewCreated( v, position );
		}
	};

	/*****************************************************************************************************************************
	 * イベント処理
	 */
	public abstract void onPageViewCreated( View v, int position );
	/**
	 * prevPosition is -1 when the first page becomes primary.
	 */
	public abstract void onPositionChanged( int position,int prevPosition );

}
