/*
 * Formats and parses numbers, returning 0 instead of throwing on bad integer text.
 */
package com.brivezo.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数字格式化与解析
 */
public class NumberUtil {

	/** 按 DecimalFormat 的格式输出，如 2.5 与 "0.0" 得到 "2.5" */
	public static String formatDouble(double value, String pattern) {
		return new DecimalFormat(pattern).format(value);
	}

	/** 解析失败时返回 0 */
	public static int parseInt(String text) {
		try {
			// Null, blank or non-numeric text such as "12a" lands in the catch, while " 42 " gives
			// 42.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 最多保留 scale 位小数，整数不带小数，如 70.0 得到 "70"，35.5 得到 "35.5" */
	public static String format2Integer(double value, int scale) {
		// Example: 35.555 at scale 2 rounds half up to 35.56. 70.0 becomes 70.00, strips to 7E+1,
		// and toPlainString prints "70".
		return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
	}
}
