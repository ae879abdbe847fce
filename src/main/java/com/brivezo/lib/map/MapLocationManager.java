/*
 * Per-application singleton that requests updates from the GPS and network providers and keeps the
 * latest position as a GeoPoint. On the first fresh fix it stores the position, stops all updates
 * and sends ACTION_GPS_LOCATED, limited to the sender's package. The static queries go through
 * current, which returns the instance only when it belongs to MovieApp.sInstance. start removes
 * earlier updates first, so it can be called repeatedly.
 */
package com.brivezo.lib.map;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.brivezo.app.MovieApp;

/**
 * 定位：同时使用 GPS 和网络定位，得到位置后保存、停止定位并发送广播 ACTION_GPS_LOCATED。
 */
public class MapLocationManager implements LocationListener {
	/** 定位成功的广播 */
	public static final String ACTION_GPS_LOCATED = "com.brivezo.android.action.GPS_LOCATED";
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private static MapLocationManager sInstance;

	/** 所属的应用，定位状态属于该应用 */
	private final Context mApp;
	/** 最近一次的位置，null 表示还没有位置 */
	private GeoPoint mLocationPoint;
	private boolean mLocating;
	private LocationManager mLocationManager;
	/** 发送定位广播用的 Context */
	private Context mSender;

	private MapLocationManager(Context app) {
		mApp = app;
	}

	public static synchronized MapLocationManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A different application context replaces the instance, which drops the earlier position
		// and locating flag.
		if (sInstance == null || sInstance.mApp != app) {
			sInstance = new MapLocationManager(app);
		}
		return sInstance;
	}

	/** 当前应用的定位实例，还没有开始过定位时为 null */
	private static MapLocationManager current() {
		MapLocationManager manager = sInstance;
		// Because of this match against MovieApp.sInstance, the static queries return nothing
		// until getInstance has been called with this application's context.
		return manager != null && manager.mApp == MovieApp.sInstance ? manager : null;
	}

	/** 开始定位，定位结果由应用发送广播 */
	public void startGPSLocate(Context context) {
		start(context.getApplicationContext());
	}

	/** 开始定位，定位结果由 app 发送广播 */
	public void startGPSLocate(Context context, MovieApp app) {
		start(app != null ? app : context.getApplicationContext());
	}

	private void start(Context sender) {
		// Stopping first removes this listener, so repeated starts do not stack registrations.
		stop();
		mSender = sender;
		mLocationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		if (mLocationManager == null) {
			// Without a location service nothing is requested, and mLocating stays false.
			return;
		}
		for (String provider : PROVIDERS) {
			// Providers the device lacks are skipped; if neither exists, mLocating stays false.
			if (!mLocationManager.getAllProviders().contains(provider)) {
				continue;
			}
			// A minimum time and distance of zero ask for every update, delivered on the main
			// thread.
			mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
			mLocating = true;
			// 先用上次的位置，新位置到来后再更新
			Location last = mLocationManager.getLastKnownLocation(provider);
			// Only fills an empty position; GPS is checked first, so its cached fix wins over the
			// network one.
			if (mLocationPoint == null && last != null) {
				mLocationPoint = new GeoPoint(last.getLatitude(), last.getLongitude());
			}
		}
	}

	private void stop() {
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
		}
		mLocating = false;
	}

	/** 是否已有位置 */
	public static boolean isGPSLocated() {
		MapLocationManager manager = current();
		return manager != null && manager.mLocationPoint != null;
	}

	/** 是否正在定位 */
	public static boolean isGPSLocating() {
		MapLocationManager manager = current();
		return manager != null && manager.mLocating;
	}

	/** 当前位置，没有位置时为 null */
	public static GeoPoint getLocationPoint(Context context) {
		MapLocationManager manager = current();
		return manager != null ? manager.mLocationPoint : null;
	}

	@Override
	public void onLocationChanged(Location location) {
		mLocationPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
		// The first fix from either provider ends locating for both.
		stop();
		Intent intent = new Intent(ACTION_GPS_LOCATED);
		// setPackage limits delivery to receivers in the sender's own package.
		intent.setPackage(mSender.getPackageName());
		mSender.sendBroadcast(intent);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
