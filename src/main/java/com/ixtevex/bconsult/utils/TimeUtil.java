/*
 * Formats millisecond timestamps with a caller-given pattern. Both show variants just forward to
 * getTime.
 */
package com.ixtevex.bconsult.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化; 参数为毫秒(服务器的秒数后补"000")
 */
public class TimeUtil {

	/** 按pattern格式化 */
	public static String getTime(long time, String pattern) {
		// A new formatter is built on each call with a fixed Chinese locale, so the output does
		// not depend on device settings. The time zone is the device default.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** 详情页显示的时间 */
	public static String getShowTime(long time, String pattern) {
		return getTime(time, pattern);
	}

	/** 列表显示的时间 */
	public static String getShowTime2(long time, String pattern) {
		return getTime(time, pattern);
	}
}
