/*
 * Parcelable bundle of movie, cinema and showing details passed to the seat-selection screen.
 * planTime may hold either a schedule start time or an order showing time, so parsePlanTime passes
 * both patterns. PayOrderExtra reuses that package-level helper for its own planTime. Some ids
 * have setters only and are read back just through the parcel.
 */
package com.brivezo.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivezo.util.TimeUtil;

/**
 * 选座页面的数据
 */
public class ChooseSeatExtra implements Parcelable {

	private String movieId;
	private String movieName;
	private String cinemaId;
	private String cinemaName;
	private String planId;
	/** 场次时间：Plan.starttime 或 Plan.featureTime */
	private String planTime;
	private String hallName;
	private String screenType;
	private String language;

	public ChooseSeatExtra() {
	}

	/** 场次时间的毫秒数：排期的开场时间和订单的场次时间两种格式都可解析，无法解析时为0 */
	static long parsePlanTime(String planTime) {
		// Passes the seconds pattern first and the minutes pattern second, matching Plan.starttime
		// and Plan.featureTime.
		return TimeUtil.parseTime(planTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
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

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}

	/**
	 * Computed from planTime on every call rather than stored, so it always follows the latest
	 * setPlanTime.
	 */
	public long getPlanTimeLong() {
		return parsePlanTime(planTime);
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public String getScreenType() {
		return screenType;
	}

	public void setScreenType(String screenType) {
		this.screenType = screenType;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nine strings. Their order here is the contract with createFromParcel, so a new field
		// must go at the same position in both.
		dest.writeString(movieId);
		dest.writeString(movieName);
		dest.writeString(cinemaId);
		dest.writeString(cinemaName);
		dest.writeString(planId);
		dest.writeString(planTime);
		dest.writeString(hallName);
		dest.writeString(screenType);
		dest.writeString(language);
	}

	public static final Creator<ChooseSeatExtra> CREATOR = new Creator<ChooseSeatExtra>() {
		@Override
		public ChooseSeatExtra createFromParcel(Parcel source) {
			// Assigns fields directly, bypassing the setters, in exactly writeToParcel's order.
			ChooseSeatExtra data = new ChooseSeatExtra();
			data.movieId = source.readString();
			data.movieName = source.readString();
			data.cinemaId = source.readString();
			data.cinemaName = source.readString();
			data.planId = source.readString();
			data.planTime = source.readString();
			data.hallName = source.readString();
			data.screenType = source.readString();
			data.language = source.readString();
			return data;
		}

		@Override
		public ChooseSeatExtra[] newArray(int size) {
			return new ChooseSeatExtra[size];
		}
	};
}
