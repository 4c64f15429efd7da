/*
 * Holds the credentials and server address used to build requests to a logic server, as one shared
 * instance. After setVec, setKey, setSID and setUID, createUrl encrypts the current UTC time
 * followed by the user ID with Triple DES in CBC mode. It returns the server URL with the session
 * ID, the hex-encoded result and the user ID as query parameters. The static append helpers then
 * add menu and date parameters to such a URL.
 */
package com.evritro.android.lib.logic;

import com.evritro.android.lib.util.DateFormatUtil;

import java.io.ByteArrayOutputStream;
import java.security.AlgorithmParameters;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * ロジックユーティリティクラス
 * 
 */
public class LogicUtil {
	
	/** オブジェクトインスタンス */
	private static LogicUtil logic = null;
	
	//ロジックURL
	protected final String servURL_Release = System.getProperty("tarot.logicUrl", "http://service.example/servlet/logic");
	protected final String servURL_Test    = "http://172.24.4.9:8080/servlet/logic";
	/**
	 * Starts on the release URL; setTestMode and setReleaseMode switch it, and createUrl reads it
	 * at call time.
	 */
	private String servUrl = servURL_Release;
	
	/** ベクトル */
	protected String vecStr = null;
	/** 暗号化キー */
	protected String keyStr = null;
	/** セッションID */
	private String sid = null;
	/** ユーザID */
	private String uid = null;
	
	/**
	 * コンストラクタ
	 */
	private LogicUtil() {
		// 何もなし
	}
	
	/**
	 * このクラスのインスタンスを取得します
	 * @return オブジェクトインスタンス
	 */
	public static LogicUtil getInstance() {
		// Created on first call and then kept, so the values set on it are shared by every caller.
		if (logic == null) {
			logic = new LogicUtil();
		}
		return logic;
	}
	
	/**
	 * ベクトルを設定します
	 * @param vec ベクトル
	 */
	public void setVec(String vec) {
		vecStr = vec;
	}
	
	/**
	 * 暗号化キーを設定します
	 * @param key 暗号化キー
	 */
	public void setKey(String key) {
		keyStr = key;
	}
	
	/**
	 * セッションIDを設定します
	 * @param sid セッションID
	 */
	public void setSID(String sid) {
		this.sid = sid;
	}
	
	/**
	 * ユーザIDを設定します
	 * @param uid ユーザID
	 */
	public void setUID(String uid) {
		this.uid = uid;
	}
	
	/**
	 * テストモードに設定します
	 */
	public void setTestMode() {
	    servUrl = servURL_Test;
	}
	
	/**
	 * リリースモードに設定します
	 */
	public void setReleaseMode() {
	    servUrl = servURL_Release;
	}
	
	/**
	 * URLを作成します
	 * @return URL
	 */
	public static String createUrl() {
		LogicUtil logic = getInstance();
		StringBuilder buf = new StringBuilder();
		String[] ids = TimeZone.getAvailableIDs(0);
		// The zone has a zero offset and no daylight rule, so the calendar fields read below are
		// UTC time.
		SimpleTimeZone zone = new SimpleTimeZone(0, ids[0]);
		Calendar calendar = new GregorianCalendar(zone, Locale.ENGLISH);
		// The Date is built from the UTC fields in the default time zone, and the format below
		// uses that zone too, so the 14 digits produced are the UTC wall-clock time.
		@SuppressWarnings("deprecation")
		Date date = new Date(
			calendar.get(Calendar.YEAR) - 1900,
			calendar.get(Calendar.MONTH),
			calendar.get(Calendar.DAY_OF_MONTH),
			calendar.get(Calendar.HOUR_OF_DAY),
			calendar.get(Calendar.MINUTE),
			calendar.get(Calendar.SECOND)
		);
		calendar.setTime(date);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		buf.append(format.format(calendar.getTime()));
		// Both must be set first: a null or odd-length hex string makes getByte throw here,
		// outside the try.
		byte[] vec = getByte(logic.vecStr);
		byte[] key = getByte(logic.keyStr);
		String apiKey = null;
		buf.append(logic.uid);
		String source = buf.toString();
		try {
			SecretKeyFactory keyFac = SecretKeyFactory.getInstance("DESede");
			SecretKey secKey = keyFac.generateSecret(new DESedeKeySpec(key));
			AlgorithmParameters algParams = AlgorithmParameters.getInstance("DESede");
			algParams.init(vec);
			// With no padding, the source bytes must fill whole 8-byte blocks; e.g. a 14-character
			// timestamp plus a 10-character user ID gives 24 bytes, three blocks. Any failure is
			// only printed, and apiKey keeps its null value.
			Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, secKey, algParams);
			byte[] bytes = source.getBytes();
			apiKey = getHex(cipher.doFinal(bytes));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The buffer is reused for the URL once the plain text has been encrypted.
		buf.delete(0, buf.length());
		buf.append(logic.servUrl);
		buf.append("?sid=");
		buf.append(logic.sid);
		buf.append("&key=");
		buf.append(apiKey);
		buf.append("&uid=");
		buf.append(logic.uid);
		return buf.toString();
	}
	
	/**
	 * 文字列からbyteの配列を生成します
	 * @param src 文字列
	 * @return 生成したbyteの配列
	 */
	protected static byte[] getByte(String src) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads two hex digits per byte; e.g. "0aff" gives 0x0a and 0xff.
		for (int i = 0; i < src.length(); i+=2) {
			int b = Integer.parseInt(src.substring(i, i + 2), 16);
			out.write(b);
		}
		return out.toByteArray();
	}
	
	/**
	 * byteの配列から文字列を生成します
	 * @param src byteの配列
	 * @return 生成した文字列
	 */
	protected static String getHex(byte[] src) {
		int len = src.length;
		StringBuilder buf = new StringBuilder(len * 2);
		for (int i = 0; i < len; i++) {
			int n = src[i];
			// Masking turns a negative byte into 0 to 255, so -1 prints as ff rather than eight
			// digits.
			String s = String.format("%02x", (n & 0xff));
			buf.append(s);
		}
		return buf.toString();
	}
	
	/**
	 * ロジックサーバ向けのメニューパラメータをURLに追加します
	 * @param buf バッファ
	 * @param menuCode メニューコード
	 * @param menuId メニューID
	 */
	public static void appendLogicMenuParams(StringBuilder buf, String menuCode, int menuId) {
		buf.append("&m=").append(menuCode);
		buf.append("&menu=").append(menuId);
	}
	
	/**
	 * ロジックサーバ向けの日付パラメータをURLに追加します
	 * @param buf バッファ
	 * @param paramName パラメータ名
	 * @param dstFormat 変換後の日付フォーマット
	 * @param srcFormatStr 変換前の日付フォーマット文字列
	 * @param date 変換する日付文字列（srcFormatに準拠しているもの）
	 * @throws ParseException 日付変換時に例外が発生した場合
	 */
	public static void appendLogicDateParam(StringBuilder buf, String paramName, DateFormat dstFormat, String srcFormatStr, String date) throws ParseException {
		buf.append("&").append(paramName).append("=");
		// A null date means the current local time in dstFormat; otherwise the given text is
		// converted from srcFormatStr to dstFormat.
		if (date == null) {
			Calendar calendar = Calendar.getInstance();
			buf.append(dstFormat.format(calendar.getTime()));
		} else {
			String formatStr = DateFormatUtil.convertFormat(date, srcFormatStr, dstFormat);
			buf.append(formatStr);
		}
	}
}
