/*
 * Immutable pair of latitude and longitude in degrees, used by the map and distance helpers.
 */
package com.brivezo.lib.map;

/**
 * 经纬度坐标（度）。
 */
public class GeoPoint {
	private final double mLatitude;
	private final double mLongitude;

	public GeoPoint(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
