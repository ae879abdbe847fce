/*
 * Builds a request and appends the current user's token as a "token" parameter when one is set.
 */
package com.brivezo.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.core.UserManager;
import com.brivezo.net.HttpRequest;
import com.brivezo.net.RequestParams;

/**
 * 会员/订单服务器（MovieApp.sServerBuyMember）的请求，已登录时带上用户的token。
 */
public class MovieRequest extends HttpRequest {

	public MovieRequest(Context context, String url, RequestParams params) {
		super(url, params);
		String token = UserManager.getToken();
		// A null or empty token adds nothing, so logged-out calls go without it.
		if (!TextUtils.isEmpty(token)) {
			mParams.add("token", token);
		}
	}
}
