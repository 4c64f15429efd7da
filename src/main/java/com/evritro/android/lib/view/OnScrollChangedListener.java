/*
 * Callback that receives an ObservableScrollView's new and previous scroll offsets.
 */
package com.evritro.android.lib.view;

public interface OnScrollChangedListener {
    void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy);
}
