/*
 * Downloads the ad XML on a background thread and parses it into the task's lists. Back on the UI
 * thread, it publishes those lists to AdCommon and reports OK or NG to the listener. The URL is
 * the first argument to execute. An adType of AD_ICON_LIST replaces only the icon list; any other
 * value replaces the banner image and text lists.
 */
package com.evritro.android.zapcrmlinklib.task;

import android.os.AsyncTask;

import com.evritro.android.zapcrmlinklib.AdCommon;
import com.evritro.android.zapcrmlinklib.item.AdImageDataItem;
import com.evritro.android.zapcrmlinklib.item.AdTextDataItem;

import java.io.InputStream;
import java.util.ArrayList;

public class AdListLoadTask extends AsyncTask<String, Void, Object> {

	AdListFinishListener mListener = null;  	// リスナー

	ArrayList<AdImageDataItem> mAdImageList	= null;
	ArrayList<AdTextDataItem> mAdTextList	= null;

	/**
	 * The second constructor leaves this at 0, so onPostExecute takes the non-icon branch.
	 */
	int adType		= 0;

	// リスナー
	public interface AdListFinishListener {
		public void onFinish(int result);
	}

	// コンストラクタ
	public AdListLoadTask(int type, AdListFinishListener listener) {
		this.adType		= type;
		this.mListener	= listener;
		this.mAdImageList	= new ArrayList<AdImageDataItem>();
		this.mAdTextList	= new ArrayList<AdTextDataItem>();
	}

	// コンストラクタ
	public AdListLoadTask(ArrayList<AdImageDataItem> img, ArrayList<AdTextDataItem> textList, AdListFinishListener listener) {
		this.mListener		= listener;
		this.mAdImageList	= img;
		this.mAdTextList	= textList;
	}

	@Override
	protected Object doInBackground(String... params) {
		// A null stream skips parsing and leads to NG.
		InputStream ret = ReadXmlReceiver.getXmlList(params[0]); // 戻り値

		if (ret != null) {
			// XMLに変換
			AdDataXmlParser xml = new AdDataXmlParser(this.mAdImageList, this.mAdTextList);
			boolean result = xml.getAdList(ret);

			// A failed parse is turned into a null result, so the stream serves only as a success
			// marker for onPostExecute.
			if (result == false) {
				ret = null;
			}
		}

		return ret;
	}

	@Override
	protected void onPostExecute(Object result) {
		int mRet = AdCommon.AdDlState.OK;

		if (result == null) {
			mRet = AdCommon.AdDlState.NG;
		}

		// The lists are published even on NG; with the first constructor they are empty after a
		// failure, so older ads in AdCommon get replaced by nothing.
		if (this.adType == AdCommon.AdType.AD_ICON_LIST) {
			AdCommon.setAdImageIconList(this.mAdImageList);
		} else {
			AdCommon.setAdImageList(this.mAdImageList);
			AdCommon.setAdTextList(this.mAdTextList);
		}

		// The listener must be non-null, since it is called without a check.
		mListener.onFinish(mRet);
		super.onPostExecute(result);
	}
}
