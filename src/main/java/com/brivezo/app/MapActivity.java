/*
 * Abstract activity that inflates the layout returned by initContentView in onCreate and finds the
 * map view by R.id.map. Subclasses then place markers on that map.
 */
package com.brivezo.app;

import android.os.Bundle;

import com.amap.api.maps2d.MapView;
import com.brivezo.lib.map.GeoPoint;
import com.brivezo.lib.special.movie.R;

/**
 * 带地图的页面基类：布局由 initContentView 提供，其中的地图控件 id 为 map。
 */
public abstract class MapActivity extends ActivityBase {
	private MapView mMapView;

	/** 页面布局 */
	protected abstract int initContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initContentView());
		mMapView = (MapView) findViewById(R.id.map);
	}

	/**
	 * 在地图上添加标注。icon 为 -1 时用默认标注（地图替身只画圆点）。
	 */
	protected void addMapMarker(GeoPoint pt, String title, String snippet, int icon) {
		if (pt == null) {
			return;
		}
		// A null point was skipped above; the coordinates reach the map in degrees, as GeoPoint
		// holds them.
		mMapView.addMarker(pt.getLatitude(), pt.getLongitude(), title, snippet);
	}
}
