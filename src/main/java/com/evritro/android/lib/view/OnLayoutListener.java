/*
 * Callback that receives an ObservableScrollView's layout pass and its new bounds.
 */
package com.evritro.android.lib.view;

public interface OnLayoutListener {
    void onLayout(ObservableScrollView view, boolean changed, int left, int top, int right, int bottom);
}
