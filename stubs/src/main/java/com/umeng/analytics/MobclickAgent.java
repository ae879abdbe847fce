/*
 * Only logs the event id, whereas the Umeng SDK records it for upload.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * 替身：代替友盟统计 SDK 的 MobclickAgent（SDK 无法获得）。
 * 事件不上报，只写入日志。
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event: " + eventId);
	}
}
