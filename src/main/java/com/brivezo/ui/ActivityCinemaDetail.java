/*
 * Shows one cinema's name, address and introduction, with buttons to open its map or its list of
 * movies. The Cinema is read once from the intent's serializable extra in onCreate, and onResume
 * writes its fields into the text views. Both buttons pass that same Cinema to ActivityCtrl for
 * navigation.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.jindian.R;
import com.brivezo.model.Cinema;
import com.brivezo.model.data.ExtraDataHelper;

/**
 * 影院详情界面
 * 
 */
public class ActivityCinemaDetail extends ActivityBaseCommonTitle implements
		View.OnClickListener {

	private Cinema mCinema;

	private TextView tvCinemaName; // 影院名
	private TextView tvCinemaAddress; // 影院地址
	private TextView tvCinemaIntro; // 影院介绍
	private Button btnCinemaMap; // 地图
	private Button btnBuyTicket; // 订票

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_detail);

		// Read before initView and before the first onResume, so setupCinemaData and onClick
		// always find it set.
		mCinema = (Cinema) getIntent().getSerializableExtra(ExtraDataHelper.EXTRA_KEY);

		initView();
	}

	private void initView() {
		tvCinemaName = (TextView) findViewById(R.id.tv_cinema_name);
		tvCinemaAddress = (TextView) findViewById(R.id.tv_cinema_address);
		tvCinemaIntro = (TextView) findViewById(R.id.tv_cinema_intro);

		btnCinemaMap = (Button) findViewById(R.id.btn_cinema_map);
		btnCinemaMap.setOnClickListener(this);

		btnBuyTicket = (Button) findViewById(R.id.btn_buy_ticket);
		btnBuyTicket.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		setupCinemaData();
	}

	private void setupCinemaData() {
		tvCinemaName.setText(mCinema.getCinemaName());
		tvCinemaAddress.setText(mCinema.getAddress());
		tvCinemaIntro.setText(mCinema.getIntroduction());
	}

	@Override
	public void onClick(View v) {
		// Each button id maps to one navigation call; other ids do nothing.
		switch (v.getId()) {
		case R.id.btn_cinema_map:
			ActivityCtrl.gotoCinemaMap(mContext, mCinema);
			break;
		case R.id.btn_buy_ticket:
			ActivityCtrl.gotoCinemaMovies(mContext, mCinema);
			break;
		}
	}
}
