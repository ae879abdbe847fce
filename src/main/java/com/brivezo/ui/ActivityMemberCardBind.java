/*
 * Binds a member card: the user enters the card number, card password and phone, requests a
 * validation code, and then submits everything together with that code. When
 * MovieApp.sNeedCinemaWhenBindMembercard is set, a cinema must first be picked through
 * ActivityCinemas, and its id is sent with both requests; otherwise an empty id is sent and the
 * picker row is hidden. The CountDownButton blocks repeat code requests for a phone during the
 * cooldown and calls back onCountDown and onReset to relabel itself. A successful bind sets
 * sRefreshMembercardList and backs out with RESULT_OK.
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
import com.brivezo.app.MovieApp;
import com.brivezo.jindian.R;
import com.brivezo.model.Cinema;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.VerifyUtil;
import com.brivezo.widget.CountDownButton;

/**
 * 会员卡绑定界面。
 * 
 */
public class ActivityMemberCardBind extends ActivityBaseCommonTitle implements View.OnClickListener,
		CountDownButton.ICountDownListener {

	/**
	 * Cooldown in seconds between validation-code requests, passed to settingCountDown.
	 */
	private final static int VALIDCODE_BLOCK_SECONDS = 60;
	private final static int REQUEST_CHOOSE_CINEMA = 0x0D;

	private LinearLayout layChooseCinema;
	private Button btnChooseCinema;
	private EditText edtCardCode;
	private EditText edtPassword;
	private EditText edtPhone;
	private EditText edtValidcode;
	private CountDownButton btnValidcode;
	private Button btnCommit;

	/**
	 * Set only from the cinema picker result and null until a cinema is chosen; the checks before
	 * both requests rely on this.
	 */
	private Cinema selectedCinema;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_card_bind);
		initView();
	}
	
	

	private void initView() {
		layChooseCinema = (LinearLayout) findViewById(R.id.lay_choose_cinema);
		btnChooseCinema = (Button) findViewById(R.id.btn_choose_cinema);
		btnChooseCinema.setOnClickListener(this);
		// Visibility follows the flag as it is read at creation; the checks and the cinema id
		// lookups read it again when they run.
		if (MovieApp.sNeedCinemaWhenBindMembercard) {
			layChooseCinema.setVisibility(View.VISIBLE);
		} else {
			layChooseCinema.setVisibility(View.GONE);
		}

		edtCardCode = (EditText) findViewById(R.id.edt_card_code);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		edtPhone = (EditText) findViewById(R.id.edt_phone);
		edtValidcode = (EditText) findViewById(R.id.edt_validcode);
		edtValidcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					performBindMemberCard();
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
		// Re-checks the cooldown for the phone currently entered when the screen returns; the
		// boolean result is not used here.
		btnValidcode.checkCountDownContinued(getInputPhone());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit: {
			performBindMemberCard();
			break;
		}
		case R.id.btn_validcode: {

			// These are the same field checks as in performBindMemberCard, except for the
			// validation code, which is not needed yet. They also make sure selectedCinema is
			// non-null before sendQueryValidcode reads it.
			if (MovieApp.sNeedCinemaWhenBindMembercard && selectedCinema == null) {
				toastShort("请选择影院");
				return;
			}

			if (edtCardCode.length() == 0) {
				toastShort("请输入会员卡号");
				return;
			}

			if (edtPassword.length() == 0) {
				toastShort("请输入会员卡密码");
				return;
			}

			if (VerifyUtil.isPhoneEnable(mContext, edtPhone)) {
				// A true result means the cooldown for this phone is still running, so no new
				// request is sent.
				if (btnValidcode.checkCountDownContinued(getInputPhone())) {
					toastShort(R.string.msg_validcode_blocked);
					return;
				}

				Progress.showProgress(mContext);
				sendQueryValidcode();
			}
			break;
		}
		case R.id.btn_choose_cinema: {
			Intent intent = new Intent(mContext, ActivityCinemas.class);
			intent.putExtra(ActivityCinemas.EXTRA_CHOOSE_CINEMA, true);
			startActivityForResult(intent, REQUEST_CHOOSE_CINEMA);
			break;
		}
		}
	}

	private void performBindMemberCard() {
		// The checks stop at the first failure and show one message. The bind is sent only when
		// any required cinema is chosen, the card number and password are non-empty, the phone
		// passes and a validation code has been entered.
		if (MovieApp.sNeedCinemaWhenBindMembercard && selectedCinema == null) {
			toastShort("请选择影院");
		} else if (edtCardCode.length() == 0) {
			toastShort("请输入会员卡号");
		} else if (edtPassword.length() == 0) {
			toastShort("请输入会员卡密码");
		} else if (VerifyUtil.isPhoneEnable(mContext, edtPhone)
				&& !VerifyUtil.isValidcodeEmpty(mContext, edtValidcode)) {
			Progress.showProgress(mContext);
			sendBindMemberCard();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null extra leaves the button text unchanged but still sets selectedCinema back to
		// null.
		if (requestCode == REQUEST_CHOOSE_CINEMA && resultCode == Activity.RESULT_OK && data != null) {
			selectedCinema = (Cinema) data.getSerializableExtra(ActivityCinemas.EXTRA_CHOOSE_CINEMA);
			if (selectedCinema != null)
				btnChooseCinema.setText(selectedCinema.getCinemaName());
		}
	}

	/**
	 * 绑定会员卡操作。
	 */
	private void sendBindMemberCard() {
		// selectedCinema is dereferenced only when the flag is set, and in that case
		// performBindMemberCard has already rejected a null cinema.
		String cinemaId = MovieApp.sNeedCinemaWhenBindMembercard ? selectedCinema.getCinemaId() : "";
		Query.MemberQuery.bind(mContext, cinemaId, getInputMemberCard(), getInputMemberPassword(),
				getInputPhone(), getInputValidcode(), new SimpleRespondListener<Void>() {
					@Override
					public void onSuccess(Void data) {
						// Progress from performBindMemberCard is dismissed on both outcomes; on
						// failure the server's error text is shown and the form stays filled.
						Progress.dismissProgress();
						toastShort("会员卡已绑定");
						MovieApp.sRefreshMembercardList = true;
						performBack(Activity.RESULT_OK);
					}

					@Override
					public void onFailure(int status, String error, HttpResult result) {
						Progress.dismissProgress();
						toastShort(error);
					}
				});
	}

	/**
	 * 查询绑定会员卡的验证码。
	 */
	private void sendQueryValidcode() {
		String cinemaId = MovieApp.sNeedCinemaWhenBindMembercard ? selectedCinema.getCinemaId() : "";
		// The argument order differs from bind: the phone comes first here, then the cinema id.
		Query.MemberQuery.bindValidcode(mContext, getInputPhone(), cinemaId, getInputMemberCard(),
				getInputMemberPassword(), new SimpleRespondListener<Void>() {
					@Override
					public void onSuccess(Void t) {
						Progress.dismissProgress();
						toastShort(R.string.status_validcode_success);
						// The cooldown starts only after the server accepts the request and is
						// keyed by the phone as read now, so a failed request leaves the button
						// usable at once.
						btnValidcode.countDown(getInputPhone());
					}

					@Override
					public void onFailure(int status, String error, HttpResult result) {
						Progress.dismissProgress();
						toastShort(error);
					}
				});
	}

	@Override
	public void onCountDown(long second) {
		// Shows the remaining seconds, so 42 becomes "42秒".
		btnValidcode.setText(second + "秒");
	}

	@Override
	public void onReset() {
		// Restores the idle label once the countdown ends.
		btnValidcode.setText("获取验证码");
	}
	
	private String getInputMemberCard() {
		return edtCardCode.getText().toString();
	}

	private String getInputMemberPassword() {
		return edtPassword.getText().toString();
	}

	private String getInputPhone() {
		return edtPhone.getText().toString();
	}

	private String getInputValidcode() {
		return edtValidcode.getText().toString();
	}
}
