/*
 * Parcelable bundle of order details passed to the payment screen: order id, seats, mobile, ticket
 * count, amount, and the showing's plan, hall, cinema and movie. It moves between screens through
 * writeToParcel and CREATOR. CREATOR reads the values back in the same sequence they are written,
 * a mix of strings with one int and one double.
 */
package com.brivezo.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付订单页面的数据
 */
public class PayOrderExtra implements Parcelable {

	private String orderId;
	private String seatInfo;
	private String mobile;
	private int count;
	/**
	 * Order total as a double, written with writeDouble so it crosses the parcel without any text
	 * conversion.
	 */
	private double orderMoney;
	private String planId;
	/** 场次时间：Plan.featureTime */
	private String planTime;
	private String language;
	private String screenType;
	private String hallName;
	private String cinemaId;
	private String cinemaName;
	private String movieId;
	private String movieName;

	/**
	 * No-argument constructor used both by callers and by CREATOR before it fills the fields.
	 */
	public PayOrderExtra() {
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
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

	public double getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(double orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getPlanTime() {
		return planTime;
	}

	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}

	/** 场次时间的毫秒数，无法解析时为0 */
	public long getPlanTimeLong() {
		// Shares ChooseSeatExtra's parser, so showing time text in either the minutes form or the
		// seconds form converts.
		return ChooseSeatExtra.parsePlanTime(planTime);
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getScreenType() {
		return screenType;
	}

	public void setScreenType(String screenType) {
		this.screenType = screenType;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public String getCinemaId() {
		return cinemaId;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fourteen values in a fixed order: three strings, count as an int, orderMoney as a
		// double, then nine strings. Reading a type at the wrong position misaligns every value
		// after it.
		dest.writeString(orderId);
		dest.writeString(seatInfo);
		dest.writeString(mobile);
		dest.writeInt(count);
		dest.writeDouble(orderMoney);
		dest.writeString(planId);
		dest.writeString(planTime);
		dest.writeString(language);
		dest.writeString(screenType);
		dest.writeString(hallName);
		dest.writeString(cinemaId);
		dest.writeString(cinemaName);
		dest.writeString(movieId);
		dest.writeString(movieName);
	}

	public static final Creator<PayOrderExtra> CREATOR = new Creator<PayOrderExtra>() {
		@Override
		public PayOrderExtra createFromParcel(Parcel source) {
			// Assigns fields directly in writeToParcel's order; readInt and readDouble sit at
			// positions four and five to match.
			PayOrderExtra data = new PayOrderExtra();
			data.orderId = source.readString();
			data.seatInfo = source.readString();
			data.mobile = source.readString();
			data.count = source.readInt();
			data.orderMoney = source.readDouble();
			data.planId = source.readString();
			data.planTime = source.readString();
			data.language = source.readString();
			data.screenType = source.readString();
			data.hallName = source.readString();
			data.cinemaId = source.readString();
			data.cinemaName = source.readString();
			data.movieId = source.readString();
			data.movieName = source.readString();
			return data;
		}

		@Override
		public PayOrderExtra[] newArray(int size) {
			// Array factory that Parcelable.Creator requires for typed arrays.
			return new PayOrderExtra[size];
		}
	};
}
