/*
 * Registration form with phone, password, confirmation and an SMS verification code. Requesting a
 * code validates the phone and refuses while the button's countdown for that number is still
 * running. The 60-second countdown starts only after the server accepts the request. Submitting,
 * by button or the keyboard's done action on the code field, runs the checks in order and sends
 * the register query, whose result arrives through onLoginFinished and closes the page with OK or
 * CANCELED.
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
import com.brivezo.core.UserManager;
import com.brivezo.jindian.R;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.Utility;
import com.brivezo.util.VerifyUtil;
import com.brivezo.widget.CountDownButton;

public class ActivityRegister extends ActivityBaseCommonTitle implements View.OnClickListener,UserManager.IOnLoginListener,CountDownButton.ICountDownListener{
	private static final int VALIDCODE_BLOCK_SECONDS = 60;//验证码可获取的间隔时间（秒）
	
	private EditText edtPhone;
	private EditText edtPassword;
	private EditText edtConfirmPassword;
	private EditText edtValidcode;//验证码
	private CountDownButton btnValidcode;
	private Button btnCommit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		initView();
	}

	private void initView(){
		edtPhone=(EditText)findViewById(R.id.edt_phone);
		edtPassword=(EditText)findViewById(R.id.edt_password);
		edtConfirmPassword=(EditText)findViewById(R.id.edt_confirm_password);
		edtValidcode=(EditText)findViewById(R.id.edt_validcode);
		edtValidcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId,KeyEvent event) {
                // Only the done action submits; other editor actions fall through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                	performRegister();
                    return true;
                }
                return false;
            }
        });
		btnValidcode=(CountDownButton)findViewById(R.id.btn_validcode);
		btnValidcode.settingCountDown(VALIDCODE_BLOCK_SECONDS, 1);//验证码间隔为60秒
		btnValidcode.setOnClickListener(this);
		btnValidcode.setICountDownListener(this);
		btnCommit=(Button)findViewById(R.id.btn_commit);
		btnCommit.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Utility.showSoftInputWindow(mContext, edtPhone, 200);
		
		//恢复验证码按钮的倒计时
		btnValidcode.checkCountDownContinued(getInputPhone());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:{
			performRegister();
		}break;
		case R.id.btn_validcode:{
			//检查手机号是否合法
			if(VerifyUtil.isPhoneEnable(mContext, edtPhone)){
				// Passed the current phone number; when it reports a running countdown no request
				// is sent and the blocked message is shown.
				if(btnValidcode.checkCountDownContinued(getInputPhone())){
					toastShort(R.string.msg_validcode_blocked);
				}else{
					//发送验证码请求，成功后按钮开始倒计时
					Progress.showProgress(mContext);
					sendQueryValidcode();
				}
			}
		}break;
		}
	}
	
	/**
	 * 执行注册操作
	 */
	private void performRegister(){
		//检查手机号码是否可用
		if(VerifyUtil.isPhoneEnable(mContext, edtPhone) &&
		   !VerifyUtil.isPasswordEmpty(mContext, edtPassword, "请输入密码") &&
		   !VerifyUtil.isPasswordEmpty(mContext, edtConfirmPassword, "请输入确认密码") &&
		   !VerifyUtil.isPasswordLess(mContext, 6,  edtPassword,edtConfirmPassword)){
			//检测两次输入的密码是否一致
			if(!getInputPassword().equals(getInputConfirmPassword())){
				// The && chain above stops at the first failing VerifyUtil check; equality is
				// tested only after both fields pass the length check with a limit of 6.
				toastShort("两次输入的密码不一致");
				return;
			}
			if(!VerifyUtil.isValidcodeEmpty(mContext, edtValidcode)){
				Progress.showProgress(mContext);
				// The query reports back through this activity's IOnLoginListener, and
				// onLoginFinished dismisses the progress shown above.
				Query.UserQuery.register(mContext, getInputPhone(), 
									getInputPassword(), getInputValidcode(), this);
			}
		}
	}
	
	/**
	 * 发送验证码请求
	 */
	private void sendQueryValidcode(){
		// The countdown starts only on success, using the phone text read when the response
		// arrives.
		Query.ValidcodeQuery.registerValidcode(mContext, getInputPhone(), new SimpleRespondListener<Void>(){

			@Override
			public void onSuccess(Void t) {
				Progress.dismissProgress();
				toastShort(R.string.status_validcode_success);
				//验证码已发送，计时按钮开始计时
				btnValidcode.countDown(getInputPhone());
			}

			@Override
			public void onFailure(int status, String error,HttpResult result) {
				Progress.dismissProgress();
				toastShort(error);
			}
		});
	}

	/**
	 * 登录完成
	 */
	@Override
	public void onLoginFinished(boolean isSuccess) {
		Progress.dismissProgress();
		if(isSuccess){
			toastShort("登录成功");
			// The result code tells the caller whether registration and login succeeded.
			performBack(RESULT_OK);//登录成功
		}else{
			performBack(RESULT_CANCELED);//登录失败
		}
	}

	@Override
	public void onCountDown(long second) {
		// Called on each tick with the seconds left, e.g. "59秒".
		btnValidcode.setText(second+"秒");
	}

	@Override
	public void onReset() {
		btnValidcode.setText("获取验证码");
	}

	private String getInputPhone(){
		// Raw field text, untrimmed; the same value keys both the code request and the countdown
		// check.
		return edtPhone.getText().toString();
	}
	
	private String getInputPassword(){
		return edtPassword.getText().toString();
	}
	
	private String getInputConfirmPassword(){
		return edtConfirmPassword.getText().toString();
	}
	
	private String getInputValidcode(){
		return edtValidcode.getText().toString();
	}
}
