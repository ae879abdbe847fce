/*
 * Matches the device's current location to one entry of a given city list by reverse geocoding.
 */
package com.brivezo.model.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.brivezo.lib.map.GeoPoint;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.City;

import java.util.List;
import java.util.Locale;

/**
 * 定位城市的查找。
 */
public final class LocationHelper {
	private LocationHelper() {
	}

	/**
	 * 由当前位置反查所在城市，在给出的城市中找出名称相符的（如"北京市"与"北京"）；找不到时为 null。
	 */
	public static City getGPSCity(Context context, List<City> citys) {
		GeoPoint point = MapLocationManager.getLocationPoint(context);
		if (point == null || citys == null || citys.isEmpty()) {
			return null;
		}
		List<Address> addresses;
		try {
			// Asks the platform Geocoder for a single address in the Chinese locale. Any
			// exception, such as no network or no geocoder backend, ends the lookup with null.
			addresses = new Geocoder(context, Locale.CHINA).getFromLocation(point.getLatitude(), point.getLongitude(), 1);
		} catch (Exception e) {
			return null;
		}
		if (addresses == null) {
			return null;
		}
		for (Address address : addresses) {
			// 直辖市可能没有 locality，用省级名称
			String locality = !TextUtils.isEmpty(address.getLocality()) ? address.getLocality() : address.getAdminArea();
			if (TextUtils.isEmpty(locality)) {
				continue;
			}
			for (City city : citys) {
				String name = city.getCityName();
				// A prefix match in either direction counts. The first city in list order that
				// matches is returned, so overlapping names resolve by list order.
				if (!TextUtils.isEmpty(name) && (locality.startsWith(name) || name.startsWith(locality))) {
					return city;
				}
			}
		}
		return null;
	}
}
