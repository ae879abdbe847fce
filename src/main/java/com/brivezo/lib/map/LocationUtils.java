/*
 * Computes distances between GeoPoints with Android's Location.distanceBetween.
 */
package com.brivezo.lib.map;

import android.location.Location;

/**
 * 位置计算。
 */
public final class LocationUtils {
	private LocationUtils() {
	}

	/**
	 * 两点间的距离（米）；任一点未知时为 NaN（排序时排在最后，列表不显示距离）。
	 */
	public static float getDistanceMeter(GeoPoint from, GeoPoint to) {
		if (from == null || to == null) {
			return Float.NaN;
		}
		// distanceBetween writes the distance in meters into results[0]; one element is enough
		// because no bearings are read.
		float[] results = new float[1];
		Location.distanceBetween(from.getLatitude(), from.getLongitude(),
				to.getLatitude(), to.getLongitude(), results);
		return results[0];
	}
}
