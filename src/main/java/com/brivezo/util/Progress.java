/*
 * Keeps one shared progress dialog in static fields. showProgress reuses it only while it is
 * showing for the same context; otherwise it dismisses the old dialog and shows a new one.
 * dismissProgress always clears both references, so no Context stays held.
 */
package com.brivezo.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.brivezo.lib.special.movie.R;

/**
 * 全局唯一的进度对话框
 */
public class Progress {
	private static ProgressDialog sDialog;
	private static Context sContext;

	/** 同一页面重复调用时保持已显示的对话框 */
	public static void showProgress(Context context) {
		if (sDialog != null && sDialog.isShowing() && sContext == context) {
			return;
		}
		dismissProgress();
		sContext = context;
		sDialog = new ProgressDialog(context);
		sDialog.setMessage(context.getString(R.string.msg_loading_default));
		sDialog.setCanceledOnTouchOutside(false);
		sDialog.show();
	}

	/** 没有显示的对话框时什么也不做 */
	public static void dismissProgress() {
		if (sDialog != null && sDialog.isShowing()) {
			sDialog.dismiss();
		}
		sDialog = null;
		sContext = null;
	}
}
