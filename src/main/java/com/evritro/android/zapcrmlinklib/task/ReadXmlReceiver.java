/*
 * Downloads a URL's whole response body into memory over HttpURLConnection and returns it either
 * as a byte array or as an in-memory stream. getXmlList issues a GET through httpConnection and
 * wraps the bytes in a ByteArrayInputStream. Both methods log and return null when the transfer
 * fails instead of throwing. A status other than 200 is only logged before reading continues.
 */
package com.evritro.android.zapcrmlinklib.task;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * XML読み込み用データ受信クラス
 *
 */
public class ReadXmlReceiver {

	/**
	 * HttpUrlConnectionを生成して、データを受信する
	 *
	 * @param str_url
	 * 設定ファイルのURL
	 * @param str_method
	 * リクエスト・メソッド
	 *
	 * @return
	 * 受信したデータ（I/Oエラー時はnull）
	 *
	 * @throws IOException
	 */
	public static byte[] httpConnection(String str_url, String str_method) throws IOException {
		InputStream is = null;
		ByteArrayOutputStream os = null;
		HttpURLConnection uc = null;
		try {
			URL url = new URL(str_url);
			// HttpURLConnectionオブジェクトを生成できるか失敗すると、例外で飛ぶ
			uc = (HttpURLConnection)url.openConnection();
			// Both timeouts are in milliseconds, so a host that cannot be reached within 5 seconds
			// fails with an I/O error and the method returns null.
			uc.setConnectTimeout(5000);
			// A server that stops sending ends the read after 5 seconds as an I/O error.
			uc.setReadTimeout(5000);
			uc.setRequestMethod(str_method);
			//URLへ実際に接続する
			uc.connect();
			// レスポンスコードを取得する
			int response_code = uc.getResponseCode();
			//サーバーからレスポンスが帰ってきた
			// HTTP_OK以外のレスポンスを受け取った場合は、エラーログを出力する。
			if(HttpURLConnection.HTTP_OK != response_code)
				Log.e("ReadXmlReceiver", "connect() response error:code="+response_code);
			is = uc.getInputStream();
			//受信データをバイト配列に書き出す
			os = new ByteArrayOutputStream();
			byte buf[] = new byte[1024 * 4];
			int len = 0;
			// read returns -1 only at end of stream, so the loop copies every chunk of up to 4096
			// bytes until then.
			while(0 <= (len = is.read(buf))){
				os.write(buf, 0, len);
			}
		}catch(IOException e) {
			Log.e("ReadXmlReceiver", "HTTP I/O Exception.");
			// The finally block still runs before this null is returned, so the stream and
			// connection are closed on the failure path as well.
			return null;
		}finally{
			// A close that throws here is not caught by the catch above, so it leaves the method
			// as the declared IOException.
			if(is != null)
                is.close();
			if(os != null)
                os.close();
			if(uc != null)
				uc.disconnect();
		}
		// Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after the
		// finally block has closed it.
		return os.toByteArray();
	}

	/**
	 * 設定ファイルからＸＭＬ情報を受信する
	 *
	 * @param str_url
	 * 設定ファイルのURL
	 *
	 * @return
	 * 受信したデータ
	 */
	public static InputStream getXmlList(String str_url) {
		InputStream is_res = null;
		byte[] res;
		try {
			//設定ファイルを読み込む
			res = ReadXmlReceiver.httpConnection(str_url, "GET");
			//レスポンスが正常ではないレスポンスを受け取った場合
			if(null == res) {
				Log.e("ReadXmlReceiver", "getXmlList() respomse="+res);
			}
			else {
				//バイトデータを編集
				is_res = new ByteArrayInputStream(res);
			}
		} catch (IOException e) {
			// This is reached only when closing in httpConnection throws, because transfer errors
			// there already come back as null.
			return null;
		}
		return is_res;
	}

}
