package com.evritro.android.lib.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日付文字列を取得するためのユーティリティクラス。ファイル名の連番付与などに使用できる。<br>
 * 現在１月＝０となっているので注意。
 */
public class DateFormatUtil {

	private DateFormatUtil() {
		// Do Nothing.
	}

	/**
	 * 現在の日付時刻を指定日付文字列に従って取得する。
	 * 
	 * @param formatStr
	 *            日付文字列指定
	 * @return 日付文字列
	 */
	public static String dateString(String formatStr) {
		// Calendar uses the default time zone and locale, and so does the SimpleDateFormat below.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		return sdf.format(cal.getTime());
	}

	/**
	 * 日付を指定して指定日付文字列に従って取得する。
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @param formatStr
	 *            日付文字列指定
	 * @return 日付文字列
	 */
	public static String dateString(int year, int month, int day,
			String formatStr) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		// month is 0-based as in Calendar, so 0 is January. Hours, minutes and seconds stay at
		// their current values. Out-of-range days roll over, so month 1 and day 30 gives early
		// March.
		cal.set(year, month, day);
		return sdf.format(cal.getTime());
	}

	/**
	 * 日付を指定して指定日付文字列に従って取得する（年には0を設定）
	 * 
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @param formatStr
	 *            日付文字列指定
	 * @return 日付文字列
	 */
	public static String dateString(int month, int day, String formatStr) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		// Year 0 in a lenient GregorianCalendar is the year 1 BC, so only month and day patterns
		// give useful output here.
		cal.set(0, month, day);
		return sdf.format(cal.getTime());
	}

	/**
	 * 現在の日付時刻をyyyyMMdd指定日付文字列に従って取得する。
	 * 
	 * @return 日付文字列
	 */
	public static String YMD() {
		return dateString("yyyyMMdd");
	}

	/**
	 * 現在の日付時刻をyyyyMMddHHmmss指定日付文字列に従って取得する。
	 * 
	 * @return 日付文字列
	 */
	public static String YMDHMS() {
		return dateString("yyyyMMddHHmmss");
	}

	/**
	 * 日付の時間を比べて指定時間プラスしたtime1がtime2から見て過去かよ未来がを判定する
	 * 
	 * @param time1
	 *            基準時間
	 * @param time2
	 *            比較時間
	 * @param addHour
	 *            time1を基準にして加算する時間
	 * @return
	 *         time1を基準にしてaddHour時間を加算して、time2が未来の時間だったらtrue、過去の時間だったらfalse
	 */
	public static boolean checkHoursYMDHMS(String time1, String time2,
			int addHour) {
		// Both strings must match yyyyMMddHHmmss. Leniency lets out-of-range fields roll over
		// instead of failing.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			Date date1 = sdf.parse(time1);
			Date date2 = sdf.parse(time2);

			// 指定時間を加算したbaseDateを準備
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date1);
			// A negative addHour moves the base time into the past.
			calendar.add(Calendar.HOUR_OF_DAY, addHour);

			Date baseDate = calendar.getTime();

			// time2がtime1+addHour未来の時間だったらtrue、ではなかったらfalse
			return date2.after(baseDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only when a string fails to parse, so a false here cannot be told apart from a
		// real result.
		return false;

	}

	/**
	 * 第一引数に渡されたdateが第二引数に渡されたdateより未来かどうかを判定する。
	 *
	 * @param base
	 *            基準日付
	 * @param comparison
	 *            比較日付
	 * @return true/false
	 */
	public static boolean checkOverDateYMD(Date base, String comparison) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			// The parsed date is midnight at the start of that day, so any time later on the same
			// day counts as after.
			Date date2 = sdf.parse(comparison);
			return base.after(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A comparison string that cannot be parsed is reported as false.
		return false;

	}

	/**
	 * 指定された日付文字列を指定されたフォーマットに変換する。
	 * 
	 * @param dateStr
	 *            日付文字列
	 * @param srcStr
	 *            変換前のフォーマットを表す SimpleDateFormat 形式文字列
	 * @param dstFormat
	 *            変換後のフォーマット
	 * @return 変換後の文字列
	 * @throws ParseException
	 *             文字列解析に失敗した場合
	 */
	public static String convertFormat(String dateStr, String srcStr,
			DateFormat dstFormat) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(srcStr);
		Date date = sdf.parse(dateStr);
		return dstFormat.format(date);
	}

	/**
	 * 指定された日付文字列を指定されたフォーマットに変換する。
	 * 
	 * @param dateStr
	 *            日付文字列
	 * @param srcStr
	 *            変換前のフォーマットを表す SimpleDateFormat 形式文字列
	 * @param dstStr
	 *            変換後のフォーマットを表す SimpleDateFormat 形式文字列
	 * @return 変換後の文字列
	 * @throws ParseException
	 *             文字列解析に失敗した場合
	 */
	public static String convertFormat(String dateStr, String srcStr,
			String dstStr) throws ParseException {
		SimpleDateFormat dstFormat = new SimpleDateFormat(dstStr);
		return convertFormat(dateStr, srcStr, dstFormat);
	}

	/**
	 * 指定された時刻から指定日付文字列に従って時刻文字列を生成する
	 *
	 * @param h
	 *            時
	 * @param m
	 *            分
	 * @param formatStr
	 *            日付文字列指定
	 * @return 日付文字列
	 */
	public static String timeString(int h, int m, String formatStr) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		// Only hour and minute are set. Date, seconds and milliseconds keep the current values.
		cal.set(Calendar.HOUR_OF_DAY, h);
		cal.set(Calendar.MINUTE, m);
		return sdf.format(cal.getTime());
	}



}
