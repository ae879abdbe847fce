/*
 * Keeps the logged-in user as a JSON string under one Preferences key and parses it on every read,
 * so login state comes down to whether that string is empty. Logout and login failure both write
 * an empty string. The class also stores the phone number used for the last purchase, and
 * checkLogin opens the login screen for a result when no user is stored.
 */
package com.brivezo.core;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brivezo.app.ActivityController;
import com.brivezo.model.User;

/**
 * 登录状态管理：登录用户以 JSON 文本保存在 Preferences 中，重启后仍然有效。
 */
public final class UserManager {
	private static final String KEY_USER = "login_user";
	private static final String KEY_TRADE_PHONE = "last_trade_phone";

	/** 登录（以及注册、找回密码）的结果 */
	public interface IOnLoginListener {
		void onLoginFinished(boolean isSuccess);
	}

	private UserManager() {
	}

	private static User getUser() {
		String text = Preferences.get(KEY_USER, "");
		// An empty string means logged out; otherwise the text is parsed back into a new User on
		// each call.
		return TextUtils.isEmpty(text) ? null : JSON.parseObject(text, User.class);
	}

	public static boolean isLogin() {
		return getUser() != null;
	}

	/**
	 * 检查登录状态，未登录时打开登录页。
	 */
	public static boolean checkLogin(Context context) {
		if (isLogin()) {
			return true;
		}
		// Needs an Activity as the context, because gotoActivityLogin casts it.
		ActivityController.gotoActivityLogin(context);
		return false;
	}

	public static void setLoginSuccess(User user) {
		// Passing null stores an empty string, which has the same effect as logout.
		Preferences.put(KEY_USER, user == null ? "" : JSON.toJSONString(user));
	}

	/** 登录失败：不保留登录状态 */
	public static void setLoginFailure() {
		logout();
	}

	public static void logout() {
		Preferences.put(KEY_USER, "");
	}

	/** 登录用的用户名（手机号），未登录时为空串 */
	public static String getUserName() {
		User user = getUser();
		if (user == null) {
			return "";
		}
		// Prefers the mobile number; when it is empty, falls back to the user name, with null
		// turned into an empty string.
		return !TextUtils.isEmpty(user.getMobile()) ? user.getMobile() : nonNull(user.getUserName());
	}

	/** 会话凭证，未登录时为空串 */
	public static String getToken() {
		User user = getUser();
		return user == null ? "" : nonNull(user.getToken());
	}

	/** 保存最后一次购票使用的手机号 */
	public static void saveTradePhone(String phone) {
		Preferences.put(KEY_TRADE_PHONE, phone);
	}

	public static String getLastTradePhone() {
		return Preferences.get(KEY_TRADE_PHONE, "");
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
