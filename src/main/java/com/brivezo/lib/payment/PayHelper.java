/*
 * Runs an Alipay payment for a server-issued order and reports the outcome to IOnPayListener on
 * the main thread. If there is no payment method or no order string, the listener is told success
 * at once. Otherwise a background thread runs the blocking PayTask and posts the parsed result
 * back through the main-looper handler.
 */
package com.brivezo.lib.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

/**
 * 调起支付，结果通过IOnPayListener回调（主线程）。
 */
public class PayHelper {

	/** 支付宝：支付成功 */
	private static final String ALIPAY_SUCCESS = "9000";

	private final Activity mActivity;
	/**
	 * Bound to the main looper, so listener calls run on the UI thread whichever thread posts
	 * them.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public PayHelper(Activity activity) {
		mActivity = activity;
	}

	public void pay(final Payment payment, PayResult payResult, final IOnPayListener listener) {
		final String payOrder = payResult != null ? payResult.getPayOrder() : null;
		// 没有支付方式或没有要支付的订单（优惠券已抵扣全部金额）：无需再支付
		if (payment == null || TextUtils.isEmpty(payOrder)) {
			listener.onPayFinished(payment, true, "");
			return;
		}

		// 支付宝SDK是同步调用，须在后台线程执行
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(mActivity).pay(payOrder);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onPayFinished(payment, ALIPAY_SUCCESS.equals(getResultStatus(result)), result);
					}
				});
			}
		}).start();
	}

	/** 取出结果中的resultStatus，如 resultStatus={9000};memo={};result={...} */
	private static String getResultStatus(String result) {
		if (result != null) {
			// Example: "resultStatus={9000};memo={};result={...}" splits into three items. The
			// first gives "{9000}", and stripping the braces leaves "9000". A null result, or one
			// without the key, gives "".
			for (String item : result.split(";")) {
				if (item.startsWith("resultStatus=")) {
					return item.substring("resultStatus=".length()).replace("{", "").replace("}", "");
				}
			}
		}
		return "";
	}
}
