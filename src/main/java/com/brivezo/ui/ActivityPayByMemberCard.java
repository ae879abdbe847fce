/*
 * Pays an order with one of the user's bound member cards. onResume reads the order extra and
 * shows the full order amount. It queries the bound cards when the list is empty or a global
 * refresh flag is set, and the result decides between the not-bound panel and the title-bar bind
 * button. Checking a card queries its member discount and replaces the shown amount. Commit sends
 * the order id, card number and card password; success opens the pay-success screen, and failure
 * status 2 offers a way back to seat choice.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.adapter.AdapterMemberCardPay;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.jindian.R;
import com.brivezo.jindian.query.JinDianQuery;
import com.brivezo.jindian.query.MemberDiscount;
import com.brivezo.model.MemberCard;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.BigDecimalUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.Progress;

import java.util.List;

/** 使用会员卡结算的界面*/
public class ActivityPayByMemberCard extends ActivityBaseCommonTitle implements
		IOnRefreshListener, View.OnClickListener, AdapterMemberCardPay.IOnMemberCardCheckedListener {

	private TextView tvMoneyAgio;
	private Button btnCommit;
	private PRListView lv;
	private LinearLayout layNotBindClubCard;
	private LinearLayout layBind;

	private AdapterMemberCardPay mAdapter;
	private PayOrderExtra mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pay_by_member_card);

		mAdapter = new AdapterMemberCardPay(mContext);
		mAdapter.setIOnMemberCardCheckedListener(this);

		initView();
		// The bind button is registered but hidden at once; handleMemberCardResult shows it only
		// after a query returns at least one card.
		layTitleBar.displayActionButton("绑定会员卡", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 去绑定会员卡的界面
				ActivityCtrl.gotoSimple(mContext,
						ActivityMemberCardBind.class);
			}
		});
		layTitleBar.hideActionButton();
	}

	private void initView() {
		lv = (PRListView) findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		lv.setLoadingTip("正在查询绑定的会员卡，请稍候...");
		lv.setNoDataTip("亲，还没查询到绑定的会员卡\n请您下拉刷新试试吧～");
		lv.setIOnRefreshListener(this);

		layNotBindClubCard = (LinearLayout) findViewById(R.id.lay_not_bind_club_card);
		// The not-bound panel stays hidden until a query finishes with an empty list.
		layNotBindClubCard.setVisibility(View.GONE);
		layBind = (LinearLayout) findViewById(R.id.lay_bind);
		layBind.setOnClickListener(this);
		tvMoneyAgio = (TextView) findViewById(R.id.tv_money_agio);
		btnCommit = (Button) findViewById(R.id.btn_commit);
		btnCommit.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 获取订单数据，显示扣除的金额
		mData = getIntent().getParcelableExtra(ExtraDataHelper.EXTRA_KEY);
		// The full order amount is shown until a card is checked and its discount arrives.
		tvMoneyAgio.setText(mData.getOrderMoney() + "元");

		// 从绑定会员卡界面返回来，需要重新查询
		if (mAdapter.isEmpty() || MovieApp.sRefreshMembercardList) {
			// The flag is cleared before the query, so one set of the flag causes exactly one
			// reload.
			MovieApp.sRefreshMembercardList = false;

			layNotBindClubCard.setVisibility(View.GONE);
			lv.showLoadingProgress();
			sendQueryBindedMembercards();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The checked card is cleared on pause, so after returning the user must check a card
		// again, which also repeats the discount query.
		mAdapter.clearChecked();
	}

	/** 查询已经绑定的会员卡 */
	private void sendQueryBindedMembercards() {
		Query.MemberQuery.queryBindedCards(mContext,
				new SimpleRespondListener<List<MemberCard>>() {
					@Override
					public void onSuccess(List<MemberCard> data) {
						handleMemberCardResult(data);
					}

					@Override
					public void onFailure(int status, String error,
							HttpResult result) {
						// On failure, null goes through the same handler, so the empty-state
						// decision below still runs.
						handleMemberCardResult(null);
					}

					private void handleMemberCardResult(List<MemberCard> data) {
						ListViewHelper.handleResult(mContext, lv, mAdapter,
								data);
						// With no cards, the panel offers binding; with cards, the title-bar
						// button offers it instead.
						if (mAdapter.isEmpty()) {
							layNotBindClubCard.setVisibility(View.VISIBLE);
							layTitleBar.hideActionButton();
						} else {
							layNotBindClubCard.setVisibility(View.GONE);
							layTitleBar.showActionButton();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			MemberCard card = mAdapter.getCheckedMemberCard();
			// Without a checked card no request is sent.
			if (card == null) {
				toastShort("请选择会员卡");
			} else {
				Progress.showProgress(mContext);
				// 提交订单进行支付
				sendPayByMemberCard(card);
			}
			break;
		case R.id.lay_bind:
			ActivityCtrl.gotoSimple(mContext, ActivityMemberCardBind.class);
			break;
		default:
			break;
		}
	}

	/** 提交订单进行支付 */
	private void sendPayByMemberCard(MemberCard card) {
		Query.OrderQuery.payByMemberCard(mContext, mData.getOrderId(),
				card.getCardNo(), card.getCardPass(),
				new SimpleRespondListener<Void>() {
					@Override
					public void onSuccess(Void data) {
						// Sets the global flag so the order list reloads the next time it is
						// shown.
						MovieApp.sRefreshOrderList = true;
						Progress.dismissProgress();
						ActivityCtrl.gotoPayOrderSuccess(mContext, mData);
					}

					@Override
					public void onFailure(int status, String error,
							HttpResult result) {
						Progress.dismissProgress();

						// Status 2 leads to a dialog that returns to seat choice; every other
						// failure only shows the error text.
						if (status == 2) {
							DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 进入选座界面
									Intent intent = new Intent(mContext,
											ActivityChooseSeat.class);
									// CLEAR_TOP removes the activities above an existing
									// seat-choice instance instead of stacking a new one.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									// 传递选座信息
									intent.putExtra(
											ExtraDataHelper.EXTRA_KEY,
											ExtraDataHelper
													.createChooseSeatExtra(mData));
									startActivity(intent);
								}
							};
							DialogUtil.showDialog(mContext,
									"订单处理失败，烦请您重新下单试试～", "确定", clickedOk);
						} else {
							toastShort(error);
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		sendQueryBindedMembercards();
	}

	/**
	 * Cards come from one request with no page number, and this method does nothing.
	 */
	@Override
	public void loadMore() {

	}

	@Override
	public void onMemberCardChecked() {
		// The amount is blanked while the discount is queried and stays blank if the query fails.
		tvMoneyAgio.setText("");

		Progress.showProgress(mContext);
		// 查询会员优惠价格
		JinDianQuery.queryMemberDiscount(mContext,
				mAdapter.getCheckedMemberCard().getCardNo(), mData.getPlanId(),
				new SimpleRespondListener<MemberDiscount>() {
					@Override
					public void onSuccess(MemberDiscount data) {
						Progress.dismissProgress();
						// 优惠价格 > 0 ，显示折扣价，否则显示全价
						if (data.getVipPrice() > 0) {
							// With a member price of 35.5 and a count of 2,
							// BigDecimalUtil.multiply gives 71.0, shown through format2Integer
							// with 2; a price of zero or less falls back to the full order amount.
							double money = BigDecimalUtil.multiply(
									data.getVipPrice(), mData.getCount());
							tvMoneyAgio.setText(NumberUtil
									.format2Integer(money, 2) + "元");
						} else {
							tvMoneyAgio.setText(mData.getOrderMoney() + "元");
						}
					}

					@Override
					public void onFailure(int status, String error,
							HttpResult result) {
						Progress.dismissProgress();
						toastShort(error);
					}
				});
	}

}
