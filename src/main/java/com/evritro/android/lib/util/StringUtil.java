/*
 * Decodes Shift_JIS byte buffers into strings, optionally turning escaped \n sequences into line
 * feeds, and empties StringBuffer or StringBuilder contents in place.
 */
package com.evritro.android.lib.util;

import java.io.UnsupportedEncodingException;

/**
 * 文字列操作用ユーティリティクラス
 */
public class StringUtil {

	public static String stringFromSjis(byte[] sjisBytes) { 
		return stringFromSjisReplaceLF(sjisBytes, false);
	}
	
	public static String stringFromSjisReplaceLF(byte[] sjisBytes,boolean isReplace) {
		String resultStr = null;
		int end = sjisBytes.length;
		// strip a trailing zero byte off of the buffer
		if (end > 0 && sjisBytes[end - 1] == 0) {
			end--;
		}
		try {
			resultStr = new String(sjisBytes, 0, end, "Shift_JIS");
			if(isReplace) {
				// Replaces the two-character sequence backslash-n; line feeds already in the text
				// are unaffected.
				resultStr = resultStr.replace("\\n", "\n");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} 

		return resultStr;
	}
	
	 /**
     * 外部から渡された文字列を初期化する。
     *
     * @param string 文字列
     */
    public static void clearString(StringBuffer string) {
        string.delete(0, string.length());
    }

    /**
     * 外部から渡された文字列を初期化する。
     *
     * @param string 文字列
     */
    public static void clearString(StringBuilder string) {
        string.delete(0, string.length());
    }
}
