/*
 * Holds the email to send when updating the user's profile.
 */
package com.brivezo.model.data;

/**
 * 要更新的用户信息
 */
public class UserInfo {
	public String email;
}
