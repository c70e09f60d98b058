/*
 * Formats and parses dates with SimpleDateFormat in the Chinese locale. The helper methods create
 * a new formatter on each call, while the public constants are single shared instances.
 */
package com.taltator.mqedt.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting.
 */
public class TimeConverter {

	/**
	 * SimpleDateFormat is not thread-safe, so these shared instances must be used from one thread
	 * at a time.
	 */
	public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	public static final SimpleDateFormat SDF_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	public static final SimpleDateFormat SDF_TIME = new SimpleDateFormat("HH:mm", Locale.CHINA);
	public static final SimpleDateFormat SDF_DATE_NO_YEAR = new SimpleDateFormat("MM-dd", Locale.CHINA);

	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** 毫秒时间转为 yyyy-MM-dd HH:mm:ss */
	public static String date2Str(long time) {
		// Takes milliseconds, unlike EventUtil.getStrByStamp, which takes seconds; 0 gives the
		// epoch in the device time zone.
		return date2Str(new Date(time), DEFAULT_PATTERN);
	}

	public static String date2Str(long time, String pattern) {
		return date2Str(new Date(time), pattern);
	}

	public static String date2Str(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 解析失败返回null */
	public static Date str2Date(String str, String pattern) {
		try {
			// DateFormat parsing is lenient by default, so out-of-range fields such as month 13
			// roll over instead of failing. Only text that cannot be parsed at all reaches the
			// catch.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
