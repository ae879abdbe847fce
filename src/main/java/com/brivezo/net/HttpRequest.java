/*
 * Base for GET requests. getUrl appends the parameter query after "?" only when the query is
 * non-empty, and the cache key comes from the parameters alone.
 */
package com.brivezo.net;

/**
 * 一次HTTP GET请求：服务器地址 + 参数。
 */
public abstract class HttpRequest {

	private final String mUrl;
	protected final RequestParams mParams;

	protected HttpRequest(String url, RequestParams params) {
		mUrl = url;
		mParams = params;
	}

	/** 完整的请求地址：url?参数 */
	public String getUrl() {
		String query = mParams.getParamString();
		return query.length() == 0 ? mUrl : mUrl + "?" + query;
	}

	public String getCacheKey() {
		return mParams.getCacheKey();
	}
}
