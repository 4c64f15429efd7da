package com.evritro.android.lib.task;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReadXmlReceiver {

	private static final String TAG = "ReadXmlReceiver";

	/**
	 * Get data from stream, and make byte[] data.
	 * 
	 * @param path パス
	 * @param method メソッド
	 * @return byte[] data.(null is error occurs)
	 * @throws IOException
	 */
	public static byte[] httpConnection(String path, String method)
			throws IOException {
		byte[] xmlBytes = null;
		int result = 0;
		URL url = null;
		HttpURLConnection http = null;
		InputStream in = null;
		ByteArrayOutputStream outPut = null;
		try {
			url = new URL(path);
			http = (HttpURLConnection) url.openConnection();
			http.setConnectTimeout(5000); // 5sec.
			http.setReadTimeout(5000);
			http.setRequestMethod(method);
			http.connect();
			result = http.getResponseCode();
			// A non-200 status is only logged. getInputStream then usually throws for error codes,
			// which ends in a null return.
			if (HttpURLConnection.HTTP_OK != result) {
				Log.e(TAG, "connect() response error:code=" + result);
			}
			in = http.getInputStream();
			outPut = new ByteArrayOutputStream();
			final int DEFAULT_BUFFER_SIZE = 4096;
			byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
			for (;;) {
				result = in.read(buffer);
				if (-1 == result) {
					break;
				}
				outPut.write(buffer, 0, result);
			}
			xmlBytes = outPut.toByteArray();
		} catch (IOException ex) {
			Log.e(TAG, "HTTP I/O Exception.");
			xmlBytes = null;
		} finally {
			if (in != null) {
				in.close();
			}
			if (outPut != null) 
	        {
				outPut.close();
	        }
			if (http != null) {
				// Also closes an error stream that was never read.
				http.disconnect();
			}
		}

		return xmlBytes;
	}

	/**
	 * Get XML inputstream.
	 * 
	 * @param path 読込対象URL
	 * @return stream(null is error occurs)
	 */
	public static InputStream getXmlList(String path) {
		ByteArrayInputStream openInputStream = null;
		try {
			byte[] respomse = httpConnection(path, "GET");
			if (respomse == null) {
				Log.e(TAG, "getXmlList() respomse=" + respomse);
				openInputStream = null;
			} else {
				// The whole body is already in memory, so the caller can read this stream without
				// a network connection.
				openInputStream = new ByteArrayInputStream(respomse);
			}
		} catch (IOException ex) {
		}

		return openInputStream;
	}
}
