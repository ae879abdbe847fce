/*
 * Base for HTTP reply callbacks with a single onFinish hook; SimpleHttpResponseHandler gives an
 * empty body for callers that ignore the outcome.
 */
package com.brivezo.net;

import com.brivezo.net.result.HttpResult;

/**
 * HttpRequestClient的应答回调，在主线程执行。
 */
public abstract class AsyncHttpResponseHandler {

	/**
	 * 请求结束，无论成功、失败还是网络错误都会回调。
	 * result.getData()为应答的JSON文本，网络错误时为""。
	 */
	public abstract void onFinish(HttpResult result);

	/** 空实现，按需覆盖onFinish */
	public static class SimpleHttpResponseHandler extends AsyncHttpResponseHandler {
		@Override
		public void onFinish(HttpResult result) {
		}
	}
}
