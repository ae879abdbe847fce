/*
 * Formats and parses times in Locale.CHINA, and labels a time as today, tomorrow or the day after
 * by calendar day.
 */
package com.brivezo.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtil {

	/** 按 SimpleDateFormat 的格式输出毫秒时间 */
	public static String formatTime(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/** 按依次给出的格式解析时间文字，得到毫秒数；为空或都无法解析时为0 */
	public static long parseTime(String text, String... patterns) {
		// The first pattern that parses wins, and parse may stop before the end of the text, so
		// list longer patterns first.
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
			} catch (Exception e) {
				// 试下一种格式
			}
		}
		return 0;
	}

	/** 相对今天的日子：今天、明天、后天，其他返回 "" */
	public static String getDateRelativeNow(long millis) {
		Calendar today = Calendar.getInstance();
		clearTime(today);
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(millis);
		clearTime(day);
		// 按本地日历计算相差的天数（四舍五入去掉夏令时的误差）
		long days = Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
		if (days == 0) {
			return "今天";
		} else if (days == 1) {
			return "明天";
		} else if (days == 2) {
			return "后天";
		}
		return "";
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}
}
