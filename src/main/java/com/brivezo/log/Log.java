/*
 * Thin wrappers over android.util.Log; the one-argument i logs under the fixed TAG instead of a
 * caller tag.
 */
package com.brivezo.log;

/**
 * 日志输出
 */
public class Log {
	/** 单参数日志使用的标签 */
	private static final String TAG = "brivezo";

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void i(String msg) {
		android.util.Log.i(TAG, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
