/*
 * Checks form inputs and shows a toast for the first failure. The return values differ:
 * isPhoneEnable returns true when the input is valid, while the other three return true when it
 * fails.
 */
package com.brivezo.util;

import android.content.Context;
import android.widget.EditText;

import com.brivezo.lib.special.movie.R;

/**
 * 输入校验，不通过时自己提示原因
 */
public class VerifyUtil {

	/** 手机号不为空且是 1 开头的 11 位数字 */
	public static boolean isPhoneEnable(Context context, EditText edtPhone) {
		String phone = edtPhone.getText().toString();
		if (phone.length() == 0) {
			ToastUtil.showShort(context, context.getString(R.string.msg_need_input_phone));
			return false;
		}
		// matches needs the whole text to fit: "13800138000" passes, while "+8613800138000" or a
		// 10-digit number fails.
		if (!phone.matches("1\\d{10}")) {
			ToastUtil.showShort(context, context.getString(R.string.msg_wrong_phone_number));
			return false;
		}
		return true;
	}

	/** 密码为空时提示 message */
	public static boolean isPasswordEmpty(Context context, EditText edtPassword, String message) {
		// length() counts the field's current text, so spaces count as input.
		if (edtPassword.length() == 0) {
			ToastUtil.showShort(context, message);
			return true;
		}
		return false;
	}

	/** 任一密码短于 minLength 时提示 */
	public static boolean isPasswordLess(Context context, int minLength, EditText... edtPasswords) {
		for (EditText edt : edtPasswords) {
			// Stops at the first short field, so at most one toast is shown; for example,
			// minLength 6 rejects "abc12".
			if (edt.length() < minLength) {
				ToastUtil.showShort(context, context.getString(R.string.msg_min_password_range, minLength));
				return true;
			}
		}
		return false;
	}

	/** 验证码为空时提示 */
	public static boolean isValidcodeEmpty(Context context, EditText edtValidcode) {
		if (edtValidcode.length() == 0) {
			ToastUtil.showShort(context, context.getString(R.string.msg_need_input_validcode));
			return true;
		}
		return false;
	}
}
