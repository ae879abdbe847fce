/*
 * Builds a request from the url and params alone, passing both straight to HttpRequest without
 * adding parameters.
 */
package com.brivezo.net.request;

import android.content.Context;

import com.brivezo.net.HttpRequest;
import com.brivezo.net.RequestParams;

/**
 * 影院数据服务器（MovieApp.sServerCias）的请求，数据在应答的"data"中。
 */
public class CiasRequest extends HttpRequest {

	public CiasRequest(Context context, String url, RequestParams params) {
		super(url, params);
	}
}
