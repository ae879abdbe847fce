/*
 * Builds and shows AlertDialogs with one or two buttons. Both variants are non-cancelable, so back
 * and outside touches do not dismiss them, and the user must press a button.
 */
package com.brivezo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框，按钮的监听为 null 时点击只关闭对话框
 */
public class DialogUtil {

	/** 单个按钮，只能点按钮关闭 */
	public static void showDialog(Context context, String message, String buttonText,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(buttonText, listener)
				.setCancelable(false)
				.show();
	}

	/** 两个按钮：第一组在确定位置，第二组在取消位置 */
	public static void showDialog(Context context, String message, String positiveText,
			DialogInterface.OnClickListener positive, String negativeText,
			DialogInterface.OnClickListener negative) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(positiveText, positive)
				.setNegativeButton(negativeText, negative)
				.setCancelable(false)
				.show();
	}
}
