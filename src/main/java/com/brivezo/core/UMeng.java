/*
 * Thin static wrapper that forwards named events to MobclickAgent analytics.
 */
package com.brivezo.core;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计事件。
 */
public final class UMeng {
	private UMeng() {
	}

	public static void event(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}
}
