/*
 * Shows one member card's name, number and validity from the intent. On every resume it clears the
 * balance and points and fetches them from the server behind a progress indicator. The title-bar
 * action opens the unbind screen for a result and closes this screen when it returns RESULT_OK;
 * the charge button opens the top-up screen with the current card. The fetched balance and points
 * are written back into the card before it is passed on, so the top-up screen can show the balance
 * without its own query.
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
import com.brivezo.model.MemberCard;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.TimeUtil;

/**
 * 会员卡详情界面。
 *
 * <p>显示名称，号码，余额，积分，有效期，操作。
 */
public class ActivityMemberCardDetail extends ActivityBaseCommonTitle
	implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches to the unbind screen.
	 */
	private static final int REQUEST_UNBIND_MEMBER_CARD = 1000;

	private TextView tvCardName, tvCardCode, tvValidity, tvBalance, tvCredits;
	private Button btnCharge;

	private MemberCard mMemberCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_member_card_detail);

		initView();

		layTitleBar.displayActionButton("解除绑定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoUnbindMemberCard();
			}
		});
	}

	private void gotoUnbindMemberCard() {
		Intent itUnbind = new Intent(mContext, ActivityMemberCardUnbind.class);
		itUnbind.putExtra("member_card", mMemberCard);
		startActivityForResult(itUnbind, REQUEST_UNBIND_MEMBER_CARD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes only when the unbind screen reports RESULT_OK; a cancelled unbind keeps the card
		// shown.
		if (requestCode == REQUEST_UNBIND_MEMBER_CARD
			&& resultCode == RESULT_OK) {
			finish();
		}
	}

	private void initView() {
		tvCardName = (TextView) findViewById(R.id.tv_card_name);
		tvCardCode = (TextView) findViewById(R.id.tv_card_code);
		tvValidity = (TextView) findViewById(R.id.tv_validity);
		tvBalance  = (TextView) findViewById(R.id.tv_balance);
		tvCredits  = (TextView) findViewById(R.id.tv_credits);
		btnCharge = (Button) findViewById(R.id.btn_charge);
		btnCharge.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read with ExtraDataHelper.EXTRA_KEY, while the screens opened from here receive the card
		// under "member_card".
		mMemberCard = (MemberCard) getIntent().getSerializableExtra(ExtraDataHelper.EXTRA_KEY);

		setupMemberCardData();
		refreshMemberCardBalance();
	}

	private void setupMemberCardData() {
		tvCardName.setText(mMemberCard.getCardName());
		tvCardCode.setText(mMemberCard.getCardNo());
		// An empty date shows blank; otherwise the date is formatted with the pattern "yyyy年MM月dd日
		// HH:mm".
		if (TextUtils.isEmpty(mMemberCard.getInvalidationDate())) {
			tvValidity.setText("");
		} else {
			tvValidity.setText(TimeUtil.formatTime(mMemberCard.getInvalidationDateLong(),
					"yyyy年MM月dd日 HH:mm"));
		}
	}

	private void refreshMemberCardBalance() {
		// Cleared first, so old values do not stay on screen while the query runs or after it
		// fails.
		tvBalance.setText("");
		tvCredits.setText("");

		Progress.showProgress(mContext);

		sendQueryMemberCardDetail();
	}

	private void sendQueryMemberCardDetail() {
		Query.MemberQuery.queryDetail(mContext, mMemberCard.getCardNo(),
			new SimpleRespondListener<MemberCard>() {
				@Override
				public void onSuccess(MemberCard data) {
					Progress.dismissProgress();

					// Stored on the card before it is handed to the charge screen, so that
					// screen's setupMemberCard finds a balance.
					mMemberCard.setBalance(data.getBalance());
					mMemberCard.setPoint(data.getPoint());

					// An empty value leaves the field blank from the earlier clear, rather than
					// showing a bare "元" or "分".
					if (!TextUtils.isEmpty(data.getBalance())) {
						tvBalance.setText(data.getBalance() + "元");
					}
					if (!TextUtils.isEmpty(data.getPoint())) {
						tvCredits.setText(data.getPoint() + "分");
					}
				}

				@Override
				public void onFailure(int status, String error, HttpResult result) {
					// The progress must be dismissed on this path too, or it would stay up after a
					// failed query.
					Progress.dismissProgress();
					toastShort(error);
				}
			});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Charge
		case R.id.btn_charge: {
			Intent intent = new Intent(mContext, ActivityMemberCardCharge.class);
			// Uses the "member_card" key that the charge screen reads in onResume.
			intent.putExtra("member_card", mMemberCard);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

}
