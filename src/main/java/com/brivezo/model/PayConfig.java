/*
 * Flags for which payment methods are offered, Alipay and member card; each stays false until set.
 */
package com.brivezo.model;

/**
 * 可用的支付方式
 */
public class PayConfig {

	private boolean aliPay;
	private boolean membercardPay;

	public boolean isAliPay() {
		return aliPay;
	}

	public void setAliPay(boolean aliPay) {
		this.aliPay = aliPay;
	}

	public boolean isMembercardPay() {
		return membercardPay;
	}

	public void setMembercardPay(boolean membercardPay) {
		this.membercardPay = membercardPay;
	}
}
