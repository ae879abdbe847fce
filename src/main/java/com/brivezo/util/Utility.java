/*
 * Shows or hides the soft keyboard for an input field or for the activity's focused view.
 */
package com.brivezo.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class Utility {

	/** 延时后让输入框获得焦点并弹出软键盘 */
	public static void showSoftInputWindow(final Context context, final EditText edt, int delayMs) {
		// Runs from the view's queue after delayMs; focus is requested first because showSoftInput
		// acts on the focused view.
		edt.postDelayed(new Runnable() {
			@Override
			public void run() {
				edt.requestFocus();
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edt, InputMethodManager.SHOW_IMPLICIT);
			}
		}, delayMs);
	}

	/** 隐藏当前页面的软键盘 */
	public static void hideSoftInputWindow(Activity activity) {
		View focus = activity.getCurrentFocus();
		// Without a focused view there is no window token, so nothing is hidden.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
