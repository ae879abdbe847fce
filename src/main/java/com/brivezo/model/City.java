/*
 * City entry with an id, a display name and a pinyin field; LocationHelper matches located places
 * to cityName by prefix.
 */
package com.brivezo.model;

/**
 * 城市
 */
public class City {

	private String id;
	private String cityName;
	/** 城市名拼音，用于排序和索引 */
	private String pinyi;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getPinyi() {
		return pinyi;
	}

	public void setPinyi(String pinyi) {
		this.pinyi = pinyi;
	}
}
