/*
 * Application that records itself as a static singleton and loads configuration through
 * Configurators when created. Other code reads the configuration from public static fields and
 * uses static boolean flags to signal refreshes between screens. The selected city is read from
 * Preferences.
 */
package com.brivezo.app;

import android.app.Application;
import android.text.TextUtils;

import com.brivezo.core.Configurators;
import com.brivezo.core.Preferences;

/**
 * 应用入口，保存配置项和页面间共用的刷新标志。
 */
public class MovieApp extends Application {
	public static MovieApp sInstance;

	// 配置项，由 Configurators.init 从配置文件读入
	public static String sServerCias;
	public static String sServerBuyMember;
	public static String sServerKota;
	public static String sServiceTel = "";
	public static boolean sSupportCoupon;
	public static boolean sNeedCinemaWhenBindMembercard;
	public static int sMaxSeatSelectedCount;

	// 刷新标志：设置后由下一个恢复的页面消费
	public static boolean sRefreshOrderList;
	public static boolean sRefreshMembercardList;
	public static boolean sSelectedCityChanged;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before Configurators.init runs and before anything uses Preferences, because
		// Preferences.sp reads sInstance.
		sInstance = this;
		Configurators.init(this);
	}

	/** 是否已选择城市 */
	public static boolean isSelectedCity() {
		// An unsaved or empty city id counts as no city selected.
		return !TextUtils.isEmpty(getSelectedCityId());
	}

	/** 已选城市的id，未选择时为空串 */
	public static String getSelectedCityId() {
		return Preferences.get(Preferences.KEY_SELECTED_CITY_ID, "");
	}

	public static String getSelectedCityName() {
		return Preferences.get(Preferences.KEY_SELECTED_CITY_NAME, "");
	}
}
