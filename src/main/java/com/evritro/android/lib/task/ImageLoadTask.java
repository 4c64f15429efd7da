/*
 * Downloads one image URL into a Bitmap through HttpDownloader on a background thread, then hands
 * it to the listener with the ImageView and ProgressBar given at construction.
 */
package com.evritro.android.lib.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evritro.android.lib.util.ImageUtil;

import java.io.IOException;

/**
 * 画像読み込み用タスク。
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

	/**
	 * タスク完了時のリスナ。
	 */
	public interface ImageTaskFinishListener {
		/**
		 * 画像のロード完了。
		 * @param image ImageView
		 * @param progress ProgressBar
		 * @param bitmap ロードしたBitmap
		 */
		void onFinish(ImageView image, ProgressBar progress,
				Bitmap bitmap);
	}
	
	/** リスナ. */
	private ImageTaskFinishListener mListener = null;
	/** HTTP接続用. */
	private HttpDownloader mHttpDownloader = null;
	/** コンテキスト. */
	private Context mContext = null;
	/** 取得Image. */
	private ImageView mImageView = null;
	/** ProgressBar*/
	private ProgressBar mProgress = null;
	/** データ取得URL. */
	private String mUrl = null;
	
	/**
	 * コンストラクタ。
	 * @param context コンテキスト
	 * @param image 取得image表示ImageView
	 * @param progress ProgressBar
	 * @param listener 終了処理リスナ
	 */
	public ImageLoadTask(Context context,
			ImageView image,
			ProgressBar progress,
			ImageTaskFinishListener listener) {
		mContext = context;
		mImageView = image;
		mListener = listener;
		mProgress = progress;
	}

	/**
	 * If the task is cancelled, the active download is disconnected, which closes its stream and
	 * connection.
	 */
	@Override
	protected void onCancelled() {
		
		if (mHttpDownloader != null) {
			mHttpDownloader.disconnect();
			mHttpDownloader = null;
		}
		
		super.onCancelled();
	}

	/**
	 * 画像取得実行。
	 */
	@Override
	protected Bitmap doInBackground(String... urls) {
		// A null URL skips the download, and the listener still receives the result of resizing
		// null.
		if (urls[0] == null) {
			return null;
		}
		mUrl = urls[0];
		// A new downloader is created for each run, and the field lets onCancelled reach it.
		mHttpDownloader = new HttpDownloader();
		try {
			boolean result =
				mHttpDownloader.downLoad(mUrl, mContext);
			// downLoad returns false when no bytes were read or the HTTP status is not 200, and
			// the task then yields null.
			if (!result) {
				return null;
			}
			
			return mHttpDownloader.getBitmapData();
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block disconnects on every exit and clears the field, so a later
			// onCancelled does not disconnect it a second time.
			if (mHttpDownloader != null) {
				mHttpDownloader.disconnect();
				mHttpDownloader = null;
			}
		}
		return null;
    }

	/**
	 * 終了処理。
	 */
	@Override
	protected void onPostExecute(Bitmap result) {
		// The downloaded bitmap, or null after any failure, goes through ImageUtil.resizeBitmap
		// before it reaches the listener.
		Bitmap bitmap = ImageUtil.resizeBitmap(result);
		if (mListener != null) {
			mListener.onFinish(mImageView, mProgress, bitmap);
		}
		
	}
    
}
