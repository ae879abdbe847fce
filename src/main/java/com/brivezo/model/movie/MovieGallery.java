/*
 * One still image of a film, exposing only the large-image address.
 */
package com.brivezo.model.movie;

/**
 * 剧照
 */
public class MovieGallery {

	/** 大图地址 */
	private String imgBig;

	public String getImgBig() {
		return imgBig;
	}

	public void setImgBig(String imgBig) {
		this.imgBig = imgBig;
	}
}
