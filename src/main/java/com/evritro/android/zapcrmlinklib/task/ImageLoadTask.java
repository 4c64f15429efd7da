/*
 * Downloads one image on a background thread and passes a resized bitmap to a listener on the UI
 * thread. onPreExecute shows the optional progress bar, and doInBackground fetches and decodes the
 * URL through HttpDownloader. onPostExecute hides the bar, resizes through ImageUtil (the icon
 * variant for AD_ICON_LIST) and hands the result to the listener with the target ImageView. A
 * failed download gives a null bitmap, which still goes to ImageUtil and the listener.
 */
package com.evritro.android.zapcrmlinklib.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evritro.android.zapcrmlinklib.AdCommon;
import com.evritro.android.zapcrmlinklib.util.ImageUtil;

import java.io.IOException;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

	private ImageTaskFinishListener mListener = null;  	// リスナー
	private HttpDownloader mHttpDownloader = null;
	private Context mContext = null;
	private ImageView mImageView = null;
	private ProgressBar mProgress = null;
	private String mUrl = null;
	private int mType = 0;

	// リスナー
	public interface ImageTaskFinishListener {
		public void onFinish(ImageView imageView, Bitmap mBitmap);
	}

	// コンストラクタ
	public ImageLoadTask(Context context, int type, ImageView image, ProgressBar progress, ImageTaskFinishListener listener) {
		this.mContext		= context;
		this.mType			= type;
		this.mImageView		= image;
		this.mListener		= listener;
		this.mProgress		= progress;
	}

	@Override
	protected void onPreExecute() {
		if (mProgress != null) {
			mProgress.setVisibility(View.VISIBLE);
		}
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		// Cancelling releases the connection of a download that is still in progress.
		if (mHttpDownloader != null) {
			mHttpDownloader.disconnect();
			mHttpDownloader = null;
		}
		super.onCancelled();
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null; // 戻り値
		// A null URL returns null without making any network request.
		if (params[0] == null) {
			return bitmap;
		}
		mUrl = params[0];
		mHttpDownloader = new HttpDownloader();
		try {
			if (mHttpDownloader.downLoad(mUrl, mContext) == false) {
				return bitmap;
			}
			bitmap = mHttpDownloader.getBitmapData();
		} catch (IOException e) {
            e.printStackTrace();
		} finally {
			if (mHttpDownloader != null) {
				mHttpDownloader.disconnect();
				mHttpDownloader = null;
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (mProgress != null) {
			// INVISIBLE keeps the bar's space in the layout, unlike GONE.
			mProgress.setVisibility(View.INVISIBLE);
		}

		Bitmap mBitmap;

		// The result may be null here and is passed to ImageUtil unchanged.
		if (mType == AdCommon.AdType.AD_ICON_LIST) {
			mBitmap = ImageUtil.resizeBitmap(result, true);
		} else {
			mBitmap = ImageUtil.resizeBitmap(result);
		}

		if (mListener != null) {
			mListener.onFinish(mImageView, mBitmap);
		}
	}
}
