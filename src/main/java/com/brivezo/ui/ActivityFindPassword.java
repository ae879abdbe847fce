/*
 * Resets a password using the phone number and an SMS verification code. The code button validates
 * the phone and refuses if a countdown for that number is still running. Otherwise it requests a
 * code, and only after the server accepts does it start a 60-second block keyed to that phone,
 * while onCountDown and onReset update the label. Submitting, either with the commit button or
 * Done on the code field, validates every field in turn, then sends the reset with this activity
 * as the listener. onLoginFinished closes the screen with a result code for either outcome.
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
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.jindian.R;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.Utility;
import com.brivezo.util.VerifyUtil;
import com.brivezo.widget.CountDownButton;

/**
 * 找回密码
 */
public class ActivityFindPassword extends ActivityBaseCommonTitle implements 
		View.OnClickListener, UserManager.IOnLoginListener, CountDownButton.ICountDownListener {
	/**
	 * Length of the block after a code is sent. While it runs for the same phone, new code
	 * requests are refused.
	 */
	private static final int VALIDCODE_BLOCK_SECONDS = 60;
	
	private EditText edtPhone;
	private EditText edtValidcode;
	private EditText edtNewPassword;
	private EditText edtConfirmPassword;
	
	private Button btnCommit;
	private CountDownButton btnValidcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		initView();
	}
	
	private void initView() {
		edtPhone = (EditText) findViewById(R.id.edt_phone);
		edtNewPassword = (EditText) findViewById(R.id.edt_new_password);
		edtConfirmPassword = (EditText) findViewById(R.id.edt_confirm_password);
		edtValidcode = (EditText) findViewById(R.id.edt_validcode);
		// Pressing Done on the code field, the last input, submits the form just like the commit
		// button.
		edtValidcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					performFindPassword();
					return true;
				}
				return false;
			}
		});

		btnValidcode = (CountDownButton) findViewById(R.id.btn_validcode);
		btnValidcode.settingCountDown(VALIDCODE_BLOCK_SECONDS, 1);
		btnValidcode.setOnClickListener(this);
		btnValidcode.setICountDownListener(this);

		btnCommit = (Button) findViewById(R.id.btn_commit);
		btnCommit.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

        // Called with the phone now in the field, so a countdown started for that number can be
        // picked up again when the screen returns.
        btnValidcode.checkCountDownContinued(getInputPhone());
		
		// 弹出输入手机号的键盘
        Utility.showSoftInputWindow(mContext, edtPhone, 200);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_commit:
            performFindPassword();
            break;
        case R.id.btn_validcode:
            if(VerifyUtil.isPhoneEnable(mContext, edtPhone)) {
                // A true result means a block for this number is still running, so no second code
                // is requested.
                if(btnValidcode.checkCountDownContinued(getInputPhone())) {
                    toastShort(R.string.msg_validcode_blocked);
                    return;
                }
                Progress.showProgress(mContext);
                sendQueryValidcode();
            }
            break;
        default:
            break;
        }
    }
	
	private void performFindPassword() {
		/** 检查手机号 */
		if(!VerifyUtil.isPhoneEnable(mContext, edtPhone))
			return;
		/** 检查密码 */
		if(VerifyUtil.isPasswordEmpty(mContext, edtNewPassword, "请输入新密码"))
			return;
		if(VerifyUtil.isPasswordEmpty(mContext, edtConfirmPassword, "请输入确认密码"))
			return;
		// Applies the minimum length of 6 to both password fields.
		if(VerifyUtil.isPasswordLess(mContext, 6, edtNewPassword, edtConfirmPassword))
			return;
		/** 检查验证码 */
		if(VerifyUtil.isValidcodeEmpty(mContext, edtValidcode))
			return;

        // Checked last, after each field passed its own check, so a mismatch is reported only for
        // complete input.
        if(!getInputPassword().equals(getInputConfirmPassword())) {
            toastShort("两次输入的密码不一致");
            return;
        }

        UMeng.event(mContext, "event_findpsw");
        Progress.showProgress(mContext);
        sendResetPassword();
	}
	
	/** 获取验证码 */
	private void sendQueryValidcode() {
		Query.ValidcodeQuery.resetValidcode(mContext
                , getInputPhone()
				, new SimpleRespondListener<Void>() {
			@Override
			public void onSuccess(Void t) {
				Progress.dismissProgress();
				toastShort(R.string.status_validcode_success);
				// The countdown starts only after the server accepted the request, and it is keyed
				// to the phone that was used.
				btnValidcode.countDown(getInputPhone());
			}
			@Override
			public void onFailure(int status, String error, HttpResult result) {
				Progress.dismissProgress();
				toastShort(error);
			}
		});
	}
	
	private void sendResetPassword() {
		Query.UserQuery.resetPassword(mContext
                , getInputPhone()
                , getInputPassword()
				, getInputValidCode()
				, this);
	}
	
	@Override
	public void onLoginFinished(boolean isSuccess) {
		// Either outcome closes the screen, and the caller tells them apart by the result code.
		if(isSuccess) {
			performBack(RESULT_OK, null);
		} else {
			performBack(RESULT_CANCELED, null);
		}
	}
	
	@Override
	public void onCountDown(long second) {
		// Shows the remaining seconds on the button; for example, 42 becomes "42秒".
		btnValidcode.setText(second + "秒");
	}
	
	@Override
	public void onReset() {
		// Restores the original label once the block has ended.
		btnValidcode.setText("获取验证码");
	}
	
	private String getInputPhone() {
		return edtPhone.getText().toString();
	}
	
	private String getInputPassword() {
		return edtNewPassword.getText().toString();
	}
	
	private String getInputConfirmPassword() {
        return edtConfirmPassword.getText().toString();
    }
	
	private String getInputValidCode() {
		return edtValidcode.getText().toString();
	}
}
