/*
 * Downloads an XML feed in the background and has ChiikuDataXmlParser fill the caller's top menu
 * and image item lists in place. On the UI thread the image items are numbered and both lists go
 * to the listener.
 */
package com.evritro.android.lib.task;

import android.os.AsyncTask;
import android.util.Log;

import com.evritro.android.lib.item.ChiikuImgItemsDataItem;
import com.evritro.android.lib.item.ChiikuTopMenuDataItem;
import com.evritro.android.lib.logic.ChiikuDataXmlParser;

import java.io.InputStream;
import java.util.ArrayList;

public class ChiikuListLoadTask  extends AsyncTask<String, Void, Object> {
	
	/** 完了時のリスナ. */
	ChiikuListFinishListener mListener = null;
	ArrayList<ChiikuTopMenuDataItem> topMenuList = null;
	ArrayList<ChiikuImgItemsDataItem> imgItemsList = null;

    public interface ChiikuListFinishListener {
        /**
         * 完了。
         */
        void onFinish(ArrayList<ChiikuTopMenuDataItem> topMenuList, ArrayList<ChiikuImgItemsDataItem> imgItemsList);
    }

    /**
     * リストロードタスクの新しいインスタンスを初期化する。
     * 
     * @param topMenuList トップメニューリスト
     * @param imgItemsList 画像アイテムリスト
     * @param listener 完了時のリスナ
     */
    public ChiikuListLoadTask(ArrayList<ChiikuTopMenuDataItem> topMenuList,
    		ArrayList<ChiikuImgItemsDataItem> imgItemsList,
    		ChiikuListFinishListener listener) {

		mListener = listener;
		this.topMenuList = topMenuList;
		this.imgItemsList = imgItemsList;
	}
    
	@Override
	protected Object doInBackground(String... params) {		

		Log.d("TEST", "params[0]:"+params[0]);

		// When the download fails, the stream is null and parsing is skipped, so the lists stay as
		// they were but the listener still runs.
		InputStream in = ReadXmlReceiver.getXmlList(params[0]);
		if(in != null){
			ChiikuDataXmlParser parser = new ChiikuDataXmlParser(topMenuList, imgItemsList);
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

		// Ids start at 1 and follow list order, so three items get 1, 2 and 3. The numbering
		// covers any items the lists held before the parse as well.
		if(imgItemsList != null){
			for(int i = 0; i < imgItemsList.size(); i++){
				imgItemsList.get(i).setId((i+1));
			}
		}

		// The same list objects passed to the constructor are returned. mListener must not be
		// null.
		mListener.onFinish(topMenuList, imgItemsList);

		super.onPostExecute(result);
	}


}
