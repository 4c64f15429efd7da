/*
 * Forwards the ScrollView's scroll and layout callbacks to at most one listener each, after the
 * superclass has handled them, and passes itself as the source. Setting a listener replaces the
 * previous one, and null stops forwarding.
 */
package com.evritro.android.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * スクロールとレイアウトをリスナーに通知するScrollView
 */
public class ObservableScrollView extends ScrollView {

	private OnScrollChangedListener mScrollListener = null;
	private OnLayoutListener mLayoutListener = null;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mScrollListener = listener;
	}

	public void setOnLayoutListener(OnLayoutListener listener) {
		mLayoutListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (mScrollListener != null) {
			mScrollListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// super.onLayout places the child first, so the listener gets the bounds of a view that is
		// already laid out.
		super.onLayout(changed, l, t, r, b);
		if (mLayoutListener != null) {
			mLayoutListener.onLayout(this, changed, l, t, r, b);
		}
	}
}
