/*
 * Shows one cinema on a map with its name and address, and offers to call it or navigate to it.
 * The layout and marker support come from MapActivity; onResume reads the Cinema from the intent,
 * fills the text views and adds a marker at its GCJ point. The call button confirms in a dialog
 * before dialling, and the route button hands the cinema's latitude and longitude to an external
 * map app.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.app.ActivityController;
import com.brivezo.app.MapActivity;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.jindian.R;
import com.brivezo.model.Cinema;
import com.brivezo.model.data.ExtraDataHelper;

/**
 * 影院地图界面
 * 
 */
public class ActivityCinemaMap extends MapActivity implements View.OnClickListener {

	private Cinema mCinema;

	private TextView tvCinemaName; // 影院名
	private TextView tvCinemaAddress; // 影院地址
	private Button btnCallCinema; // 打电话[拨打影院电话]
	private Button btnRoute; // 导航[启动地图应用进行导航]

	/**
	 * Supplies the layout id through MapActivity's hook; this class never calls setContentView
	 * itself.
	 */
	@Override
	protected int initContentView() {
		return R.layout.activity_cinema_map;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {
		tvCinemaName = (TextView) findViewById(R.id.tv_cinema_name);
		tvCinemaAddress = (TextView) findViewById(R.id.tv_cinema_address);

		btnCallCinema = (Button) findViewById(R.id.btn_call_cinema);
		btnCallCinema.setOnClickListener(this);

		btnRoute = (Button) findViewById(R.id.btn_route);
		btnRoute.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set on every resume, before any click can reach onClick, which reads it.
		mCinema = (Cinema) getIntent().getSerializableExtra(ExtraDataHelper.EXTRA_KEY);

		setupCinemaData();
	}

	private void setupCinemaData() {
		tvCinemaName.setText(mCinema.getCinemaName());
		tvCinemaAddress.setText(mCinema.getAddress());

		// Marker at the cinema's GCJ point titled with its name, an empty second text and -1 as
		// the last argument.
		addMapMarker(mCinema.getCinemaGeoPointGcj(), mCinema.getCinemaName(),
				"", -1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call_cinema:
			// A missing phone number toasts and returns before any dialog appears.
			if (TextUtils.isEmpty(mCinema.getTel())) {
				toastShort("亲，暂时还没有影院的联系电话");
				return;
			}

			DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityController.awakenDialApplication(mContext,
							mCinema.getTel());
				}
			};
			DialogUtil.showDialog(this, "确定要拨打影城的电话吗？", "确定",
					clickedOk, "取消", null);
			break;
		case R.id.btn_route:
			// Both latitude and longitude strings are needed; either one empty stops navigation
			// with a toast.
			if (TextUtils.isEmpty(mCinema.getLat())
					|| TextUtils.isEmpty(mCinema.getLon())) {
				toastShort("亲，暂时还没有影院的经纬度");
				return;
			}
			ActivityController.awakenMapApplication(mContext,
                    mCinema.getLat(), mCinema.getLon());
			break;
		}
	}
}
