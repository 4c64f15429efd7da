package com.evritro.android.lib.util;

import android.content.DialogInterface;

/**
 * ボタン押下とキャンセルの両方を受け取る場合に使用する
 */
public interface OnDialogCloseListener extends DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {

}
