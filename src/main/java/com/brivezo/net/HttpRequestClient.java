/*
 * Runs blocking HTTP GET requests on background daemon threads and hands each result back on the
 * main thread. get reads the network-error text and queues execute on the shared pool. It then
 * posts the HttpResult through a main-looper Handler to onFinish. getInstance shares one client,
 * so all requests use the same pool.
 */
package com.brivezo.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.jindian.R;
import com.brivezo.net.result.HttpResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 发送请求：在后台线程执行GET，在主线程回调结果。
 */
public class HttpRequestClient {

	/**
	 * In milliseconds, and applied separately to the connect phase and to the read phase.
	 */
	private static final int TIMEOUT = 15000;

	private static HttpRequestClient sInstance;

	/**
	 * The cached pool makes a new thread when none is idle and reuses idle ones; daemon threads do
	 * not hold up JVM exit.
	 */
	private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "http-request");
			thread.setDaemon(true);
			return thread;
		}
	});
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized HttpRequestClient getInstance() {
		if (sInstance == null) {
			sInstance = new HttpRequestClient();
		}
		return sInstance;
	}

	public void get(Context context, final HttpRequest request, final AsyncHttpResponseHandler handler) {
		// Resolved on the caller's thread, so only the string, not the Context, is carried to the
		// worker.
		final String networkError = context.getString(R.string.status_network_error);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final HttpResult result = execute(request.getUrl(), networkError);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (handler != null) {
							handler.onFinish(result);
						}
					}
				});
			}
		});
	}

	/** 同步请求，应答解析失败或网络错误时返回状态-1 */
	private static HttpResult execute(String url, String networkError) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// getInputStream throws for HTTP error codes such as 404 or 500, which lands in the
			// catch and yields -1.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			String body = out.toString("UTF-8");
			JSONObject json = JSON.parseObject(body);
			String message = json.getString("message");
			// A body without "status" reads as 0 through getIntValue, and a missing message
			// becomes an empty string.
			return new HttpResult(json.getIntValue("status"), message != null ? message : "", body);
		} catch (Exception e) {
			// Timeouts, I/O errors, non-JSON bodies and a null parse result all end here with an
			// empty body.
			return new HttpResult(-1, networkError, "");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
