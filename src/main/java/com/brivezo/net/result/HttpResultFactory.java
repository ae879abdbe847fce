/*
 * Makes a -1 result with an empty message and an empty body.
 */
package com.brivezo.net.result;

public final class HttpResultFactory {

	/** 没有应答内容的结果 */
	public static HttpResult makeEmptyResult() {
		return new HttpResult(-1, "", "");
	}
}
