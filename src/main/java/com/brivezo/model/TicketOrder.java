/*
 * Serializable ticket order as the server reports it: the plan, seats, contact mobile, ticket
 * count, total money, status code with its message, and the pickup code. orderStatus holds one of
 * the text codes from the class comment, not a number.
 */
package com.brivezo.model;

import com.brivezo.model.movie.Plan;

import java.io.Serializable;

/**
 * 电影票订单。
 * <p>
 * orderStatus："1"未支付，"2"已取消，"3"出票中，"4"购票成功，"5"/"6"购票失败，"9"已退款
 */
public class TicketOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderId;
	/**
	 * Order plans carry planId, featureTime, movie and cinema, as Plan's own comment describes.
	 */
	private Plan plan;
	/** 座位描述 */
	private String seatInfo;
	private String mobile;
	private int count;
	private double money;
	/**
	 * This is a text code, so compare with equals("4") rather than numerically; "5" and "6" both
	 * mean failure.
	 */
	private String orderStatus;
	private String orderMessage;
	/** 取票码，已出票的订单才有 */
	private String ticketCode;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Plan getPlan() {
		return plan;
	}

	public void setPlan(Plan plan) {
		this.plan = plan;
	}

	public String getSeatInfo() {
		return seatInfo;
	}

	public void setSeatInfo(String seatInfo) {
		this.seatInfo = seatInfo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderMessage() {
		return orderMessage;
	}

	public void setOrderMessage(String orderMessage) {
		this.orderMessage = orderMessage;
	}

	public String getTicketCode() {
		return ticketCode;
	}

	public void setTicketCode(String ticketCode) {
		this.ticketCode = ticketCode;
	}
}
