/*
 * Converts dp to pixels, rounded to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, which casts to
 * 5.
 */
package com.brivezo.util;

import android.content.Context;

/**
 * 资源与尺寸换算
 */
public class ResourceUtil {

	public static int dp2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
