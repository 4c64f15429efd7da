/*
 * Downloads a document by HTTP GET, saves the response body in the app's cache directory as
 * result.xml, then parses that file into a DOM Document. One shared instance is used. getInstance
 * stores the latest context, getResult needs it for the cache directory, and clear drops it. A
 * static flag records whether the last download finished reading the body.
 */
package com.evritro.android.lib.logic;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class TextReceiver {
	/** インスタンス */
	private static TextReceiver ins = null;
	/** コンテキスト */
	private Context mContext = null;
	/** 最後の通信結果インジケータ **/
	private static boolean wasonline = false;

	private TextReceiver(){

	}
	public static TextReceiver getInstance( Context ctx ){
		if( ins == null ){
			ins = new TextReceiver();
		}
		// The context is replaced on every call, so getResult uses the one passed last; after
		// clear, getInstance must be called again before getResult.
		ins.mContext = ctx;
		return ins;
	}

	/**
	 * 最後の通信状態
	 * @return true: 通信成功 false: 通信失敗
	 */
	public boolean isOnlineLastResult(){
		return wasonline;
	}
	/**
	 * 通信実行
	 * @param  url URL
	 * @return 通信結果Documentインスタンス
	 * @throws IOException
	 * @throws ProtocolException
	 * @throws ParserConfigurationException
	 */
	public Document getResult(URL url)
			throws IOException, ProtocolException, ParserConfigurationException {
		Document docobj = null;
		InputStream in  = null;
		OutputStream output = null;
		final File dstFile = new File( mContext.getCacheDir() + "/result.xml");
		int responseCode;
		HttpURLConnection http =  (HttpURLConnection)url.openConnection();
		//接続タイムアウトを5秒
		http.setConnectTimeout(5*1000);
		http.setRequestMethod("GET");

		// Reset before connecting so that any failure below leaves the flag false.
		wasonline = false;

			try{
				http.connect();
				responseCode = http.getResponseCode();
				// A non-200 code is only logged here; for error codes HttpURLConnection throws
				// IOException from getInputStream, which returns null below.
				if ( responseCode != HttpURLConnection.HTTP_OK) {
					Log.w("TextReceiver", "connect() response error:code=" + responseCode );
				}
				in = http.getInputStream();
				// Each call overwrites the same cache file.
				output = new FileOutputStream(dstFile);
				int DEFAULT_BUFFER_SIZE = 4096;
				byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
				int n = 0;
				while (-1 != (n = in.read(buffer))) {
					output.write(buffer, 0, n);
				}
				// Set only after the whole body has been copied to the cache file.
				wasonline = true;
				responseCode = http.getResponseCode();
				if ( responseCode != HttpURLConnection.HTTP_OK) {
					Log.w("TextReceiver", "connect() response error:code=" + responseCode );
				}
			}catch(SocketTimeoutException e){
				Log.i("TextReceiver", "HTTP GET timed out." );
				// The finally block still closes any opened streams before this return.
				return null;
			}catch(IOException e){
				Log.e("TextReceiver", "HTTP I/O Exception." );
				return null;
			}finally{
				if( in != null ){
					in.close();
				}
				if( output != null ){
					output.close();
				}
			}
			InputStream resultIn = null;
			try {
				resultIn = new FileInputStream(dstFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
			//ドキュメントビルダーファクトリを生成
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			//外部エンティティを読み込まない
			try {
				// External entities are turned off; a parser that rejects these features is used
				// as it is.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				//未対応のパーサーではそのまま使用する
			}
			//ドキュメントビルダーを生成
			DocumentBuilder builder = dbf.newDocumentBuilder();
			//パースを実行してDocumentオブジェクトを取得
			try {
				docobj = builder.parse(resultIn);
			} catch (SAXException e) {
				// A malformed body is logged and null is returned, since docobj was never
				// assigned.
				Log.e("ResultClient", "Illegal exception(SAXException)." );
				e.printStackTrace();
			} finally {
				resultIn.close();
			}
		return docobj;
	}
	/**
	 * 消去
	 */
	public void clear(){
		mContext = null;
	}
}
