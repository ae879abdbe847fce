/*
 * Serializable showing record that comes in two shapes: schedule data fills qid and starttime,
 * while order data fills planId, featureTime, movie and cinema. Hall, screen type, language, price
 * and member price are shared by both. Each time field has its own millisecond getter with the
 * matching pattern, and both getters are kept out of fastjson output.
 */
package com.brivezo.model.movie;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivezo.model.Cinema;
import com.brivezo.util.TimeUtil;

import java.io.Serializable;

/**
 * 放映计划（场次）。
 * <p>
 * 影院数据的排期用qid、starttime（yyyy-MM-dd HH:mm:ss）；
 * 订单中的场次用planId、featureTime（yyyy-MM-dd HH:mm），并带有movie、cinema。
 */
public class Plan implements Serializable {

	private static final long serialVersionUID = 1L;

	private String qid;
	private String planId;
	private String starttime;
	private String featureTime;
	private String hallName;
	private String screenType;
	private String language;
	/**
	 * Regular and member prices as doubles; vipPrice is a separate figure and is not derived from
	 * price here.
	 */
	private double price;
	private double vipPrice;
	/**
	 * Movie and cinema are nested Serializable objects, so serializing a Plan also serializes
	 * both.
	 */
	private Movie movie;
	private Cinema cinema;

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	/** 开场时间的毫秒数，无法解析时为0 */
	@JSONField(serialize = false)
	public long getStarttimeLong() {
		// Reads starttime only. For plans from orders, whose time is in featureTime, use
		// getFeatureTimeLong instead.
		return TimeUtil.parseTime(starttime, "yyyy-MM-dd HH:mm:ss");
	}

	public String getFeatureTime() {
		return featureTime;
	}

	public void setFeatureTime(String featureTime) {
		this.featureTime = featureTime;
	}

	/** 订单场次时间的毫秒数，无法解析时为0 */
	@JSONField(serialize = false)
	public long getFeatureTimeLong() {
		return TimeUtil.parseTime(featureTime, "yyyy-MM-dd HH:mm");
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

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(double vipPrice) {
		this.vipPrice = vipPrice;
	}

	public Movie getMovie() {
		return movie;
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
	}

	public Cinema getCinema() {
		return cinema;
	}

	public void setCinema(Cinema cinema) {
		this.cinema = cinema;
	}
}
