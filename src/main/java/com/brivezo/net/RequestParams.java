/*
 * Collects request parameters in the order they are added and renders them as a URL-encoded query
 * string; an optional cache key marks requests whose last good response RequestWrapper replays.
 */
package com.brivezo.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数。
 * <p>
 * 带缓存key构造的请求会保留上次成功的应答，下次请求时先回调给onFetchCache。
 */
public class RequestParams {

	/**
	 * Keeps add order; adding an existing key replaces its value but keeps its first position.
	 */
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();
	/** 缓存key，null表示不缓存 */
	private final String mCacheKey;

	public RequestParams() {
		this(null);
	}

	public RequestParams(String cacheKey) {
		mCacheKey = cacheKey;
	}

	public RequestParams add(String key, String value) {
		mParams.put(key, value);
		return this;
	}

	public RequestParams add(String key, int value) {
		return add(key, String.valueOf(value));
	}

	public String getCacheKey() {
		return mCacheKey;
	}

	/** 拼接成 key=value&key=value，UTF-8编码 */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : mParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				// Example: add("q", "a b").add("n", 2) gives q=a+b&n=2, and a null value gives
				// "q=".
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
