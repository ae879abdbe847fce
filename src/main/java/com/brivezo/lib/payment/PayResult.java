/*
 * Holds the order string the server returns for the Alipay SDK; PayHelper.pay treats null or empty
 * as success with nothing to pay.
 */
package com.brivezo.lib.payment;

/**
 * 服务器返回的支付信息（order_Confirm的payInfo、member_Imprest的应答）
 */
public class PayResult {

	/** 交给支付宝SDK的支付订单，无需再支付时为空 */
	private String payOrder;

	public String getPayOrder() {
		return payOrder;
	}

	public void setPayOrder(String payOrder) {
		this.payOrder = payOrder;
	}
}
