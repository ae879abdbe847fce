/*
 * Shows the account screen, whose rows open the password, member card, coupon and order screens,
 * plus a service-hotline dial and a button that logs in or out. The app-wide flags
 * MovieApp.sSupportCoupon and MovieApp.sServiceTel decide whether the coupon row appears and what
 * number is shown and dialed. A logged-out user is sent to login from onCreate, and
 * onActivityResult closes this screen if that login comes back cancelled. Every row except the
 * hotline goes through UserManager.checkLogin before it navigates.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.jindian.R;

public class ActivityAccount extends ActivityBaseCommonTitle implements
		View.OnClickListener {

	private Button btnLogout;

	// coupon
	private View layCoupon;
	// service tel
	private TextView tvServiceTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		initView();

		// If the login screen later returns RESULT_CANCELED under REQUEST_CODE_LOGIN,
		// onActivityResult finishes this screen, so it is not left open for a logged-out user.
		if (!UserManager.isLogin())
			ActivityController.gotoActivityLogin(mContext);
	}

	private void initView() {
		findViewById(R.id.lay_change_password).setOnClickListener(this);
		findViewById(R.id.lay_club_card).setOnClickListener(this);
		findViewById(R.id.lay_coupon_manager).setOnClickListener(this);
		findViewById(R.id.lay_order).setOnClickListener(this);
		findViewById(R.id.lay_service_phone).setOnClickListener(this);

		layCoupon = findViewById(R.id.lay_coupon);
		// The coupon row is shown only when the app-wide coupon flag is set; otherwise GONE
		// removes it from the layout.
		if (MovieApp.sSupportCoupon) {
			layCoupon.setVisibility(View.VISIBLE);
		} else {
			layCoupon.setVisibility(View.GONE);
		}

		tvServiceTel = (TextView) findViewById(R.id.tv_service_tel);
		tvServiceTel.setText("客服电话 " + MovieApp.sServiceTel);
		btnLogout = (Button) findViewById(R.id.btn_logout);
		btnLogout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The label is set here rather than in initView, so it updates after a login or logout
		// done on another screen.
		setupLoginButton();
	}

	private void setupLoginButton() {
		if (UserManager.isLogin()) {
			btnLogout.setText("退出登录");
		} else {
			btnLogout.setText("登录");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_change_password:
			if (UserManager.checkLogin(mContext))
				ActivityCtrl.gotoSimple(mContext,
						ActivityChangePassword.class);
			break;
		case R.id.lay_club_card:
			if (UserManager.checkLogin(mContext))
				ActivityCtrl.gotoSimple(mContext,
						ActivityMemberCards.class);
			break;
		case R.id.lay_coupon_manager:
			if (UserManager.checkLogin(mContext))
				ActivityCtrl.gotoSimple(mContext,
						ActivityCouponManager.class);
			break;
		case R.id.lay_order:
			if (UserManager.checkLogin(mContext))
				ActivityCtrl.gotoSimple(mContext,
						ActivityOrderManager.class);
			break;
		case R.id.lay_service_phone:
			UMeng.event(mContext, "event_call_cinema");
			DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Every non-digit is stripped before dialing, so "400-123 4567" becomes
					// "4001234567".
					String telNumber = MovieApp.sServiceTel.replaceAll("\\D", "");
					ActivityController.awakenDialApplication(mContext, telNumber);
				}
			};
			DialogUtil.showDialog(mContext, "拨打客服热线吗？", "确定", clickedOk, "取消",
					null);
			break;
		case R.id.btn_logout:
			// The logout confirmation appears only when checkLogin returns true.
			if (UserManager.checkLogin(mContext)) {
				DialogInterface.OnClickListener clickedLogout = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UserManager.logout();
						// Finishing after logout closes the account screen rather than leaving it
						// showing a session that has ended.
						finish();
					}
				};
				DialogUtil.showDialog(mContext, "确定要退出登录吗？", "确定",
						clickedLogout, "取消", null);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ActivityController.REQUEST_CODE_LOGIN
				&& resultCode == RESULT_CANCELED) {
			finish();
		}
	}

}
