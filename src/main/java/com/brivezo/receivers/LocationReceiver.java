/*
 * A broadcast receiver that calls its listener when MapLocationManager's GPS-located action
 * arrives.
 */
package com.brivezo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivezo.lib.map.MapLocationManager;

/**
 * 接收定位成功的广播并通知监听者。
 */
public class LocationReceiver extends BroadcastReceiver {

	public interface IOnReceivedLocationListener {
		void onReceivedLocation();
	}

	private IOnReceivedLocationListener mListener;

	public LocationReceiver(IOnReceivedLocationListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored, and with a null listener the broadcast is simply dropped.
		if (MapLocationManager.ACTION_GPS_LOCATED.equals(intent.getAction()) && mListener != null) {
			mListener.onReceivedLocation();
		}
	}
}
