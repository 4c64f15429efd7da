/*
 * Decrypts raw resources into bitmaps or nine-patch drawables. initialize must run first: it
 * passes the encoded key and IV through KeyDecrypt and getByte to fill the static key and iv that
 * every decrypt call uses. getDecryptBitmap and getDecrypt9patch read the whole stream through
 * decrypt(InputStream), which buffers it and hands it to decrypt(byte[]). Failures in the getters
 * are logged and come back as null.
 */
package com.evritro.android.lib.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ResourceDecrypt {

	/**
	 * Null until initialize succeeds, and set back to null when it fails, so after a failed
	 * initialize no key is available to decrypt.
	 */
	private static Key key;
	private static IvParameterSpec iv;
	/**
	 * Held as byte arrays and turned into strings with new String(...) at each use.
	 */
	private static final byte[] AES = new byte[]{0x41, 0x45, 0x53, 0x00};
	private static final byte[] AES_CBC_NOPAD = new byte[]{0x41, 0x45, 0x53, 0x2f, 0x43, 0x42, 0x43, 0x2f, 0x4e, 0x6f, 0x50, 0x61, 0x64, 0x64, 0x69,  0x6e, 0x67, 0x00};
	private static final byte[] AES_CBC_5PAD = new byte[]{0x41, 0x45, 0x53, 0x2f, 0x43, 0x42, 0x43, 0x2f, 0x50, 0x4b, 0x43, 0x53, 0x35, 0x50, 0x61, 0x64, 0x64, 0x69, 0x6e, 0x67, 0x00};
	public final static String TAG = "ResourceDecrypt";

	public ResourceDecrypt(){}
	
	
	/**
	 * 復号に必要となる復号鍵と初期ベクトルを設定します。
	 *
	 * @param encKey 暗号化された復号鍵
	 * @param encKeyKey 復号鍵を復号する鍵
	 * @param encIv 暗号化された初期ベクトル
	 * @param encIvKey 初期ベクトルを復号する鍵
	 */
	public static void initialize(byte[] encKey, byte[] encKeyKey, byte[] encIv, byte[] encIvKey) {
		try {
			// Cleared first so that a failure partway through cannot leave a new key paired with
			// an old iv.
			ResourceDecrypt.key = null;
			ResourceDecrypt.iv = null;
			String plainKey = KeyDecrypt.crypt(encKey, encKeyKey);
			String plainIv = KeyDecrypt.crypt(encIv, encIvKey);
			// getByte reads two hex digits per byte, so a 32-character hex string gives a 16-byte
			// key.
			ResourceDecrypt.key = new SecretKeySpec(getByte(plainKey), new String(ResourceDecrypt.AES));
			ResourceDecrypt.iv = new IvParameterSpec(getByte(plainIv));
		} catch (Exception e) {
			e.printStackTrace();
			ResourceDecrypt.key = null;
			ResourceDecrypt.iv = null;
		}
	}

	/**
	 * データを復号する。
	 * 2048バイト以上のデータは先頭2048バイトのみをその場で復号する。
	 *
	 * @param src 復号したいデータ
	 *
	 * @return 復号したデータ
	 * @throws Exception 復号に失敗
	 */
	static byte[] decrypt(byte[] src) throws Exception {
		try {
			Cipher cipher = null;
			// Inputs of 2048 bytes or more use the no-padding transformation, and only their first
			// 2048 bytes are decrypted, in place in src; the rest of the array stays as read.
			// Shorter inputs use padding and get a new output array.
			if(src.length >= 2048) {
				cipher = javax.crypto.Cipher.getInstance(new String(AES_CBC_NOPAD));
			}
			else {
				cipher = javax.crypto.Cipher.getInstance(new String(AES_CBC_5PAD));
			}
			cipher.init(Cipher.DECRYPT_MODE, key, iv);

			if(src.length >= 2048) {
				cipher.doFinal(src, 0, 2048, src, 0);
			}
			else {
				// The array is sized by getOutputSize, an upper bound, and the count doFinal
				// returns is not used, so any bytes past the plaintext stay zero.
				byte[] dec = new byte[cipher.getOutputSize(src.length)];
				cipher.doFinal(src, 0, src.length, dec, 0);
				src = dec;
			}

			return src;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * <pre>
	 * InputStreamに流れ込むデータを復号しbyte[]にして返す
	 * </pre>
	 * @param is 復号したいデータを持つInputStream
	 * @return 復号したデータ
	 * @throws Exception 読み込みまたは復号に失敗した場合
	 */
	static byte[] decrypt(InputStream is) throws Exception {

		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			// Reads in 100 KB chunks until end of stream. The whole resource is then in memory
			// twice, once in baos and once in src.
			byte[] buff = new byte[102400]; // 100KBずつ読み込む
			int length;
			while (-1 != (length = is.read(buff))) {
				baos.write(buff, 0, length);
			}
			byte[] src = baos.toByteArray();
			byte[] result = decrypt(src);
			return result;

		} finally {
			if (baos != null) { baos.close(); }
			// This also closes the caller's stream, so the getters' own close in their finally
			// blocks runs on a stream that is already closed.
			if (is  != null) { is.close();  }
		}
	}

	/**
	 * 文字列をbyte配列に変更する。
	 * @param src byte配列を示す文字列
	 * @return byte配列
	 * */
	protected static byte[] getByte(String src) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Expects an even-length hex string: "0aff" becomes {0x0a, (byte)0xff}. An odd length
		// makes substring throw.
		for (int i = 0; i < src.length(); i += 2) {
			int b = Integer.parseInt(src.substring(i, i + 2), 16);
			out.write(b);
		}
		byte[] ret = out.toByteArray();
		try {
			out.close();
		} catch (final IOException e) {
		}
		return ret;
	}

	/**
	 * ID指定の暗号済リソースから復号したBitmapを返す。<br>
	 * BitmapFactory.decodeStreamなどと取得方法が違うので注意
	 * @param resource リソース
	 * @param id リソースID
	 * @return Bitmap
	 */
	public static Bitmap getDecryptBitmap(Resources resource, int id) {
		// openRawResource runs before the try, so an unknown id throws out of this method instead
		// of returning null.
		InputStream is = (resource.openRawResource(id));
		Bitmap bitmap = null;
		try {
			byte[] rcv = decrypt(is);
			// decodeByteArray returns null when the decrypted bytes are not a decodable image; the
			// caller sees that the same way as a decryption failure.
			bitmap = BitmapFactory.decodeByteArray(rcv, 0, rcv.length);
			System.gc();
		} catch (Exception e) {
			Log.e(TAG, "リソースの復号に失敗しました。");
			e.printStackTrace();
		} finally {
			try {
				is.close();
				System.gc();
			} catch (final IOException x) {
				// 握りつぶし
			}
		}
		return bitmap;
	}

	/**
	 * ID指定の暗号済リソースから復号した9patchを返す。<br>
	 * BitmapFactory.decodeStreamなどと取得方法が違うので注意
	 * @param resource リソース
	 * @param id リソースID
	 * @return Drawable
	 */
	public static Drawable getDecrypt9patch(Resources resource, int id) {
		InputStream is = (resource.openRawResource(id));
		Drawable ninepatch = null;
		try {
			byte[] rcv = decrypt(is);
			// createFromStream is the Drawable factory, so the result is typed as Drawable and its
			// concrete class follows the decoded image.
			ninepatch = NinePatchDrawable.createFromStream(new ByteArrayInputStream(rcv), null);
			System.gc();
		} catch (Exception e) {
			Log.e(TAG, "リソースの復号に失敗しました。");
			e.printStackTrace();
		} finally {
			try {
				is.close();
				System.gc();
			} catch (final IOException x) {
				// 握りつぶし
			}
		}
		return ninepatch;
	}


}
