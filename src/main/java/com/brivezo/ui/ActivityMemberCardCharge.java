/*
 * Lets the user top up a member card. On each resume it reads the card from the intent, shows its
 * number, name and balance, and asks the server for the card's minimum top-up so it can choose
 * which of six fixed amounts to offer. Tapping a tile records the amount. Commit checks that a
 * payment method and an amount are chosen, asks the server to create the top-up, and hands the
 * returned PayResult to PayHelper, which calls back onPayFinished. Success refreshes the balance
 * and shows a dialog whose OK closes the screen; failure shows a dialog and keeps the screen open.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.core.UMeng;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.improver.view.EmptyLayout;
import com.brivezo.jindian.R;
import com.brivezo.lib.payment.IOnPayListener;
import com.brivezo.lib.payment.PayHelper;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payment;
import com.brivezo.model.MemberCard;
import com.brivezo.model.PayConfig;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.widget.PaymentLayout;

/**
 * 充值界面。
 */
public class ActivityMemberCardCharge extends ActivityBaseCommonTitle
	implements View.OnClickListener, IOnPayListener {

	// 充值项目需要调用接口获取。
	@SuppressWarnings("unused")
	private static final boolean NEED_FETCH_CHARGE = false;

	// 最小充值金额数限制。只有达到该充值数才允许显示。
	private static final int MIN_CHARGE_NUMBER = 200;

	/**
	 * Must stay ascending, because the scans in initChargeNumbers and sendQueryChargeNumber stop
	 * at the first amount above the limit. Must also stay index-aligned with chargeNumbers, since
	 * an index found here hides the view at the same index.
	 */
	private static final int[] CHARGE_NUMBER = {50, 100, 200, 300, 500, 1000};

	/**
	 * Card being charged. It is re-read from the "member_card" intent extra on every onResume, and
	 * balance queries update it in place.
	 */
	private MemberCard mMemberCard;
	/**
	 * Rebuilt on every onResume with this activity, which also receives the pay result through
	 * onPayFinished.
	 */
	private PayHelper mPayHelper;
	/**
	 * Selected amount in whole units, set only by selectCharge. Zero means nothing has been picked
	 * yet, which commit rejects.
	 */
	private int chargeNumber;

	/**
	 * Holds all amount tiles. It is hidden while the server query runs and shown again only when
	 * that query succeeds.
	 */
	private View layChargeNumbers;
	private View layCharge50, layCharge100, layCharge200, layCharge300, layCharge500, layCharge1000;
	private TextView tvCharge50, tvCharge100, tvCharge200, tvCharge300, tvCharge500, tvCharge1000;
	private RadioButton rbtnCharge50, rbtnCharge100, rbtnCharge200, rbtnCharge300,
						rbtnCharge500, rbtnCharge1000;
	/**
	 * The six amount tiles in the same order as CHARGE_NUMBER, so a position in one array names
	 * the same amount in the other.
	 */
	private View[] chargeNumbers;
	private TextView tvCardCode, tvCardName, tvBalance;
	private PaymentLayout layPayment;
	/**
	 * Shows the loading indicator and the no-data tip. Its link retries the amount query.
	 */
	private EmptyLayout layEmpty;
	private Button btnCommit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_card_charge);
		initView();

		// Recorded once per creation, not on every resume.
		UMeng.event(mContext, "event_charge");
	}

	private void initView() {
		layChargeNumbers = findViewById(R.id.lay_charge_numbers);

		layCharge50  = findViewById(R.id.lay_charge_50);
		layCharge50.setOnClickListener(this);
		tvCharge50   = (TextView) findViewById(R.id.tv_charge_50);
		rbtnCharge50 = (RadioButton) findViewById(R.id.rbtn_charge_50);

		layCharge100  = findViewById(R.id.lay_charge_100);
		layCharge100.setOnClickListener(this);
		tvCharge100   = (TextView) findViewById(R.id.tv_charge_100);
		rbtnCharge100 = (RadioButton) findViewById(R.id.rbtn_charge_100);

		layCharge200  = findViewById(R.id.lay_charge_200);
		layCharge200.setOnClickListener(this);
		tvCharge200   = (TextView) findViewById(R.id.tv_charge_200);
		rbtnCharge200 = (RadioButton) findViewById(R.id.rbtn_charge_200);

		layCharge300  = findViewById(R.id.lay_charge_300);
		layCharge300.setOnClickListener(this);
		tvCharge300   = (TextView) findViewById(R.id.tv_charge_300);
		rbtnCharge300 = (RadioButton) findViewById(R.id.rbtn_charge_300);

		layCharge500  = findViewById(R.id.lay_charge_500);
		layCharge500.setOnClickListener(this);
		tvCharge500   = (TextView) findViewById(R.id.tv_charge_500);
		rbtnCharge500 = (RadioButton) findViewById(R.id.rbtn_charge_500);

		layCharge1000  = findViewById(R.id.lay_charge_1000);
		layCharge1000.setOnClickListener(this);
		tvCharge1000   = (TextView) findViewById(R.id.tv_charge_1000);
		rbtnCharge1000 = (RadioButton) findViewById(R.id.rbtn_charge_1000);

		chargeNumbers = new View[] {
			layCharge50, layCharge100, layCharge200, layCharge300, layCharge500, layCharge1000
		};

		tvCardCode = (TextView) findViewById(R.id.tv_card_code);
		tvCardName = (TextView) findViewById(R.id.tv_card_name);
		tvBalance  = (TextView) findViewById(R.id.tv_balance);
		layPayment = (PaymentLayout) findViewById(R.id.lay_payment);
		layEmpty   = (EmptyLayout) findViewById(R.id.lay_empty);
		// After a failed amount query, this link is the only way to retry: it shows loading again
		// and re-sends the same query.
		layEmpty.setLinkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingProgress();
				sendQueryChargeNumber();
			}
		});
		// Hidden at first; onResume switches it to loading straight away.
		layEmpty.setVisibility(View.GONE);
		btnCommit  = (Button) findViewById(R.id.btn_commit);
		btnCommit.setOnClickListener(this);

		initPaymentView();

		// Applies the local default limit until the server's minimum arrives. The container is
		// hidden again in onResume, so this result is replaced almost at once.
		initChargeNumbers();
	}

	/**
	 * Finds the first amount above MIN_CHARGE_NUMBER and keeps one tile before it. With 200: 50,
	 * 100 and 200 are skipped, 300 at i=3 gives index 2, so the 50 and 100 tiles are hidden. If no
	 * amount is above the limit, index stays 0 and every tile shows.
	 */
	private void initChargeNumbers() {
		int index = 0;
		int N = CHARGE_NUMBER.length;
		for (int i = 0; i < N; i++) {
			if (CHARGE_NUMBER[i] <= MIN_CHARGE_NUMBER) {
				continue;
			} else {
				index = i - 1;
				if (index < 0) {
					index = 0;
				}
				break;
			}
		}
		for (int i = 0, length = chargeNumbers.length; i < length; i++) {
			if (i < index) {
				chargeNumbers[i].setVisibility(View.GONE);
			} else {
				chargeNumbers[i].setVisibility(View.VISIBLE);
			}
		}
	}

	private void showLoadingProgress() {
		layEmpty.showLoadingProgress();
		layChargeNumbers.setVisibility(View.GONE);
	}

	/**
	 * Uses the same scan as initChargeNumbers, but with the card's minimum from the server. With
	 * minInAmt 100, 200 at i=2 gives index 1 and only the 50 tile is hidden. With 0, i=0 gives -1,
	 * which is clamped to 0, so every tile shows.
	 */
	private void sendQueryChargeNumber() {
		Query.MemberQuery.queryDetail(mContext, mMemberCard.getCardNo(),
			new SimpleRespondListener<MemberCard>() {
				@Override
				public void onSuccess(MemberCard data) {
					int minInAmt = data.getMinInAmt();
					int index = 0;
					int N = CHARGE_NUMBER.length;
					for (int i = 0; i < N; i++) {
						if (CHARGE_NUMBER[i] <= minInAmt) {
							continue;
						} else {
							index = i - 1;
							if (index < 0) {
								index = 0;
							}
							break;
						}
					}
					for (int i = 0, length = chargeNumbers.length; i < length; i++) {
						if (i < index) {
							chargeNumbers[i].setVisibility(View.GONE);
						} else {
							chargeNumbers[i].setVisibility(View.VISIBLE);
						}
					}
					// Only here do the tiles reappear after showLoadingProgress hid them.
					layEmpty.setVisibility(View.GONE);
					layChargeNumbers.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFailure(int status, String error, HttpResult result) {
					// The tiles stay hidden; the tip's link reruns this query.
					layEmpty.showNoDataTip();
				}
			});
	}

	/**
	 * Marks the chosen tile green and checks its radio button; every other tile is grey and
	 * unchecked. A value outside the six amounts changes chargeNumber but leaves the tiles as they
	 * were.
	 */
	private void selectCharge(int charge) {
		chargeNumber = charge;

		if (charge == 50) {
			tvCharge50.setTextColor(Color.argb(0xff, 0x55, 0xB5, 0x00));
			tvCharge100.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge200.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge300.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge500.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge1000.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));

			rbtnCharge50.setChecked(true);
			rbtnCharge100.setChecked(false);
			rbtnCharge200.setChecked(false);
			rbtnCharge300.setChecked(false);
			rbtnCharge500.setChecked(false);
			rbtnCharge1000.setChecked(false);
		} else if (charge == 100) {
			tvCharge50.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge100.setTextColor(Color.argb(0xff, 0x55, 0xB5, 0x00));
			tvCharge200.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge300.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge500.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge1000.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));

			rbtnCharge50.setChecked(false);
			rbtnCharge100.setChecked(true);
			rbtnCharge200.setChecked(false);
			rbtnCharge300.setChecked(false);
			rbtnCharge500.setChecked(false);
			rbtnCharge1000.setChecked(false);
		} else if (charge == 200) {
			tvCharge50.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge100.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge200.setTextColor(Color.argb(0xff, 0x55, 0xB5, 0x00));
			tvCharge300.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge500.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge1000.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));

			rbtnCharge50.setChecked(false);
			rbtnCharge100.setChecked(false);
			rbtnCharge200.setChecked(true);
			rbtnCharge300.setChecked(false);
			rbtnCharge500.setChecked(false);
			rbtnCharge1000.setChecked(false);
		} else if (charge == 300) {
			tvCharge50.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge100.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge200.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge300.setTextColor(Color.argb(0xff, 0x55, 0xB5, 0x00));
			tvCharge500.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge1000.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));

			rbtnCharge50.setChecked(false);
			rbtnCharge100.setChecked(false);
			rbtnCharge200.setChecked(false);
			rbtnCharge300.setChecked(true);
			rbtnCharge500.setChecked(false);
			rbtnCharge1000.setChecked(false);
		} else if (charge == 500) {
			tvCharge50.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge100.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge200.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge300.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge500.setTextColor(Color.argb(0xff, 0x55, 0xB5, 0x00));
			tvCharge1000.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));

			rbtnCharge50.setChecked(false);
			rbtnCharge100.setChecked(false);
			rbtnCharge200.setChecked(false);
			rbtnCharge300.setChecked(false);
			rbtnCharge500.setChecked(true);
			rbtnCharge1000.setChecked(false);
		} else if (charge == 1000) {
			tvCharge50.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge100.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge200.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge300.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge500.setTextColor(Color.argb(0xff, 0x70, 0x70, 0x70));
			tvCharge1000.setTextColor(Color.argb(0xff, 0x55, 0xB5, 0x00));

			rbtnCharge50.setChecked(false);
			rbtnCharge100.setChecked(false);
			rbtnCharge200.setChecked(false);
			rbtnCharge300.setChecked(false);
			rbtnCharge500.setChecked(false);
			rbtnCharge1000.setChecked(true);
		}
	}

	/**
	 * Enables only AliPay, so onPayFinished handles success only for ALIPAY.
	 */
	private void initPaymentView() {
		// 只显示支付宝支付
		PayConfig config = new PayConfig();
		config.setAliPay(true);

		layPayment.configPayment(config);
		// Preselects index 0 of the configured payment options.
		layPayment.check(0);
	}

	/**
	 * Runs again on every return to the screen, so the card is re-read and the amounts re-queried
	 * each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		mPayHelper    = new PayHelper(this);
		// Must come before setupMemberCard and sendQueryChargeNumber, because both use
		// mMemberCard.
		mMemberCard = (MemberCard) getIntent().getSerializableExtra("member_card");

		setupMemberCard();
		// 按会员卡的最低充值金额显示可选金额
		showLoadingProgress();
		sendQueryChargeNumber();
	}

	/**
	 * A balance passed in, for example by the detail screen after its own query, is shown at once
	 * as "<balance>元". An empty balance is left blank and fetched from the server.
	 */
	private void setupMemberCard() {
		tvCardCode.setText(mMemberCard.getCardNo());
		tvCardName.setText(mMemberCard.getCardName());
		if (TextUtils.isEmpty(mMemberCard.getBalance())) {
			tvBalance.setText("");
			sendQueryMemberCardBalance();
		} else {
			tvBalance.setText(mMemberCard.getBalance() + "元");
		}
	}

	/**
	 * Only success is overridden; a failure goes to SimpleRespondListener's own handling and the
	 * balance stays blank.
	 */
	private void sendQueryMemberCardBalance() {
		Query.MemberQuery.queryDetail(mContext, mMemberCard.getCardNo(),
			new SimpleRespondListener<MemberCard>() {
				@Override
				public void onSuccess(MemberCard data) {
					mMemberCard.setBalance(data.getBalance());
					tvBalance.setText(data.getBalance() + "元");
				}
			});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// Payment is checked before the amount, so with neither chosen only the payment prompt
			// appears.
			Payment payment = layPayment.getCheckedPayment();
			if (payment == null) {
				toastShort("请选择支付方式");
			} else if (chargeNumber == 0) {
				toastShort("请选择充值金额");
			} else {
				// This blocking progress stays up until the order fails, the payment fails, or the
				// balance re-query after success finishes.
				Progress.showProgress(mContext);
				sendMemberImprest(payment);
			}
			break;
		case R.id.lay_charge_50:
			selectCharge(50);
			break;
		case R.id.lay_charge_100:
			selectCharge(100);
			break;
		case R.id.lay_charge_200:
			selectCharge(200);
			break;
		case R.id.lay_charge_300:
			selectCharge(300);
			break;
		case R.id.lay_charge_500:
			selectCharge(500);
			break;
		case R.id.lay_charge_1000:
			selectCharge(1000);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the card number, password, the amount as a decimal string (300 becomes "300") and the
	 * payment method. The server's PayResult then drives PayHelper.
	 */
	private void sendMemberImprest(final Payment payment) {
		Query.MemberQuery.imprest(mContext, mMemberCard.getCardNo(), mMemberCard.getCardPass(),
			"" + chargeNumber, payment.method(), new SimpleRespondListener<PayResult>() {
			@Override
			public void onSuccess(PayResult payResult) {
				// PayHelper reports back through onPayFinished on this activity.
				mPayHelper.pay(payment, payResult, ActivityMemberCardCharge.this);
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				Progress.dismissProgress();
				toastShort(error);
			}
		});
	}

	/**
	 * On success the progress stays up until the balance re-query ends. On failure it is dismissed
	 * here.
	 */
	@Override
    public void onPayFinished(Payment payment, boolean isSuccess, String result) {
		if (isSuccess) {
			switch (payment) {
			case ALIPAY:
				sendQueryMemberCardBalanceForCharge();
				break;
			default:
				break;
			}
		} else {
			Progress.dismissProgress();
			showPayFailDialog();
		}
    }

	/**
	 * Both outcomes show the success dialog, because the payment has already gone through. A
	 * failed refresh only leaves the old balance on screen.
	 */
	private void sendQueryMemberCardBalanceForCharge() {
		Query.MemberQuery.queryDetail(mContext, mMemberCard.getCardNo(),
			new SimpleRespondListener<MemberCard>() {
				@Override
				public void onSuccess(MemberCard data) {
					Progress.dismissProgress();
					mMemberCard.setBalance(data.getBalance());
					tvBalance.setText(data.getBalance() + "元");

					showPaySuccessDialog();
				}

				@Override
				public void onFailure(int status, String error, HttpResult result) {
					Progress.dismissProgress();
					showPaySuccessDialog();
				}
			});
	}

	/**
	 * OK finishes this screen. When it returns to the detail screen, that screen's onResume
	 * fetches the balance again.
	 */
	private void showPaySuccessDialog() {
		DialogInterface.OnClickListener clickedOk =
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		};

		DialogUtil.showDialog(mContext, "支付成功。", "确定", clickedOk);
	}

	/**
	 * With no listener the dialog just closes, and the screen stays open for another try.
	 */
	private void showPayFailDialog() {
		DialogUtil.showDialog(mContext, "支付失败。", "确定", null);
	}

}
