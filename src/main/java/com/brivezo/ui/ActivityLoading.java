/*
 * Acts as a splash screen that logs a launch event, initialises configuration and starts GPS
 * location. After DURATION it opens the home screen and finishes. Back presses are swallowed, so
 * the splash can't be dismissed early.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.brivezo.app.ActivityBase;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.core.UMeng;
import com.brivezo.jindian.R;
import com.brivezo.lib.map.MapLocationManager;

public class ActivityLoading extends ActivityBase {
	/**
	 * Delay in milliseconds before moving on to the home screen.
	 */
	private static final int DURATION = 1000;

	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		
        UMeng.event(mContext, "event_launch");
		
		// 初始化配置项
		Configurators.init(this);
		
		// Given the application instance, so the location request doesn't hold a reference to this
		// short-lived screen.
		MapLocationManager.getInstance(MovieApp.sInstance).startGPSLocate(MovieApp.sInstance);
		
		startActivityNext();
	}
	
	private void startActivityNext() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ActivityCtrl.gotoSimple(mContext, ActivityHome.class);
					    // Finishing removes the splash from the back stack, so pressing back from
					    // home doesn't return here.
					    finish();
					}
				});
			}
		}, DURATION);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// 忽略后退键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
