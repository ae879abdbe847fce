/*
 * Lets a user sign in with phone and password: the login button or the keyboard's done action runs
 * performLogin, which validates the fields and sends a login query with this activity as the
 * listener, and onLoginFinished receives the outcome. On success the entered phone is stored in
 * Preferences under KEY_LAST_INPUT_PHONE so that initView can prefill it next time, and the screen
 * backs out with RESULT_OK. The register and find-password screens are opened for a result, and an
 * OK from either one also closes this screen with RESULT_OK.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.core.Preferences;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.jindian.R;
import com.brivezo.net.query.Query;
import com.brivezo.util.Progress;
import com.brivezo.util.VerifyUtil;

/**
 * 登录界面。
 * 
 */
public class ActivityLogin extends ActivityBaseCommonTitle implements View.OnClickListener,
		UserManager.IOnLoginListener {

	/**
	 * Request codes that tell the two child screens apart in onActivityResult, where both are
	 * handled the same way.
	 */
	private static final int REQUEST_CODE_REGISTER = 1001;
	private static final int REQUEST_CODE_FIND_PASSWORD = 1002;
	/**
	 * Preferences key holding the phone number from the last successful login.
	 */
	private static final String KEY_LAST_INPUT_PHONE = "login_last_input_phone";

	private EditText edtPhone;
	private EditText edtPassword;
	private Button btnLogin;
	private LinearLayout layFindPassword;
	private LinearLayout layRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		edtPhone = (EditText) findViewById(R.id.edt_phone);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the done action submits; returning false for other actions leaves them to
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					performLogin();
					return true;
				}
				return false;
			}
		});
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		layFindPassword = (LinearLayout) findViewById(R.id.lay_find_password);
		layFindPassword.setOnClickListener(this);
		layRegister = (LinearLayout) findViewById(R.id.lay_register);
		layRegister.setOnClickListener(this);

		// 自动填充最后一次登录的号码
		edtPhone.setText(getLastInputPhone());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the password each time the screen becomes visible again, for example after
		// returning from a child screen, while the phone text stays.
		edtPassword.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			performLogin();
			break;
		case R.id.lay_find_password: {
			Intent itFindPassword = new Intent(mContext, ActivityFindPassword.class);
			startActivityForResult(itFindPassword, REQUEST_CODE_FIND_PASSWORD);
			break;
		}
		case R.id.lay_register: {
			Intent itRegister = new Intent(this, ActivityRegister.class);
			startActivityForResult(itRegister, REQUEST_CODE_REGISTER);
			break;
		}
		}
	}

	/**
	 * 检测登录信息，并且提交服务器执行登录操作。
	 */
	private void performLogin() {
		// The checks short-circuit left to right, so the query is sent only when the phone passes,
		// the password is non-empty and it passes the length check with a minimum of 6; the
		// progress shown here is dismissed in onLoginFinished.
		if (VerifyUtil.isPhoneEnable(mContext, edtPhone)
				&& !VerifyUtil.isPasswordEmpty(mContext, edtPassword, "请输入密码")
				&& !VerifyUtil.isPasswordLess(mContext, 6, edtPassword)) {
			UMeng.event(mContext, "event_login");
			Progress.showProgress(mContext);
			Query.UserQuery.login(mContext, getInputPhone(), getInputPassword(), this);
		}
	}

	private String getInputPhone() {
		return edtPhone.getText().toString();
	}

	private String getInputPassword() {
		return edtPassword.getText().toString();
	}

	@Override
	public void onLoginFinished(boolean isSuccess) {
		// Progress is dismissed on both outcomes; a failed login shows nothing here and leaves the
		// screen open.
		Progress.dismissProgress();

		if (isSuccess) {

			// The phone is saved before leaving and is read from the field at callback time, so
			// only a successful login changes the prefill.
			toastShort("登录成功");

			// 保存信息
			saveInputPhone();

			performBack(Activity.RESULT_OK);
		}
	}

	/**
	 * 获取最后一次输入登录的电话号码。
	 */
	private String getLastInputPhone() {
		// Returns an empty string when nothing has been saved yet, which leaves the phone field
		// blank.
		return Preferences.get(KEY_LAST_INPUT_PHONE, "");
	}

	/**
	 * 保存最后一次输入登录的电话号码，用于下次登录的自动填充。
	 */
	private void saveInputPhone() {
		Preferences.put(KEY_LAST_INPUT_PHONE, getInputPhone());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or unsuccessful child screen keeps the login screen open.
		if ((requestCode == REQUEST_CODE_REGISTER || requestCode == REQUEST_CODE_FIND_PASSWORD) &&
				resultCode == Activity.RESULT_OK) {
			// 注册或找回密码成功，直接退出登录界面
			performBack(Activity.RESULT_OK);
		}
	}
}
