/*
 * A plain holder for one version record, filled through its setters and read through its getters.
 * Nothing is checked, so the strings stay null, the version stays 0 and the flag stays false until
 * they are set.
 */
package com.evritro.android.lib.logic;

/**
 * バージョン情報クラス
 * 
 * UpdateCheckTaskがロジックサーバの応答から作成する。
 */
public class VersionData {

	/** 最終更新日 */
	private String mLastUpdate = null;
	/** バージョン */
	private int mVersion = 0;
	/** アプリ名 */
	private String mName = null;
	/** 更新情報 */
	private String mText = null;
	/** 遷移先URL */
	private String mUrl = null;
	/** 強制アップデートフラグ */
	private boolean mForceUpdate = false;

	public void setLastUpdate(String lastUpdate) {
		mLastUpdate = lastUpdate;
	}

	public void setVersion(int version) {
		mVersion = version;
	}

	public int getVersion() {
		return mVersion;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setText(String text) {
		mText = text;
	}

	public String getText() {
		return mText;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * Sets the force-update flag that isForceUpdate returns.
	 */
	public void setFlag(boolean forceUpdate) {
		mForceUpdate = forceUpdate;
	}

	public boolean isForceUpdate() {
		return mForceUpdate;
	}
}
