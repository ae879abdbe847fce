/*
 * No-op IRespondListener, so subclasses override only the callbacks they need; every method here
 * does nothing.
 */
package com.brivezo.net.wrapper;

import com.brivezo.net.result.HttpResult;

/** 全部空实现，按需覆盖 */
public class SimpleRespondListener<T> implements IRespondListener<T> {

	@Override
	public void onStart() {
	}

	@Override
	public void onFetchCache(T data) {
	}

	@Override
	public void onSuccess(T data) {
	}

	@Override
	public void onFailure(int status, String message, HttpResult result) {
	}

	@Override
	public void onCancel(int errorCode) {
	}
}
