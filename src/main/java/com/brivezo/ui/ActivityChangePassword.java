/*
 * Changes the user's password from three inputs: the current password, a new one and its
 * confirmation. Either the commit button or the Done action on the confirmation field runs
 * performChangePassword, which validates the input and then calls sendChangePassword. A successful
 * change is followed by sendLogin with the new password under the stored user name. A failed
 * re-login logs the user out and opens the login screen. The progress indicator is shown before
 * the request and dismissed in every callback branch.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.jindian.R;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.Utility;
import com.brivezo.util.VerifyUtil;

public class ActivityChangePassword extends ActivityBaseCommonTitle implements
		View.OnClickListener {

	private EditText edtOldPassword;
	private EditText edtNewPassword;
	private EditText edtConfirmPassword;

	private Button btnCommit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initView();
	}

	private void initView() {
		edtOldPassword = (EditText) findViewById(R.id.edt_old_password);
		edtNewPassword = (EditText) findViewById(R.id.edt_new_password);
		edtConfirmPassword = (EditText) findViewById(R.id.edt_confirm_password);

		edtConfirmPassword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the Done action submits; any other action returns false, so the
						// field keeps its default handling.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							performChangePassword();
							handled = true;
						}

						return handled;
					}
				});
		btnCommit = (Button) findViewById(R.id.btn_commit);
		btnCommit.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 清空密码
		edtOldPassword.setText("");
		edtNewPassword.setText("");
		edtConfirmPassword.setText("");

		// 开始输入
		Utility.showSoftInputWindow(mContext, edtOldPassword, 200);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			performChangePassword();
			break;
		}
	}

	private void performChangePassword() {
		// The checks run in order, and the first one VerifyUtil reports as failing ends the
		// submission.
		if (VerifyUtil.isPasswordEmpty(mContext, edtOldPassword, "请输入现有密码")) {
			return;
		}

		if (VerifyUtil.isPasswordEmpty(mContext, edtNewPassword, "请输入新密码")) {
			return;
		}

		if (VerifyUtil.isPasswordEmpty(mContext, edtConfirmPassword, "请输入确认密码")) {
			return;
		}

		// All three fields must meet the same minimum length of 6.
		if (VerifyUtil.isPasswordLess(mContext, 6, edtOldPassword,
				edtNewPassword, edtConfirmPassword))
			return;

		// The strings are compared exactly, without trimming, so "abc123" and "abc123 " count as
		// different.
		if (!getInputNewPassword().equals(getInputConfirmPassword())) {
			toastShort("两次输入的密码不一致哦~");
			return;
		}

		// 友盟事件
		UMeng.event(mContext, "event_editpsw");

		// Each callback path of the request and the re-login dismisses the progress indicator.
		Utility.hideSoftInputWindow(this);
		Progress.showProgress(mContext);
		sendChangePassword();
	}

	private void sendChangePassword() {
		// 提交时的新密码：请求返回前页面恢复会清空输入框
		final String newPassword = getInputNewPassword();
		Query.UserQuery.changePassword(mContext, getInputOldPassword(),
				newPassword, new SimpleRespondListener<Void>() {

					@Override
					public void onSuccess(Void t) {
						// The progress indicator stays up, because the re-login that follows
						// dismisses it.
						sendLogin(newPassword);
					}

					@Override
					public void onFailure(int status, String error,
							HttpResult result) {
						// The server's error text is shown as given, and the fields are left as
						// they are.
						Progress.dismissProgress();
						toastShort(error);
					}

				});
	}

	protected void sendLogin(String newPassword) {
		Query.UserQuery.login(mContext, UserManager.getUserName(), newPassword,
				new UserManager.IOnLoginListener() {

					@Override
					public void onLoginFinished(boolean isSuccess) {
						Progress.dismissProgress();

						// This toast appears whatever the login result, because the change request
						// has already succeeded.
						toastShort("密码已更新");

						// If the re-login fails, the session is cleared and the login screen is
						// opened so the user can sign in with the new password.
						if (isSuccess) {
							finish();
						} else {
							// 重新登录
							UserManager.logout();
							ActivityController.gotoActivityLogin(mContext);
						}
					}
				});
	}

	// 原密码
	private String getInputOldPassword() {
		// The raw text is returned untrimmed, so spaces count as part of the password.
		return edtOldPassword.getText().toString();
	}

	// 新密码
	private String getInputNewPassword() {
		return edtNewPassword.getText().toString();
	}

	// 确认密码
	private String getInputConfirmPassword() {
		return edtConfirmPassword.getText().toString();
	}

}
