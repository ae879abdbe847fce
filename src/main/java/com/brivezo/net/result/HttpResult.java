/*
 * Immutable result of one request, holding the server status, the message and the raw response
 * text; HttpRequestClient creates it and RequestWrapper reads it.
 */
package com.brivezo.net.result;

/**
 * 一次请求的结果：服务器的状态码（0为成功，-1为网络错误）、提示信息和应答的JSON文本。
 */
public class HttpResult {

	private final int mStatus;
	private final String mMessage;
	private final String mData;

	public HttpResult(int status, String message, String data) {
		mStatus = status;
		mMessage = message;
		mData = data;
	}

	public int getStatus() {
		return mStatus;
	}

	public String getMessage() {
		return mMessage;
	}

	/** 应答的JSON文本（整个应答对象），网络错误时为"" */
	public String getData() {
		return mData;
	}
}
