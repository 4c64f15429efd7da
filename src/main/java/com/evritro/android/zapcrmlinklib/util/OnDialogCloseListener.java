/*
 * Merges the click and cancel callbacks so that one object can be a dialog's only listener.
 */
package com.evritro.android.zapcrmlinklib.util;

import android.content.DialogInterface;

public interface OnDialogCloseListener extends DialogInterface.OnClickListener,
												DialogInterface.OnCancelListener {
}
