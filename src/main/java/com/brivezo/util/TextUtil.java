/*
 * Thin wrappers over TextUtils.isEmpty and resource string formatting.
 */
package com.brivezo.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * 文本工具
 */
public class TextUtil {

	public static boolean isEmpty(CharSequence text) {
		return TextUtils.isEmpty(text);
	}

	/** 用参数格式化字符串资源 */
	public static String formatString(Context context, int resId, String... args) {
		// The cast passes the strings as the varargs array itself, one string per placeholder.
		return context.getString(resId, (Object[]) args);
	}
}
