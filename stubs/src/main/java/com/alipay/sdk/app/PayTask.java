package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 替身：代替支付宝SDK的 com.alipay.sdk.app.PayTask（无法获得的外部SDK）。
 * <p>
 * 不连接支付宝，任何支付订单都回答未支付：resultStatus=6001（用户取消）。
 * 真实SDK中 resultStatus=9000 表示支付成功，这里从不返回。
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/** 同步调用，须在后台线程执行 */
	public String pay(String payOrder) {
		return "resultStatus=6001";
	}
}
