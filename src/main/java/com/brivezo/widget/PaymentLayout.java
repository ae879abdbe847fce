/*
 * Vertical list of payment choices (member card and Alipay) that acts like a radio group built
 * from check boxes, except that the current choice can be toggled off, leaving none selected.
 * configPayment rebuilds the rows from a PayConfig and preselects the first one; each box keeps
 * its Payment as a view tag. Every check change goes through onCheckedChanged, which unchecks the
 * other boxes. It then calls notifyPaymentCheckState, which compares the checked box with the
 * stored one and calls the listener only when they differ.
 */
package com.brivezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.lib.payment.Payment;
import com.brivezo.lib.special.movie.R;
import com.brivezo.model.PayConfig;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * paymentLayout
 */
public class PaymentLayout extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
	private Context mContext;
	/** 选中的支付方式选择后的回调 */
	private IPaymentLayoutListener mPaymentLayoutListener;
	private List<CheckBox> mPaymentCheckBox;
	/**
	 * The last reported selection, null when nothing is checked; apart from the reset in
	 * configPayment, only notifyPaymentCheckState changes it.
	 */
	private CheckBox mCheckedPaymentCheckBox;

	public PaymentLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}
	public PaymentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
	}

	public void clearCheckedPayment(){
		if(mCheckedPaymentCheckBox != null){
			mCheckedPaymentCheckBox.setChecked(false);
		}
	}

	public Payment getCheckedPayment() {
		return mCheckedPaymentCheckBox != null ? (Payment)mCheckedPaymentCheckBox.getTag(R.id.first) : null;
	}

	/** 根据支付方式配置动态创建Layout */
	public void configPayment(PayConfig config) {
		boolean alipayEnable = config.isAliPay();
		boolean membercardEnable = config.isMembercardPay();

		removeAllViews();
		// Clearing the stored choice before check(0) makes the preselection count as a change, so
		// the listener gets (first payment, null). Rows are added member card first, so check(0)
		// picks the member card when it is enabled, otherwise Alipay, and nothing when both are
		// off.
		mCheckedPaymentCheckBox = null;
		mPaymentCheckBox = new ArrayList<CheckBox>();

		View view = null;

		if (membercardEnable) {
			view = createPaymentView(Payment.VIP_CARD);
			addView(view);
		}
		if (alipayEnable) {
			view = createPaymentView(Payment.ALIPAY);
			addView(view);
		}

		check(0);
	}

	private View createPaymentView(Payment payment) {
		View view = ViewUtil.inflate(mContext, R.layout.lib_cias_layout_payment);
		ImageView iv_payment = (ImageView) view.findViewById(R.id.iv_payment);
		TextView tv_payment = (TextView) view.findViewById(R.id.tv_payment);

		final CheckBox chk_payment = (CheckBox) view.findViewById(R.id.chk_payment);
		mPaymentCheckBox.add(chk_payment);
		// The box is unchecked before the listener is attached, so building a row never fires a
		// callback.
		chk_payment.setChecked(false);
		chk_payment.setTag(R.id.first, payment);
		chk_payment.setOnCheckedChangeListener(this);

		switch (payment) {
		case VIP_CARD:
			iv_payment.setImageResource(R.drawable.lib_cias_payment_vip_card);
			tv_payment.setText("使用会员卡支付");
			break;
		case ALIPAY:
			iv_payment.setImageResource(R.drawable.lib_cias_payment_alipay);
			tv_payment.setText("支付宝");
			break;

		default:
			break;
		}

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the row toggles its box; tapping the selected row unchecks
				// it, and the listener then receives null as the new payment.
				chk_payment.toggle();
			}
		});

		return view;
	}

	/** 通过paymentIndex确定选中的支付方式 */
	public void check(int index) {
		int chkSize = CollectionUtil.size(mPaymentCheckBox);
		// An index outside the current rows is ignored.
		if(index >= 0 && index < chkSize){
			CheckBox chkPayment = mPaymentCheckBox.get(index);
			chkPayment.setChecked(true);
		}
	}

	/** 通过payment确定选中的支付方式 */
	public void check(Payment payment) {
		int chkSize = CollectionUtil.size(mPaymentCheckBox);
		for(int i=0; i<chkSize; i++){
			CheckBox chk = mPaymentCheckBox.get(i);
			Payment paymentTag = (Payment) chk.getTag(R.id.first);
			// A payment with no row leaves every box unchecked, so the selection becomes null.
			if(payment == paymentTag){
				chk.setChecked(true);
			}else{
				chk.setChecked(false);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			int size = CollectionUtil.size(mPaymentCheckBox);
			for(int i=0; i<size; i++){
				CheckBox chkPayment = mPaymentCheckBox.get(i);
				if(chkPayment != null && chkPayment != buttonView){
					// Each setChecked(false) here re-enters this method with isChecked false.
					// Example: with A checked, checking B unchecks A, and that nested call sees
					// only B checked and reports (B, A). The outer notify that follows finds no
					// change, so the listener fires once.
					chkPayment.setChecked(false);
				}
			}
		}
		notifyPaymentCheckState();
	}

	/** 确定最终选中的支付方式,如果跟上次的结果不一样,更新保存的最终的结果,并且回调 */
	private void notifyPaymentCheckState(){
		CheckBox checkedPaymentView = null;

		int size = CollectionUtil.size(mPaymentCheckBox);
		for(int i=0; i<size; i++){
			CheckBox chkPayment = mPaymentCheckBox.get(i);
			if(chkPayment != null && chkPayment.isChecked()){
				// Boxes are kept mutually exclusive, so at most one is checked here; if none is,
				// the result stays null.
				checkedPaymentView = chkPayment;
			}
		}

		if(checkedPaymentView != mCheckedPaymentCheckBox){
			if(mPaymentLayoutListener != null){
				Payment payment = null;
				Payment oldChecked = null;
				if(checkedPaymentView != null){
					payment = (Payment) checkedPaymentView.getTag(R.id.first);
				}
				if(mCheckedPaymentCheckBox != null){
					oldChecked = (Payment) mCheckedPaymentCheckBox.getTag(R.id.first);
				}
				mPaymentLayoutListener.onCheckedPaymentChanged(payment, oldChecked);
			}
			// The stored choice is updated even when no listener is set, so a listener added later
			// hears only of later changes.
			mCheckedPaymentCheckBox = checkedPaymentView;
		}
	}

	public void setIPaymentLayoutListener(IPaymentLayoutListener listener){
		mPaymentLayoutListener = listener;
	}

	/** 通知选中的支付方式改变的监听 */
	public interface IPaymentLayoutListener {
		/**
		 * 选中支付方式改变的回调
		 * @param newChecked 新的选中的支付方式（可能为null）
		 * @param oldChecked 旧的
		 */
		void onCheckedPaymentChanged(Payment newChecked, Payment oldChecked);
	}
}
