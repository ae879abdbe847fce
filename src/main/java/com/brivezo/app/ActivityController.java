package com.brivezo.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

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
	 * 打开登录页；从页面打开时等待结果。
	 */
	public static void gotoActivityLogin(Context context) {
		Intent intent = new Intent(context, ActivityLogin.class);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, REQUEST_CODE_LOGIN);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 打开拨号界面。
	 */
	public static void awakenDialApplication(Context context, String tel) {
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)), "未找到拨号应用");
	}

	/**
	 * 打开地图应用导航到指定经纬度。
	 */
	public static void awakenMapApplication(Context context, String lat, String lon) {
		Uri uri = Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon);
		start(context, new Intent(Intent.ACTION_VIEW, uri), "未找到地图应用");
	}

	public static void finishWithOkResult(Activity activity) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	private static void start(Context context, Intent intent, String failTip) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, failTip, Toast.LENGTH_SHORT).show();
		}
	}
}
