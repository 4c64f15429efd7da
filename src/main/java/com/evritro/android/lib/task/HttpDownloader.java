package com.evritro.android.lib.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {

	/** Buffer size for I/O Stream. */
	private final int READ_BUFFER_SIZE = 1024;

	/** Target server connection. */
	private HttpURLConnection mConnection = null;

	/** Download Stream. */
	private InputStream mInputStream = null;

	/** Download data Stream. */
	private ByteArrayOutputStream mByteArrayOutput = null;

	/** Storage of download data. */
	private byte[] bytedata = null;

	/** Flag of cancel downloading. */
	private boolean isCanceled = false;

	/**
	 * 画像データを取得する。
	 * 
	 * @param urlString 画像を取得するためのURL情報
	 * @param context コンテキスト
	 * @return 取得に成功した場合true
	 */
	public boolean downLoad(String urlString, Context context)
			throws IOException {

		bytedata = null;
		mConnection = null;
		mInputStream = null;
		mByteArrayOutput = null;
		isCanceled = false;

		URL url;

		try {
			url = new URL(urlString);
			mConnection = (HttpURLConnection) url.openConnection();
			// Three-second limits on both connect and read; a timeout is thrown as an IOException.
			mConnection.setConnectTimeout(3000);
			mConnection.setReadTimeout(3000);
			mConnection.setRequestMethod("GET");
			mConnection.connect();

			bytedata = makeByteArrayFromDLStream(context);
			if (bytedata == null) {
				return false;
			}
			// The body is read before the status is checked, so a non-200 reply still discards the
			// data and returns false.
			if (mConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return true;
			}
		} catch (IOException e) {
			throw e;
		} finally {
			// Runs on every exit, including a rethrown exception, so the stream and connection are
			// always released.
			disconnect();
			mConnection = null;
		}
		return false;
	}

	/**
	 * Get data from downloading stream, and make byte[] data.
	 * 
	 * @return byte[] data.
	 * @throws IOException
	 *             The data from input stream was incomplete, or the stream
	 *             didn't close properly.
	 */
	protected byte[] makeByteArrayFromDLStream(Context context) throws IOException {

		byte[] w = new byte[READ_BUFFER_SIZE];
		int size;

		try {
			if (mConnection == null) {
				isCanceled = true;
				return null;
			} else {
				mInputStream = mConnection.getInputStream();
				mByteArrayOutput = new ByteArrayOutputStream();

				if (mInputStream != null) {
					// create DL data as Byte Array List
					while (true) {
						// Locking on this covers each read together with the cancel check; setting
						// isCanceled from outside does not use this lock.
						synchronized (this) {
							// if downloading was canceled, break reading.
							if (isCanceled) {
								return null;
							}
							size = mInputStream.read(w);
							if (size > 0) {
								mByteArrayOutput.write(w, 0, size);
							} else {
								break;
							}
						}
					}
				} else {
					isCanceled = true;
					return null;
				}
			}
			return mByteArrayOutput.toByteArray();
		} catch (IOException ioe) {
			throw ioe;
		}
	}

	/**
	 * Disconnect to HTTP, and close download streams.
	 */
	public void disconnect() {

		try {
			if (mInputStream != null) {
				mInputStream.close();
			}
			if (mByteArrayOutput != null) {
				mByteArrayOutput.close();
			}
			if (mConnection != null) {
				mConnection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		mInputStream = null;
		mByteArrayOutput = null;
	}
	
	/**
	 * Valid only after downLoad returned true; otherwise bytedata is null and this throws.
	 */
	public Bitmap getBitmapData() {
		return BitmapFactory.decodeByteArray(bytedata, 0, bytedata.length);
	}

}
