/*
 * Base activity that caches itself as the context and the support fragment manager in onCreate. It
 * offers short-toast helpers and set-result-then-finish helpers. It routes the hardware back key
 * through performBackPressed, so a subclass can intercept back by overriding onBackButtonPressed.
 */
package com.brivezo.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 所有页面的基类。onCreate 不调用 setContentView，由子类自己设置内容。
 */
public class ActivityBase extends FragmentActivity {
	/**
	 * Uses the runtime subclass's simple name, so each screen logs under its own name.
	 */
	protected final String TAG = getClass().getSimpleName();

	protected Context mContext;
	protected FragmentManager mManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mManager = getSupportFragmentManager();
	}

	public void toastShort(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void toastShort(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 设置结果码后关闭页面。
	 */
	protected void performBack(int resultCode) {
		setResult(resultCode);
		finish();
	}

	/**
	 * 设置结果码和数据后关闭页面。
	 */
	protected void performBack(int resultCode, Intent data) {
		setResult(resultCode, data);
		finish();
	}

	/**
	 * 标题栏返回按钮和设备返回键都走这里：onBackButtonPressed 不拦截时才执行默认返回。
	 */
	protected void performBackPressed() {
		if (!onBackButtonPressed()) {
			super.onBackPressed();
		}
	}

	/** 设备返回键也交给 performBackPressed */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming KEYCODE_BACK here means default back handling only runs through
		// super.onBackPressed in performBackPressed, and only when onBackButtonPressed returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			performBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回 true 表示已处理（拦截返回），默认不拦截。
	 */
	protected boolean onBackButtonPressed() {
		return false;
	}
}
