/*
 * Lets a class expose the Android Handler that processes its events.
 */
package com.evritro.android.lib.logic;

import android.os.Handler;

public interface HandlerIntf {

	/**
	 * 本IFを実装したクラスをハンドルするHandlerを取得
	 * @return イベント処理ハンドラ
	 */
	public Handler getHandler();
}
