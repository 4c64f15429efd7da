/*
 * Downloads an XML feed on a background thread and has AdDataXmlParser fill the caller's image and
 * text ad lists. Both lists are then handed to the listener on the UI thread. The lists are the
 * caller's own objects, filled in place and never replaced.
 */
package com.evritro.android.lib.task;

import android.os.AsyncTask;

import com.evritro.android.lib.item.AdImageDataItem;
import com.evritro.android.lib.item.AdTextDataItem;
import com.evritro.android.lib.logic.AdDataXmlParser;

import java.io.InputStream;
import java.util.ArrayList;

public class AdListLoadTask  extends AsyncTask<String, Void, Object> {
	
	/** 完了時のリスナ. */
	AdListFinishListener mListener = null;
	ArrayList<AdImageDataItem> mAdImageList = null;
	ArrayList<AdTextDataItem> mAdTextList = null;

    public interface AdListFinishListener {
        /**
         * 完了。
         */
        void onFinish(ArrayList<AdImageDataItem> mAdImageList, ArrayList<AdTextDataItem> mAdTextList);
    }

    /**
     * リストロードタスクの新しいインスタンスを初期化する。
     * 
     * @param adImageList 画像広告リスト
     * @param adTextList テキスト広告リスト
     * @param listener 完了時のリスナ
     */
    public AdListLoadTask(ArrayList<AdImageDataItem> adImageList,
    		ArrayList<AdTextDataItem> adTextList,
    		AdListFinishListener listener) {

		mListener = listener;
		mAdImageList = adImageList;
		mAdTextList = adTextList;
	}
    
	@Override
	protected Object doInBackground(String... params) {		

			// A null stream, as after an HTTP error, skips parsing and leaves both lists as they
			// were. The listener is still called.
			InputStream in = ReadXmlReceiver.getXmlList(params[0]);
			if(in != null){
				AdDataXmlParser parser = new AdDataXmlParser(mAdImageList, mAdTextList);
				parser.getAdList(in);
			}


		return null;
	}

	/**
	 * 終了処理。
	 * @param result 非同期処理の結果
	 */
	@Override
	protected void onPostExecute(Object result) {

		// The listener receives the same list objects given to the constructor, and it must not be
		// null.
		mListener.onFinish(mAdImageList, mAdTextList);

		super.onPostExecute(result);
	}


}
