/*
 * Callback through which PayHelper reports each payment's outcome together with the raw result
 * text.
 */
package com.brivezo.lib.payment;

/**
 * 支付结果回调，在主线程执行
 */
public interface IOnPayListener {
	void onPayFinished(Payment payment, boolean isSuccess, String result);
}
