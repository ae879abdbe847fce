/*
 * Asks the buy-member server for the latest version record and compares its versionCode with the
 * installed one. When the server's is higher, it shows an upgrade dialog whose confirm button
 * opens the download URL with ACTION_VIEW. A forced upgrade gets a single non-cancelable button;
 * otherwise a cancel button is added.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.app.MovieApp;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.jindian.R;
import com.brivezo.net.HttpRequest;
import com.brivezo.net.RequestParams;
import com.brivezo.net.RequestWrapper;
import com.brivezo.net.query.Action;
import com.brivezo.net.request.MovieRequest;
import com.brivezo.net.wrapper.SimpleRespondListener;

/**
 * App更新：向服务器查询最新版本，比当前版本新时提示下载。
 */
public final class UpgradeManager {
	private UpgradeManager() {
	}

	public static void update(final Context context) {
		HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember,
				new RequestParams().add(Action.ACTION, Action.VERSION_QUERY));
		// Reads the "version" field of the response as a JSONObject and passes it to onSuccess.
		RequestWrapper.queryObject(context, request, "version", JSONObject.class,
				new SimpleRespondListener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject version) {
						// For example, a server versionCode of 12 against an installed 11 shows
						// the dialog; 11 or lower does nothing.
						if (version != null && version.getIntValue("versionCode") > getVersionCode(context)) {
							showUpgradeDialog(context, version);
						}
						// 查询失败或已是最新版本时不提示
					}
				});
	}

	private static int getVersionCode(Context context) {
		try {
			// If the package lookup throws, 0 is returned, so any positive server versionCode
			// counts as newer.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private static void showUpgradeDialog(final Context context, JSONObject version) {
		final String url = version.getString("url");
		String versionName = version.getString("versionName");
		DialogInterface.OnClickListener clickedConfirm = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 打开下载地址
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		};
		String confirm = context.getString(R.string.action_upgrade_confirm);
		// getBooleanValue gives false when "force" is absent, so an upgrade is optional by
		// default.
		if (version.getBooleanValue("force")) {
			// 强制更新：只有更新按钮
			DialogUtil.showDialog(context, context.getString(R.string.status_app_update_force, versionName),
					confirm, clickedConfirm);
		} else {
			// The cancel button has a null listener, so pressing it only dismisses the dialog.
			DialogUtil.showDialog(context, context.getString(R.string.status_app_update, versionName),
					confirm, clickedConfirm, context.getString(R.string.action_upgrade_cancel), null);
		}
	}
}
