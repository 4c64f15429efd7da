/*
 * Fetches a URL body into memory with a GET request over HttpURLConnection, using 3-second connect
 * and read timeouts, so getBitmapData can decode it afterwards. downLoad resets its state,
 * connects, reads the whole stream in 1024-byte chunks, checks the status, and disconnects in its
 * finally block. The downloaded bytes stay in bytedata after the connection is released.
 * ImageLoadTask also calls disconnect when it is cancelled.
 */
package com.evritro.android.zapcrmlinklib.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**@brief
 * HTTPコネクション管理クラス
 * 使用方法:
 *    URLコネクション接続後、HTTP接続しデータをダウンロードします。
 *    ネットワーク処理が正常にできなかった場合は例外が発生します。
 *    例外をキャッチした場合はメインスレッドに制御を戻してからユーザ通知してください。
 */
public class HttpDownloader {

    private  final int READ_BUFFER_SIZE = 1024;
    private byte[] bytedata;
    private    HttpURLConnection mConnection;
    private    InputStream  mInputStream;
    private    ByteArrayOutputStream mByteArrayOutput;
    /**
     * Checked before every chunk read; it is set to true only inside makeByteArrayFromDLStream,
     * when there is no connection or no stream.
     */
    private boolean      isCanceled;
    
    public HttpDownloader() {
        mConnection  = null;
        mInputStream  = null;
        mByteArrayOutput = null;
        bytedata = null;
        isCanceled  = false;
    }

    /**@brief
     * 指定URLからデータをダウンロードします。
     */
    public boolean downLoad( String url_address, Context mContext )   throws IOException
    {        
    	// Every field is reset at the start, so one instance can be reused and bytes from an
    	// earlier call are dropped before the new fetch.
    	bytedata = null;
    	mConnection  = null;
        mInputStream  = null;
        mByteArrayOutput = null;
        isCanceled  = false;

        try {
            // URL接続を取得
        	URL url = new URL( url_address );
        	mConnection = (HttpURLConnection) url.openConnection();
        	
        	// タイムアウト設定
        	mConnection.setConnectTimeout(3000); // 3000 ミリ秒：接続のタイムアウト
        	mConnection.setReadTimeout(3000);// 3000 ミリ秒：コンテンツの読み込みタイムアウト
        	
            // HTTP接続用リクエストメソッド設定
        	mConnection.setRequestMethod("GET");
        	
        	// HTTP接続を実行
        	mConnection.connect();

        	// データのダウンロードに失敗すると、
            // 例外(IOException)が発生する。
			bytedata = makeByteArrayFromDLStream(mContext);
			// A null result means no connection, no stream, or a cancelled read.
			if ( bytedata == null) {
				return false; // 失敗
			}
        	
        	// 接続ステータス確認
			if ( mConnection.getResponseCode() != HttpURLConnection.HTTP_OK ) {
				return false; // 失敗
			}
        } catch (IOException e) {
            // The exception is rethrown unchanged, so callers must handle IOException themselves.
            throw e;
        } finally {
        	// The finally block runs on every return and on exceptions, so the connection is
        	// always released, while bytedata keeps whatever was read.
        	disconnect();
        	mConnection = null;
        }

		return true; // 成功
    }
    
    /*!@brief
     * データダウンロード
     * InputStreamからデータを取得してByteArrayOutputStreamに書き込み、
     * byte[]を生成します。
     * {@link #mInputStream}
     * {@link #mByteArrayOutput}
     */
    protected byte[] makeByteArrayFromDLStream( Context mContext ) throws IOException {
        byte[] ret = null; // 戻り値
        byte[] data = new byte[ READ_BUFFER_SIZE ];// 読み込みバッファ
       try {
        	// コネクション確認
        	if (mConnection == null) {
        		isCanceled = true; // キャンセル
        		return ret;
        	}
        	
        	// InputStream取得
            mInputStream = mConnection.getInputStream();	
            
            // ByteArrayOutputStream生成
            mByteArrayOutput = new ByteArrayOutputStream();
            
			if (mInputStream != null) {
				// データ読み込み
				int readSize = -1;
				while (true) {
					// Each read and write runs under this object's lock after the cancel check, so
					// a cancel takes effect before the next chunk.
					synchronized (this) {
						if (isCanceled) { // キャンセル判定
							return ret;
						}
						readSize = mInputStream.read(data);
						// End of stream ends the loop; for example, reads returning 1024, 1024,
						// 452 and then -1 give a 2500-byte array.
						if (readSize <= 0) {
							break;
						}
						mByteArrayOutput.write(data, 0, readSize);
					}
				}
				ret = mByteArrayOutput.toByteArray(); // 成功
			} else {
				isCanceled = true; // キャンセル
			}
		} catch (IOException ioe) {
			throw ioe;
		}
		return ret;
	}
  
    
    /**@bref
     * 通信切断
     * ストリームを閉じて通信切断を行います。
     */
    public void disconnect(){

        // ストリームを閉じる

        try {
        	// Closes the input stream, then the buffer, then the connection; a failed close is
        	// printed and skips the closes after it, but the two stream fields are still nulled.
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
    
    public Bitmap getBitmapData(){
		// Decodes the bytes from the last download, so downLoad must have filled bytedata first;
		// BitmapFactory returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(bytedata, 0, bytedata.length);
    }
}
