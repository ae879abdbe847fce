/*
 * Serializable member card holding its number, password, name, balance, points, expiry text and
 * minimum top-up amount. getInvalidationDateLong turns the expiry text into milliseconds and is
 * marked so fastjson leaves it out when serializing.
 */
package com.brivezo.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivezo.util.TimeUtil;

import java.io.Serializable;

/**
 * 会员卡
 */
public class MemberCard implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cardNo;
	private String cardPass;
	private String cardName;
	/**
	 * Balance and points stay as server text; convert them before doing any arithmetic.
	 */
	private String balance;
	private String point;
	/** 有效期，yyyy-MM-dd HH:mm:ss，可能为""或"null" */
	private String invalidationDate;
	/** 最低充值金额 */
	private int minInAmt;

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardPass() {
		return cardPass;
	}

	public void setCardPass(String cardPass) {
		this.cardPass = cardPass;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getInvalidationDate() {
		return invalidationDate;
	}

	public void setInvalidationDate(String invalidationDate) {
		this.invalidationDate = invalidationDate;
	}

	/** 有效期的毫秒数，无法解析时为0 */
	@JSONField(serialize = false)
	public long getInvalidationDateLong() {
		// Parses on every call with nothing cached, so a changed invalidationDate shows up at
		// once.
		return TimeUtil.parseTime(invalidationDate, "yyyy-MM-dd HH:mm:ss");
	}

	public int getMinInAmt() {
		return minInAmt;
	}

	public void setMinInAmt(int minInAmt) {
		this.minInAmt = minInAmt;
	}
}
