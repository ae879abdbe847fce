/*
 * Shows the seats of one showing, lets the user pick seats and places a ticket order for them.
 * Each onResume reads the ChooseSeatExtra from the intent, fills the header, clears any selection
 * and, 200 ms later, queries the seats for its plan id; a non-empty result is loaded into the
 * SeatView. SeatView calls updateSelectedSeatInfo on every selection change, which rebuilds the
 * strip of chosen seats or shows the legend instead. Commit checks seats, phone and login before
 * sending the order. If the server answers with an unpaid order, a dialog offers to delete it, and
 * a successful delete sends the same order again.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.improver.view.EmptyLayout;
import com.brivezo.jindian.R;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.ChooseSeatExtra;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.RequestWrapper;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.VerifyUtil;
import com.brivezo.widget.seat.Seat;
import com.brivezo.widget.seat.SeatView;

import java.util.List;

/**
 * 选座界面
 * 
 */
public class ActivityChooseSeat extends ActivityBaseCommonTitle implements
		View.OnClickListener, SeatView.IOnChooseSeatListener {

	/**
	 * Re-read from the intent on every resume; setupData and both queries read it, so it must be
	 * set before the delayed seat query runs.
	 */
	private ChooseSeatExtra mData;

	private TextView tvCinemaName;
	private TextView tvPlanInfo;
	private LinearLayout laySelectedSeat; // 展示已选座位详细信息
	private RelativeLayout laySeatView; // 用于加入SeatView
	private LinearLayout laySeatLegend; // 图例
	private EditText edtPhone;
	private Button btnCommit;
	private EmptyLayout layEmpty;

	/**
	 * Created with the activity, so the delayed seat query posted in onResume runs on that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler();
	private SeatView mSeatView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_seat);

		initViews();
	}

	private void initViews() {
		tvCinemaName = (TextView) findViewById(R.id.tv_cinema_name);
		tvPlanInfo = (TextView) findViewById(R.id.tv_plan_info);

		// The seat view is built in code and added into the layout container; registering this
		// activity as listener routes selection changes to updateSelectedSeatInfo.
		mSeatView = new SeatView(mContext);
		mSeatView.setOnChooseSeatListener(this);

		laySeatView = (RelativeLayout) findViewById(R.id.lay_seat_view);
		laySeatView.addView(mSeatView);

		laySelectedSeat = (LinearLayout) findViewById(R.id.lay_selected_seat);
		laySeatLegend = (LinearLayout) findViewById(R.id.lay_seat_legend);

		edtPhone = (EditText) findViewById(R.id.edt_phone);
		// Prefilled with the phone that sendOrderAdd saves after a seat lock succeeds.
		edtPhone.setText(UserManager.getLastTradePhone());

		btnCommit = (Button) findViewById(R.id.btn_commit);
		btnCommit.setOnClickListener(this);

		layEmpty = (EmptyLayout) findViewById(R.id.lay_empty);
		// The empty layout's link retries the seat query, showing progress again first.
		layEmpty.setLinkClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layEmpty.showLoadingProgress();
				sendQuerySeats();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reading here rather than in onCreate means mData is set before setupData and the delayed
		// query below use it.
		mData = getIntent().getParcelableExtra(ExtraDataHelper.EXTRA_KEY);
		setupData();

		// Every resume starts with no seats chosen, so the legend shows until the user picks
		// again.
		mSeatView.clearSelectedSeats();
		notifySelectedSeatChanged();

		layEmpty.showLoadingProgress();
		// The query runs 200 ms after resume while the empty layout shows its loading state.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				sendQuerySeats();
			}
		}, 200);
	}

	private void setupData() {
		setTitleText(mData.getMovieName());
		tvCinemaName.setText(mData.getCinemaName());

		long planTimeLong = mData.getPlanTimeLong();
		String date = TimeUtil.getDateRelativeNow(planTimeLong);
		String time = TimeUtil.formatTime(planTimeLong, "MM月dd日 HH:mm");

		// Hall name always comes first and time last; language, screen type and relative date are
		// added only when non-empty, each followed by one space, so an empty language gives hall,
		// screen type, date, time.
		StringBuilder planInfo = new StringBuilder();
		planInfo.append(mData.getHallName()).append(" ");
		if (!TextUtils.isEmpty(mData.getLanguage()))
			planInfo.append(mData.getLanguage()).append(" ");
		if (!TextUtils.isEmpty(mData.getScreenType()))
			planInfo.append(mData.getScreenType()).append(" ");
		if (!TextUtils.isEmpty(date))
			planInfo.append(date).append(" ");
		planInfo.append(time);

		tvPlanInfo.setText(planInfo.toString());
	}

	/**
	 * 在所选座位信息变化时展示对应座位信息
	 */
	private void notifySelectedSeatChanged() {
		// Old entries are removed first; without this, entries would pile up on each selection
		// change.
		laySelectedSeat.removeAllViews();

		List<Seat> seats = mSeatView.getSelectedSeat();
		int size = CollectionUtil.size(seats);
		// No selection shows the legend in place of the strip; otherwise one view per selected
		// seat, in SeatView's order, is added with wrap-content width and match-parent height.
		if (size == 0) {
			laySeatLegend.setVisibility(View.VISIBLE);
			laySelectedSeat.setVisibility(View.GONE);
		} else {
			laySeatLegend.setVisibility(View.GONE);
			laySelectedSeat.setVisibility(View.VISIBLE);
			for (int i = 0; i < size; ++i) {
				Seat seat = seats.get(i);
				View view = createSelectedSeatView(seat);
				view.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

				laySelectedSeat.addView(view);
			}
		}
	}

	/**
	 * 创建展示单个已选座位信息的视图
	 */
	private View createSelectedSeatView(Seat seat) {
		// Inflated with no parent, so the caller sets its layout params before adding it.
		View view = View.inflate(mContext, R.layout.layout_seat_info, null);

		TextView tvSeatInfo = (TextView) view
				.findViewById(R.id.tv_seat_info);

		tvSeatInfo.setText(seat.getSeatInfo());

		return view;
	}

	/**
	 * 查询排期座位信息
	 */
	private void sendQuerySeats() {
		Query.SeatQuery.seats(mContext, mData.getPlanId(),
				new SimpleRespondListener<List<Seat>>() {

					@Override
					public void onSuccess(List<Seat> seats) {
						int size = CollectionUtil.size(seats);
						// An empty list shows the no-data tip and leaves the seat view's old data
						// untouched.
						if (size == 0) {
							layEmpty.showNoDataTip();
						} else {
							mSeatView.getSelectedSeat();
                            // New seats replace the old map, a redraw is requested, then the
                            // selection is cleared and the strip rebuilt so nothing chosen on the
                            // old map stays selected.
                            mSeatView.setData(seats);
                            mSeatView.invalidate();
                            mSeatView.clearSelectedSeats();
                            notifySelectedSeatChanged();
							layEmpty.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(int status, String error, HttpResult result) {
						// On failure the error is toasted and the no-data tip shown; its link
						// retries the query.
						toastShort(error);
						layEmpty.showNoDataTip();
					}
				});
	}

	private String getInputPhone() {
		return edtPhone.getText().toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// The seat check runs first and toasts when nothing is chosen; the phone check runs
			// only if it passes, and login is checked last, sending the user to login without
			// showing progress.
			if (checkSelectedSeatAvailable()
					&& VerifyUtil.isPhoneEnable(mContext, edtPhone)) {
				if (!UserManager.isLogin()) {
					toastShort("请先登录");
					ActivityController.gotoActivityLogin(mContext);
					return;
				}

				UMeng.event(mContext, "event_add_order");

				// This progress is dismissed at the start of sendOrderAdd's onFinish.
				Progress.showProgress(mContext);
				sendOrderAdd();
			}
			break;
		}
	}

	/**
	 * 提交订单
	 */
	private void sendOrderAdd() {
		// Seat numbers and positions come from the same selected list, so the two comma lists line
		// up by index.
		String seatInfo = getSeatInfo();
		Query.OrderQuery.addTicketOrder(mContext, getInputPhone(),
				getSeatNo(), seatInfo, mData.getPlanId(),
				new AsyncHttpResponseHandler.SimpleHttpResponseHandler() {

					@Override
					public void onFinish(HttpResult result) {
						// Dismissed before anything else, whatever the outcome.
						Progress.dismissProgress();

						JSONObject object = null;
						// A parse exception clears the selection and leaves object null, which
						// then gives the network-error toast.
						try {
							object = JSONObject.parseObject(result.getData());
						} catch (Exception e) {
							e.printStackTrace();
							clearSelectedSeat();
						}
						if (object == null) {
							toastShort(R.string.status_network_error);
						} else if (object.containsKey("order")) {
							toastShort(R.string.status_lock_seat_success);
							UserManager.saveTradePhone(getInputPhone());
							MovieApp.sRefreshOrderList = true;
							TicketOrder order = object.getObject("order",
									TicketOrder.class);
							ActivityCtrl.gotoPayOrder(mContext, order);
						} else if (object.containsKey("unpaid")) {
							TicketOrder order = object.getObject("unpaid",
									TicketOrder.class);
							showUnpaidOrderDialog(order);
						} else if (RequestWrapper.isLoginExpired(result)) {
							ActivityController.gotoActivityLogin(mContext);
						} else {
							RequestWrapper.toastResultError(mContext, result);
						}
					}
				});
	}

	/**
	 * 显示让用户选择的对话框
	 */
	private void showUnpaidOrderDialog(final TicketOrder order) {
		// Confirming shows progress and deletes the old order; the cancel button gets no listener.
		DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Progress.showProgress(mContext);
				sendOrderDelete(order);
			}
		};
		DialogUtil.showDialog(mContext,
				"已有同场次订单，是否删除原订单重新下单？", "删除", clickedOk, "取消",
				null);
	}

	/**
	 * 删除上次的订单重新提交
	 */
	private void sendOrderDelete(TicketOrder order) {
		// On success the add is sent again with the current selection and phone; on failure
		// progress is dismissed and the error toasted.
		Query.OrderQuery.delete(mContext, order.getOrderId(),
				new SimpleRespondListener<Void>() {

					@Override
					public void onSuccess(Void t) {
						Progress.showProgress(mContext);
						sendOrderAdd();
					}

					@Override
					public void onFailure(int status, String error, HttpResult result) {
						Progress.dismissProgress();
						toastShort(error);
					}
				});
	}

	/**
	 * 失败时清除选中信息
	 */
	private void clearSelectedSeat() {
		// The seat view is cleared only if it exists, but the strip is always rebuilt.
		if (mSeatView != null) {
			mSeatView.clearSelectedSeats();
		}
		notifySelectedSeatChanged();
	}

	/**
	 * 验证所选座位是否可用
	 */
	private boolean checkSelectedSeatAvailable() {
		// With no seat data loaded this returns false without a toast; with data but no selection
		// it toasts a hint.
		if (mSeatView.getData() == null || mSeatView.getData().size() == 0) {
			return false;
		}
		if (mSeatView.getSelectSeatCount() == 0) {
			toastShort(R.string.msg_need_choose_seat);
			return false;
		}
		return true;
	}

	/**
	 * 获取已选座位号
	 */
	private String getSeatNo() {
		// Seat numbers joined by commas with none after the last, e.g. seats 12 and 13 give
		// "12,13"; no selection gives an empty string.
		StringBuilder seatNo = new StringBuilder();
		List<Seat> selectedSeats = mSeatView.getSelectedSeat();
		for (int i = 0, size = selectedSeats.size(); i < size; ++i) {
			Seat seat = selectedSeats.get(i);
			seatNo.append(seat.getSeatNo());
			if (i != size - 1)
				seatNo.append(",");
		}
		return seatNo.toString();
	}

	/**
	 * 获取座位用于提交到服务器的位置关系字符串
	 */
	private String getSeatInfo() {
		// Each seat becomes area_row_col, joined by commas: area 1, row 5, columns 7 and 8 give
		// "1_5_7,1_5_8".
		StringBuilder seatInfo = new StringBuilder();
		List<Seat> selectedSeats = mSeatView.getSelectedSeat();
		for (int i = 0, size = selectedSeats.size(); i < size; ++i) {
			Seat seat = selectedSeats.get(i);
			seatInfo.append(seat.getSeatAreaId()).append("_")
					.append(seat.getSeatRow()).append("_")
					.append(seat.getSeatCol());
			if (i != size - 1)
				seatInfo.append(",");
		}
		return seatInfo.toString();
	}

	/**
	 * Called by SeatView when the selection changes.
	 */
	@Override
	public void updateSelectedSeatInfo() {
		notifySelectedSeatChanged();
	}
}
