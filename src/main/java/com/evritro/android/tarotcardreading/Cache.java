/*
 * Keeps, in one process-wide instance, the mode in which the next screen is opened: a normal
 * start, an automatic load after a reading, or a load from the menu. Callers store the mode with
 * setOpenMode and read it with getOpenMode; it is null until first set.
 */
package com.evritro.android.tarotcardreading;

public class Cache {
	
	// オープンする際のデータ
	public static enum Mode {
		MODE_NORMAL,		// 通常起動
		MODE_AUTO_LOAD,		// タロットリーディング終了後のデータ読み込み
		MODE_LOAD,			// メニューからの読み込み
	}
	private Mode mode;
	

	/**
	 * Created when the class is initialised, so getInstance returns the same object on every call
	 * without locking.
	 */
	private static final Cache instance = new Cache();
	
/*****************************************************************************************************************************
 * コンストラクタ
 */
	private Cache() {
	}
	

/*****************************************************************************************************************************
 * インスタンス
 */
	public static Cache getInstance() {
		return instance;
	}
	
	
/*****************************************************************************************************************************
 * セッター・ゲッター
 */
	/********************************************************
	 * モード
	 */
	public void setOpenMode(Mode mode) {
		this.mode = mode;
	}
	
	public Mode getOpenMode() {
		return this.mode;
	}
	
}
