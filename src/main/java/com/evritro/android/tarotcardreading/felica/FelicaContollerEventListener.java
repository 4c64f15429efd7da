/*
 * Declares the callbacks FelicaController uses to report results: a successful open, the specific
 * ways opening can fail, and whether a background push succeeded or was abandoned.
 */
package com.evritro.android.tarotcardreading.felica;

public interface FelicaContollerEventListener {

	/**
	 * Felicaが使用可能な場合通知されます。
	 */
	public void onSucceedOpen();
	
	/**
	 * 	Felicaに初期化が必要な場合通知されます。
	 *  インストラクションを表示してください。
	 */
	public void onNeedInitFelica();
	
	/**
	 * 	Felicaがロックされた場合通知されます。
	 *  インストラクションを表示してください。
	 */
	public void onLockedFelica();
	
	/**
	 * 	フェリカが失敗した場合
	 */
	public void onFailedOpen();
	
	/**
	 * 	Felicaで予期しない例外エラーが出た場合
	 */
	public void onUnknownErrorFerica();

	
	/**
	 * 	Push中
	 */
	public void onSucceedPush();
	
	/**
	 * 	Pushがに失敗
	 */
	public void onAbortedPush();
	
}
