/*
 * Chosen city's id and name. Setters return this, so calls chain, as in new
 * Area().setCityId(id).setCityName(name).
 */
package com.brivezo.model;

/**
 * 选中的城市
 */
public class Area {

	private String cityId;
	private String cityName;

	public String getCityId() {
		return cityId;
	}

	public Area setCityId(String cityId) {
		this.cityId = cityId;
		return this;
	}

	public String getCityName() {
		return cityName;
	}

	public Area setCityName(String cityName) {
		this.cityName = cityName;
		return this;
	}
}
