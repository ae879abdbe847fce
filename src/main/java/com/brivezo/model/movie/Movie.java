/*
 * Serializable film record holding the name, poster address, synopsis, credits, genre, length in
 * minutes and release date, mostly as server strings. getShowdateLong turns the release date into
 * milliseconds and is marked so fastjson leaves it out when serializing.
 */
package com.brivezo.model.movie;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivezo.util.TimeUtil;

import java.io.Serializable;

/**
 * 影片
 */
public class Movie implements Serializable {

	/**
	 * Explicit serialVersionUID; Movie is serialized as part of Plan, which TicketOrder also
	 * carries.
	 */
	private static final long serialVersionUID = 1L;

	private String movieId;
	private String movieName;
	/** 海报地址 */
	private String moviePoster;
	/** 简介 */
	private String desc;
	private String director;
	private String actors;
	/**
	 * Genre text as delivered; it is not split or validated here.
	 */
	private String movieType;
	/** 片长（分钟） */
	private String movieLen;
	/** 上映日期，yyyy-MM-dd */
	private String showdate;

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

	public String getMoviePoster() {
		return moviePoster;
	}

	public void setMoviePoster(String moviePoster) {
		this.moviePoster = moviePoster;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getMovieType() {
		return movieType;
	}

	public void setMovieType(String movieType) {
		this.movieType = movieType;
	}

	public String getMovieLen() {
		return movieLen;
	}

	public void setMovieLen(String movieLen) {
		this.movieLen = movieLen;
	}

	public String getShowdate() {
		return showdate;
	}

	public void setShowdate(String showdate) {
		this.showdate = showdate;
	}

	/** 上映日期的毫秒数，为空或无法解析时为0 */
	@JSONField(serialize = false)
	public long getShowdateLong() {
		// Re-parsed from showdate on every call with a date-only pattern and nothing cached, so a
		// later setShowdate shows up at once.
		return TimeUtil.parseTime(showdate, "yyyy-MM-dd");
	}
}
