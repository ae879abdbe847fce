/*
 * Serializable cinema record whose contact details, image addresses and GCJ-02 coordinates are
 * kept as strings. distanceMetres is filled in on the client. Both distanceMetres and the parsed
 * GeoPoint are marked so fastjson leaves them out when serializing.
 */
package com.brivezo.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivezo.lib.map.GeoPoint;

import java.io.Serializable;

/**
 * 影院
 */
public class Cinema implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cinemaId;
	private String cinemaName;
	private String address;
	private String introduction;
	private String tel;
	/** 纬度、经度（GCJ-02） */
	private String lat;
	private String lon;
	private String frontImg;
	private String logo;
	/** 与当前位置的距离，客户端计算 */
	private float distanceMetres;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getFrontImg() {
		return frontImg;
	}

	public void setFrontImg(String frontImg) {
		this.frontImg = frontImg;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * Left out of JSON output because the value is computed on the client, not received from the
	 * server.
	 */
	@JSONField(serialize = false)
	public float getDistanceMetres() {
		return distanceMetres;
	}

	public void setDistanceMetres(float distanceMetres) {
		this.distanceMetres = distanceMetres;
	}

	/** 影院坐标（GCJ-02），经纬度为空或无法解析时返回null */
	@JSONField(serialize = false)
	public GeoPoint getCinemaGeoPointGcj() {
		// Double.parseDouble throws on null or non-numeric text in either lat or lon. Any such
		// error becomes a null result, so callers must check for null before using the point.
		try {
			return new GeoPoint(Double.parseDouble(lat), Double.parseDouble(lon));
		} catch (Exception e) {
			return null;
		}
	}
}
