/*
 * Inflates a layout with no parent, so the root's layout parameters from XML are not applied.
 */
package com.brivezo.util;

import android.content.Context;
import android.view.View;

/**
 * 视图工具
 */
public class ViewUtil {

	/** 不指定父视图加载布局 */
	public static View inflate(Context context, int layoutId) {
		return View.inflate(context, layoutId, null);
	}
}
