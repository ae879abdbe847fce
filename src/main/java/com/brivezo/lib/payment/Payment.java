/*
 * Payment methods, each mapped to the integer the server expects as pay_method.
 */
package com.brivezo.lib.payment;

/**
 * 支付方式
 */
public enum Payment {
	/** 会员卡 */
	VIP_CARD(1),
	/** 支付宝 */
	ALIPAY(2);

	private final int mMethod;

	Payment(int method) {
		mMethod = method;
	}

	/** 提交给服务器的pay_method */
	public int method() {
		return mMethod;
	}
}
