/*
 * Parses JSON text into a JSONObject that is never null, so callers can read keys directly.
 */
package com.brivezo.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON 解析
 */
public class ParseUtil {

	/** 文本为空或无法解析时返回空对象 */
	public static JSONObject parseJSONObject(String text) {
		JSONObject object = null;
		try {
			object = JSON.parseObject(text);
		} catch (Exception e) {
			// 解析失败按空对象处理
		}
		return object != null ? object : new JSONObject();
	}

	/** 键不存在时返回 0 */
	public static double parseDouble(JSONObject object, String key) {
		// object must not be null; the output of parseJSONObject meets this.
		return object.getDoubleValue(key);
	}
}
