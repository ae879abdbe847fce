/*
 * Sends a request and turns its JSON body into typed data for an IRespondListener; the query
 * methods differ only in the Parser they give send. send calls onStart, replays any cached body,
 * then runs the GET. On the main thread, a nonzero status goes to onFailure, a parse error becomes
 * a -1 failure, and a parsed success is cached before onSuccess.
 */
package com.brivezo.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brivezo.jindian.R;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.IRespondListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求并按key解析应答：key为应答对象中的成员名，""表示整个应答。
 * 回调都在主线程执行。
 */
public final class RequestWrapper {

	/** 登录失效的状态码 */
	private static final int STATUS_LOGIN_EXPIRED = 3;

	/** 缓存：缓存key -> 上次成功的应答文本（只在主线程读写） */
	private static final Map<String, String> sCache = new HashMap<String, String>();

	/**
	 * Turns the whole response text into T; any exception it throws marks the body as malformed.
	 */
	private interface Parser<T> {
		T parse(String data);
	}

	/** 只关心成功与否 */
	public static void query(Context context, HttpRequest request, IRespondListener<Void> listener) {
		// This parser returns null and never throws, so success depends only on status 0.
		send(context, request, new Parser<Void>() {
			@Override
			public Void parse(String data) {
				return null;
			}
		}, listener);
	}

	public static <T> void queryObject(Context context, HttpRequest request, final String key,
			final Class<T> clazz, IRespondListener<T> listener) {
		send(context, request, new Parser<T>() {
			@Override
			public T parse(String data) {
				// An empty key maps the whole body to clazz; otherwise only that member of the
				// top-level object is mapped.
				if (TextUtils.isEmpty(key)) {
					return JSON.parseObject(data, clazz);
				}
				return JSON.parseObject(data).getObject(key, clazz);
			}
		}, listener);
	}

	public static <T> void queryArray(Context context, HttpRequest request, final String key,
			final Class<T> clazz, IRespondListener<List<T>> listener) {
		send(context, request, new Parser<List<T>>() {
			@Override
			public List<T> parse(String data) {
				JSONArray array = JSON.parseObject(data).getJSONArray(key);
				// A missing array member yields an empty list rather than null.
				return array != null ? array.toJavaList(clazz) : new ArrayList<T>();
			}
		}, listener);
	}

	/**
	 * Null-safe: a null result counts as not expired.
	 */
	public static boolean isLoginExpired(HttpResult result) {
		return result != null && result.getStatus() == STATUS_LOGIN_EXPIRED;
	}

	/** 提示结果中的错误信息，没有信息时提示网络错误 */
	public static void toastResultError(Context context, HttpResult result) {
		// Falls back to the network-error text for a null result or an empty message, such as one
		// from HttpResultFactory.makeEmptyResult.
		String message = result != null ? result.getMessage() : null;
		if (TextUtils.isEmpty(message)) {
			message = context.getString(R.string.status_network_error);
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	private static <T> void send(final Context context, HttpRequest request,
			final Parser<T> parser, final IRespondListener<T> listener) {
		final String cacheKey = request.getCacheKey();
		if (listener != null) {
			listener.onStart();
			// The cached body goes through the same parser, so cached and fresh data have one
			// shape.
			String cached = cacheKey != null ? sCache.get(cacheKey) : null;
			if (cached != null) {
				listener.onFetchCache(parser.parse(cached));
			}
		}

		HttpRequestClient.getInstance().get(context, request, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish(HttpResult result) {
				// Server-side failures pass the server's own status and message through unchanged.
				if (result.getStatus() != 0) {
					if (listener != null) {
						listener.onFailure(result.getStatus(), result.getMessage(), result);
					}
					return;
				}
				T data;
				try {
					data = parser.parse(result.getData());
				} catch (Exception e) {
					// 应答格式不对，按网络错误处理
					String error = context.getString(R.string.status_network_error);
					if (listener != null) {
						listener.onFailure(-1, error, new HttpResult(-1, error, result.getData()));
					}
					return;
				}
				// The body is stored only after parsing succeeds, so a malformed body is never
				// replayed from the cache.
				if (cacheKey != null) {
					sCache.put(cacheKey, result.getData());
				}
				if (listener != null) {
					listener.onSuccess(data);
				}
			}
		});
	}
}
