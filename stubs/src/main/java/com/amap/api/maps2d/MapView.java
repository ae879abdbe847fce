/*
 * Keeps the markers it is given and draws each one as a red dot with its title, fitted into the
 * middle of a plain background; unlike the AMap SDK view, it loads no map tiles.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 替身：代替高德地图 2D SDK 的 MapView（SDK 无法获得）。
 * 普通 View，保存给它的标注，按经纬度在视图中画出圆点和标题，不加载地图瓦片。
 */
public class MapView extends View {
	private final List<double[]> mPoints = new ArrayList<double[]>();
	private final List<String> mTitles = new ArrayList<String>();
	private final List<String> mSnippets = new ArrayList<String>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setBackgroundColor(Color.rgb(232, 236, 224));
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	/** 添加标注 */
	public void addMarker(double lat, double lon, String title, String snippet) {
		mPoints.add(new double[] { lat, lon });
		mTitles.add(title);
		mSnippets.add(snippet);
		invalidate();
	}

	public int getMarkerCount() {
		return mPoints.size();
	}

	public String getMarkerTitle(int index) {
		return mTitles.get(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = mPoints.size();
		if (size == 0) {
			return;
		}
		// 所有标注的经纬度范围映射到视图中部，只有一个点时画在中心
		double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
		for (double[] p : mPoints) {
			minLat = Math.min(minLat, p[0]);
			maxLat = Math.max(maxLat, p[0]);
			minLon = Math.min(minLon, p[1]);
			maxLon = Math.max(maxLon, p[1]);
		}
		float w = getWidth(), h = getHeight();
		float radius = 6 * getResources().getDisplayMetrics().density;
		for (int i = 0; i < size; i++) {
			double[] p = mPoints.get(i);
			float x = maxLon > minLon ? (float) (w * (0.2 + 0.6 * (p[1] - minLon) / (maxLon - minLon))) : w / 2;
			float y = maxLat > minLat ? (float) (h * (0.8 - 0.6 * (p[0] - minLat) / (maxLat - minLat))) : h / 2;
			mPaint.setColor(Color.rgb(214, 48, 49));
			canvas.drawCircle(x, y, radius, mPaint);
			String title = mTitles.get(i);
			if (title != null) {
				mPaint.setColor(Color.rgb(33, 33, 33));
				canvas.drawText(title, x + radius * 1.5f, y + radius / 2, mPaint);
			}
		}
	}
}
