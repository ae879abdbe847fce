/*
 * Confirmation page after a successful ticket payment: on each resume it reads the order extra
 * from the launching intent and fills in cinema, movie, showtime, seats, ticket count and the
 * receiving mobile number. The order-manager button and the back key both return to ActivityHome
 * with CLEAR_TOP. They pass the order manager class or null as the page to open next.
 */
package com.brivezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.jindian.R;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.util.TimeUtil;

/**
 * 订单支付成功
 *
 */
public class ActivityPayOrderSuccess extends ActivityBaseCommonTitle implements View.OnClickListener {
	private TextView tvCinemaName;
	private TextView tvMovieName;
	private TextView tvPlanInfo;
	private TextView tvSeatInfo;
	private TextView tvCount;
	private TextView tvMobile;
	private Button btnOrderManager;
	
	private PayOrderExtra mData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order_success);
		
		initView();
	}

	private void initView(){
		tvCinemaName=(TextView)findViewById(R.id.tv_cinema_name);
		tvMovieName=(TextView)findViewById(R.id.tv_movie_name);
		tvPlanInfo=(TextView)findViewById(R.id.tv_plan_info);
		tvSeatInfo=(TextView)findViewById(R.id.tv_seat_info);
		tvCount=(TextView)findViewById(R.id.tv_count);
		tvMobile=(TextView)findViewById(R.id.tv_mobile);
		btnOrderManager=(Button)findViewById(R.id.btn_order_manager);
		btnOrderManager.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-read on every resume, before setupData uses it.
		mData=getIntent().getParcelableExtra(ExtraDataHelper.EXTRA_KEY);
		setupData();
	}
	
	private void setupData(){
		tvCinemaName.setText(mData.getCinemaName());
		tvMovieName.setText(mData.getMovieName());
		StringBuilder planInfo=new StringBuilder();
		// The pattern ends in a space and each optional language or screen type adds one too, so
		// the parts stay apart and the text ends with a space.
		planInfo.append(TimeUtil.formatTime(mData.getPlanTimeLong(), "M月d日 HH:mm "));
		if(!TextUtils.isEmpty(mData.getLanguage())){
			planInfo.append(mData.getLanguage());
			planInfo.append(" ");
		}
		if(!TextUtils.isEmpty(mData.getScreenType())){
			planInfo.append(mData.getScreenType());
			planInfo.append(" ");
		}
		tvPlanInfo.setText(planInfo);
		tvSeatInfo.setText(mData.getSeatInfo());
		tvCount.setText("共"+mData.getCount()+"张");
		tvMobile.setText("接收手机号："+mData.getMobile());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order_manager:{
			//进入订单列表
			returnHomepageForwardActivity(ActivityOrderManager.class);
		}break;
		}
	}

	@Override
	protected boolean onBackButtonPressed() {
		//返回首页
		returnHomepageForwardActivity(null);
		// Consumes the back press, so back always goes to the home page instead of the previous
		// screen.
		return true;
	}
	
	/**
	 * 返回首页并进入指定的页面
	 * @param forwardActivity 要进入的页面
	 */
	private void returnHomepageForwardActivity(Class<?> forwardActivity){
		Intent intent=new Intent(this, ActivityHome.class);
		// A Class is Serializable, so it travels as an extra; back passes null here.
		intent.putExtra(ActivityHome.EXTRA_FORWARD_ACTIVITY, forwardActivity);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
