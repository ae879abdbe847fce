/*
 * Static helpers that start the login screen for a result and hand off to the dialer or a map app
 * through implicit intents; the private constructor blocks instances.
 */
package com.brivezo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivezo.ui.ActivityLogin;

/**
 * 公共页面跳转及外部应用调用。
 */
public final class ActivityController {
	/** 登录页的请求码，ActivityAccount、ActivityOrderManager 据此处理结果 */
	public static final int REQUEST_CODE_LOGIN = 102;

	private ActivityController() {
	}

	/**
	 * 打开登录页并等待结果（调用处都是页面）。
	 */
	public static void gotoActivityLogin(Context context) {
		((Activity) context).startActivityForResult(new Intent(context, ActivityLogin.class), REQUEST_CODE_LOGIN);
	}

	/**
	 * 打开拨号界面。
	 */
	public static void awakenDialApplication(Context context, String tel) {
		// The number is appended to a tel: URI as given; ACTION_DIAL opens the dialer with the
		// number filled in but does not place the call.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}

	/**
	 * 打开地图应用导航到指定经纬度。
	 */
	public static void awakenMapApplication(Context context, String lat, String lon) {
		// The coordinates appear twice, as the geo: position and as the q= query; for example, lat
		// 31.2 and lon 121.5 give geo:31.2,121.5?q=31.2,121.5.
		Uri uri = Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon);
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * Same effect as ActivityBase.performBack(RESULT_OK), but usable on any Activity.
	 */
	public static void finishWithOkResult(Activity activity) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
