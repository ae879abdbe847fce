/*
 * Static access to one private SharedPreferences file, obtained through MovieApp.sInstance on
 * every call, so it only works after the application's onCreate has run. Writes use apply, which
 * updates memory at once and persists asynchronously.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivezo.app.MovieApp;
import com.brivezo.model.Area;

/**
 * 应用的本地存储（SharedPreferences），使用应用的 Context。
 */
public final class Preferences {
	private static final String NAME = "brivezo_preferences";

	/** 已选城市，MovieApp.getSelectedCity* 读取 */
	public static final String KEY_SELECTED_CITY_ID = "selected_city_id";
	public static final String KEY_SELECTED_CITY_NAME = "selected_city_name";

	private Preferences() {
	}

	private static SharedPreferences sp() {
		return MovieApp.sInstance.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 没有保存过时返回 def */
	public static String get(String key, String def) {
		return sp().getString(key, def);
	}

	public static void put(String key, String value) {
		sp().edit().putString(key, value).apply();
	}

	/** 保存选择的城市 */
	public static void saveSelectedArea(Area area) {
		// Both city fields are written in one editor, so the id and the name are saved together.
		sp().edit().putString(KEY_SELECTED_CITY_ID, area.getCityId())
				.putString(KEY_SELECTED_CITY_NAME, area.getCityName()).apply();
	}
}
