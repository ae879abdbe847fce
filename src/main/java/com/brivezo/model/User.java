/*
 * Logged-in user as four plain string fields: id, display name, mobile and the session token.
 * Nothing here checks the token or expires it.
 */
package com.brivezo.model;

/**
 * 登录用户，token为会话凭证
 */
public class User {

	private String userId;
	private String userName;
	private String mobile;
	private String token;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
