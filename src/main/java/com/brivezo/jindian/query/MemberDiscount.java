/*
 * Single-field data holder for a card's member price on a show, read and written through a getter
 * and setter.
 */
package com.brivezo.jindian.query;

/**
 * 会员卡在某场次的优惠价
 */
public class MemberDiscount {

	/** 会员单价，不大于0表示没有优惠 */
	private double vipPrice;

	public double getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(double vipPrice) {
		this.vipPrice = vipPrice;
	}
}
