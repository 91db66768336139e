/*
 * Formats either the current time or a given epoch-millisecond value as a string, using a fixed
 * yyyy-MM-dd pattern or a pattern the caller passes, through one lazily created shared instance.
 */
package com.game.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	private static DateUtil instance;

	private DateUtil() {

	}

	/**
	 * 获取DateUtil单例.
	 * 
	 * @return DateUtil实例.
	 */
	public static synchronized DateUtil newInstance() {
		// The synchronized method ensures that concurrent first callers all receive a single
		// instance.
		if (instance == null)
			instance = new DateUtil();
		return instance;
	}

	/**
	 * 按指定格式返回当前时间字符串.
	 * 
	 * @return 格式化后的当前时间
	 */
	public String getCurrentDateFormat(String format) {
		long currentTimeMillis = System.currentTimeMillis();
		// A new formatter is built on each call because SimpleDateFormat keeps mutable state; the
		// device's default time zone decides which day is printed.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String dateStr = sdf.format(new Date(currentTimeMillis));
		return dateStr;
	}

	public String getCurrentDateFormatDefult() {
		long currentTimeMillis = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = sdf.format(new Date(currentTimeMillis));
		return dateStr;
	}

	public String getCurrentDateFormatDefult(long currentTimeMillis) {
		return new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date(currentTimeMillis));
	}
	public String getCurrentDateFormatDefult(long currentTimeMillis,String format) {
		return new SimpleDateFormat(format)
				.format(new Date(currentTimeMillis));
	}

}
