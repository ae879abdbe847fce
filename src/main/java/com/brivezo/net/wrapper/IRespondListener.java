/*
 * Callbacks that RequestWrapper.send invokes in order: onStart, an optional onFetchCache, then
 * either onSuccess or onFailure.
 */
package com.brivezo.net.wrapper;

import com.brivezo.net.result.HttpResult;

/**
 * RequestWrapper的回调，都在主线程执行。
 */
public interface IRespondListener<T> {

	/** 请求发出前 */
	void onStart();

	/** 带缓存key的请求：上次成功的数据，在新数据之前回调 */
	void onFetchCache(T data);

	void onSuccess(T data);

	/**
	 * 失败：服务器的状态码和提示，网络错误时状态为-1、提示为网络错误文字
	 */
	void onFailure(int status, String message, HttpResult result);

	void onCancel(int errorCode);
}
