/*
 * Loads config.properties from assets into MovieApp's static configuration fields and initializes
 * the shared ImageLoader, once per application context. A read failure is logged and leaves the
 * Properties empty, so every field then takes its default.
 */
package com.brivezo.core;

import android.content.Context;
import android.util.Log;

import com.brivezo.app.MovieApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * 初始化配置项：读取随应用发布的配置文件 assets/config.properties，并初始化图片加载器。
 */
public final class Configurators {
	private static final String CONFIG_FILE = "config.properties";

	/** 已读取配置的应用，同一应用只读一次（之后可由外部改写 MovieApp 的配置项） */
	private static Context sConfiguredApp;

	private Configurators() {
	}

	public static void init(Context context) {
		Context app = context.getApplicationContext();
		// A repeated call with the same application returns here, so fields changed after the
		// first load are not overwritten.
		if (app == sConfiguredApp) {
			return;
		}
		// Recorded before loading, so a failed read is not retried on a later call.
		sConfiguredApp = app;

		Properties config = new Properties();
		try {
			// Read as UTF-8 through a Reader, so non-ASCII values load intact; Properties.load on
			// a raw InputStream would assume ISO-8859-1.
			Reader reader = new InputStreamReader(app.getAssets().open(CONFIG_FILE), "UTF-8");
			try {
				config.load(reader);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			Log.e("Configurators", "读取配置文件失败：" + CONFIG_FILE, e);
		}
		MovieApp.sServerCias = config.getProperty("server_cias", "");
		MovieApp.sServerBuyMember = config.getProperty("server_buy_member", "");
		MovieApp.sServerKota = config.getProperty("server_kota", "");
		MovieApp.sServiceTel = config.getProperty("service_tel", "");
		// Boolean.parseBoolean returns false for a missing key, so these two flags default to off.
		MovieApp.sSupportCoupon = Boolean.parseBoolean(config.getProperty("support_coupon"));
		MovieApp.sNeedCinemaWhenBindMembercard = Boolean.parseBoolean(config.getProperty("need_cinema_when_bind_membercard"));
		// The value is trimmed before parsing, so " 6 " yields 6; when the key is absent the count
		// defaults to 4.
		MovieApp.sMaxSeatSelectedCount = Integer.parseInt(config.getProperty("max_seat_selected_count", "4").trim());

		// 图片加载器
		ImageLoader loader = ImageLoader.getInstance();
		// Skips init when the loader has already been initialized elsewhere.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(app));
		}
	}
}
