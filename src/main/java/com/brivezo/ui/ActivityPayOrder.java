/*
 * Shows a ticket order passed in by intent, lets the user apply coupons and pick a payment method,
 * then confirms the order with the server and hands the server's pay result to PayHelper, whose
 * callback opens the success page or shows a failure dialog. Coupon choices come back from
 * ActivityPayByCoupon through onActivityResult. They are kept in usedCoupons and
 * totalUsedCouponValue, which drive both the remaining-amount row and the coupon ids sent on
 * confirm. Choosing member card pay goes to a separate page instead of confirming here, and may
 * first ask to drop the coupons, since the two cannot be combined. Pressing back asks before
 * deleting the order on the server and closing.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UMeng;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.jindian.R;
import com.brivezo.lib.payment.IOnPayListener;
import com.brivezo.lib.payment.PayHelper;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payment;
import com.brivezo.model.Coupon;
import com.brivezo.model.PayConfig;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.PaymentLayout;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ActivityPayOrder extends ActivityBaseCommonTitle implements View.OnClickListener,IOnPayListener, PaymentLayout.IPaymentLayoutListener {
	public static final String EXTRA_FROM_ACCOUNT="extra_from_account";
	private TextView tvOrderNo;
	private TextView tvMovieName;
	private TextView tvCinemaName;
	private TextView tvPlanInfo;
	private TextView tvSeatInfo;
	private TextView tvCount;
	private TextView tvOrderMoney;
	private TextView tvMoneyAgio;
	private View layCouponPay;
	private View layOrderRemain;
	private TextView tvDiscount;
	private TextView tvPayAgio;
	private PaymentLayout layPayment;
	private Button btnCommit;
	
	private PayOrderExtra mData;//传入的订单数据
	/**
	 * Created in onCreate; only sendOrderConfirm uses it, to start the real payment with the
	 * server's confirm result.
	 */
	private PayHelper mPayHelper;
	
	private ArrayList<Coupon> usedCoupons;//使用的优惠券
	/**
	 * Sum of the chosen coupons' values as returned by the coupon page, 0 when none are used or
	 * the choice was cancelled; it may exceed the order amount, so every reader clamps it.
	 */
	private double totalUsedCouponValue;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_ticket_order);
		
		initViews();
		mPayHelper=new PayHelper(this);
	}

	private void initViews() {
		tvOrderNo=(TextView)findViewById(R.id.tv_order_no);
		tvMovieName=(TextView)findViewById(R.id.tv_movie_name);
		tvCinemaName=(TextView)findViewById(R.id.tv_cinema_name);
		tvPlanInfo=(TextView)findViewById(R.id.tv_plan_info);
		tvSeatInfo=(TextView)findViewById(R.id.tv_seat_info);
		tvCount=(TextView)findViewById(R.id.tv_count);
		tvOrderMoney=(TextView)findViewById(R.id.tv_order_money);
		tvMoneyAgio=(TextView)findViewById(R.id.tv_money_agio);
		
		layCouponPay=findViewById(R.id.lay_coupon_pay);
		layCouponPay.setOnClickListener(this);
		// The coupon row shows only when the app-wide flag allows coupons; its click listener is
		// set either way.
		if(MovieApp.sSupportCoupon){
			layCouponPay.setVisibility(View.VISIBLE);
		}else{
			layCouponPay.setVisibility(View.GONE);
		}
		layOrderRemain=findViewById(R.id.lay_order_remain);
		tvDiscount=(TextView)findViewById(R.id.tv_discount);
		tvPayAgio=(TextView)findViewById(R.id.tv_pay_agio);
		
		layPayment=(PaymentLayout)findViewById(R.id.lay_payment);
		layPayment.setIPaymentLayoutListener(this);
		btnCommit=(Button)findViewById(R.id.btn_commit);
		btnCommit.setOnClickListener(this);
		
		initPaymentViews();
	}
	
	/**
	 * Offers Alipay and member card, then clears the selection so the user must pick one (unless
	 * coupons cover the order) before committing.
	 */
	private void initPaymentViews(){
		PayConfig config=new PayConfig();
		config.setAliPay(true);
		config.setMembercardPay(true);
		layPayment.configPayment(config);
		layPayment.clearCheckedPayment();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-read on every resume; the first resume sets it before any click or activity result
		// can use it.
		mData=getIntent().getParcelableExtra(ExtraDataHelper.EXTRA_KEY);
		setupOrderData();
	}
	
	/**
	 * 设置订单数据
	 */
	private void setupOrderData(){
		tvOrderNo.setText(mData.getOrderId());
		tvMovieName.setText(mData.getMovieName());
		tvCinemaName.setText(mData.getCinemaName());
		String planTime=TimeUtil.formatTime(mData.getPlanTimeLong(), "yyyy年MM月dd日 HH:mm");
		String screenType=mData.getScreenType();
		if(!TextUtils.isEmpty(screenType)){
			planTime+=(" "+screenType);
		}
		tvPlanInfo.setText(planTime);
		tvSeatInfo.setText(mData.getSeatInfo());
		tvCount.setText(mData.getCount()+"张");
		tvOrderMoney.setText(mData.getOrderMoney()+"元");
		// Order total and this amount start equal; coupon effects show only in the separate
		// remaining-amount row.
		tvMoneyAgio.setText(mData.getOrderMoney()+"元");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:{
			Payment payment=layPayment.getCheckedPayment();
			if(payment==null && totalUsedCouponValue<mData.getOrderMoney()){//用劵支付完全的情况，无需选择支付方式
				toastShort("请选择支付方式");
				return;
			}
			UMeng.event(mContext, "event_pay");
			if(payment==Payment.VIP_CARD){
				//确认订单，极点会员卡支付，进入填写会员卡信息页面
				ActivityCtrl.gotoPayByMembercard(mContext, mData);
			}else{
				//确认订单，其他支付
				Progress.showProgress(mContext);
				// Progress shown here is dismissed in both confirm callbacks; payment is null when
				// coupons cover the whole order.
				sendOrderConfirm(payment);
			}
		}break;
		case R.id.lay_coupon_pay:{//抵用券支付
			Intent intent=new Intent(mContext, ActivityPayByCoupon.class);
			// Passes the current selection, which is null before any coupon was chosen.
			intent.putParcelableArrayListExtra(ActivityPayByCoupon.EXTRA_COUPONS, usedCoupons);
			intent.putExtra(ActivityPayByCoupon.EXTRA_ORDER, mData);
			startActivityForResult(intent, ActivityPayByCoupon.REQUEST_ECODE_PAY);
		}break;
		}
	}
	   
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data leaves the coupon state as it was but still refreshes the
		// remaining-amount row.
		if(requestCode==ActivityPayByCoupon.REQUEST_ECODE_PAY){//抵用券
			if(data!=null){
				//确认使用抵用券
				if(resultCode==RESULT_OK){
					usedCoupons=data.getParcelableArrayListExtra(ActivityPayByCoupon.EXTRA_COUPONS);
					totalUsedCouponValue=data.getDoubleExtra(ActivityPayByCoupon.EXTRA_TOTAL_VALUE, 0);
				}else{//取消使用抵用券，若之前已经使用抵用券，则取消之前的使用
					usedCoupons=null;
					totalUsedCouponValue=0;
				}
				//选择抵用券后，若仍需支付则默认选中一种支付方式
				layPayment.clearCheckedPayment();
				// Example: order 35.5 with coupons worth 40 leaves nothing to pay, so no method is
				// preselected and commit proceeds without one.
				if(totalUsedCouponValue<mData.getOrderMoney()){
					layPayment.check(1);
				}
			}
			notifyPayAgioChanged();
		}
	}
	
	/**
	 *计算实际在线支付的金额
	 */
	private BigDecimal calculatePayAgio() {
		// Both values go through their decimal string form, so 35.5 minus 20.0 gives exactly 15.5;
		// coupons above the total yield 0 rather than a negative amount.
		BigDecimal bigOrderMoney=new BigDecimal(""+mData.getOrderMoney());
		BigDecimal bigCouponValue=new BigDecimal(""+totalUsedCouponValue);
		if(bigCouponValue.doubleValue()>bigOrderMoney.doubleValue()){
			return new BigDecimal("0");
		}
		return bigOrderMoney.subtract(bigCouponValue);
	}
	
	/**
	 * 实际支付的金额改变
	 */
	private void notifyPayAgioChanged(){
		// The shown discount is capped at the order amount: order 30 with coupons worth 50 shows
		// -30.0 and a remaining 0.
		double orderMoney=mData.getOrderMoney();
		BigDecimal bigCouponValue=new BigDecimal(""+totalUsedCouponValue);
		if(bigCouponValue.doubleValue()>orderMoney){
			bigCouponValue=new BigDecimal(""+orderMoney);
		}
		// With no coupon value applied the remaining row is hidden.
		boolean isUsedCouponPay=bigCouponValue.doubleValue()>0;
		if(isUsedCouponPay){
			layOrderRemain.setVisibility(View.VISIBLE);
			BigDecimal bigPayAgio=calculatePayAgio();
			//还需支付的金额不能为负
			if(bigPayAgio.doubleValue()<0){
				bigPayAgio=new BigDecimal("0");
			}
			StringBuilder strDiscount=new StringBuilder();
			strDiscount.append("抵扣/优惠：");
			strDiscount.append("-");
			strDiscount.append(bigCouponValue.doubleValue()+"");
			strDiscount.append("元");
			tvDiscount.setText(strDiscount);
			
			StringBuilder strPayAgio=new StringBuilder();
			strPayAgio.append("还需支付：");
			// BigDecimal prints its plain decimal value, e.g. 15.5.
			strPayAgio.append(bigPayAgio+"");
			strPayAgio.append("元");
			tvPayAgio.setText(strPayAgio);
		}else{
			layOrderRemain.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 确认订单
	 * @param payment 选择的支付方式
	 */
	private void sendOrderConfirm(final Payment payment){
		// Coupon ids are sent as one comma-separated string; on success the PayResult starts the
		// real payment, whose outcome returns through onPayFinished.
		Query.OrderQuery.confirm(mContext, mData.getOrderId(), getUsedCouponIds(), payment, new SimpleRespondListener<PayResult>(){

			@Override
			public void onSuccess(PayResult payResult) {
				Progress.dismissProgress();
				mPayHelper.pay(payment,payResult,ActivityPayOrder.this);
			}

			@Override
			public void onFailure(int status, String error,HttpResult result) {
				Progress.dismissProgress();
				// Status 2 sends the user back to seat selection; CLEAR_TOP removes the pages
				// above that screen when it is already in the stack.
				if(status==2){//订单处理失败
					DialogInterface.OnClickListener clickedOk=new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							//重新选择座位
							Intent intent=new Intent(mContext, ActivityChooseSeat.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra(ExtraDataHelper.EXTRA_KEY, ExtraDataHelper.createChooseSeatExtra(mData));
							startActivity(intent);
						}
						
					};
					DialogUtil.showDialog(mContext, "订单处理失败，烦请您重新下单试试～", "确定", clickedOk);
				}
				else{
					toastShort(error);
				}
			}
		});
	}
	
	/**
	 * Joins coupon ids with commas and no trailing separator, e.g. ids 7 and 9 give "7,9"; a null
	 * or empty list gives an empty string.
	 */
	private String getUsedCouponIds(){
		String res="";
		if(!CollectionUtil.isEmpty(usedCoupons)){
			StringBuilder couponStr=new StringBuilder();
			int size=usedCoupons.size();
			for(int i=0;i<size;i++){
				Coupon coupon=usedCoupons.get(i);
				couponStr.append(coupon.getCouponId());
				if(i!=size-1){
					couponStr.append(",");
				}
			}
			res=couponStr.toString();
		}
		return res;
	}
	
	@Override
	public void onPayFinished(Payment payment, boolean isSuccess, String message) {
		Progress.dismissProgress();
		if(isSuccess){
			// An ALIPAY success, or an order covered wholly by coupons (no payment), flags the
			// order list for refresh and opens the success screen.
			switch (payment == null ? Payment.ALIPAY : payment) {
			// Any other successful method matches no case and nothing happens.
			case ALIPAY:{
				MovieApp.sRefreshOrderList=true;
				ActivityCtrl.gotoPayOrderSuccess(mContext, mData);
			}break;
			}
		}else{
			showPayFailDialog();
		}
	}
	
	private void showPayFailDialog(){
		DialogUtil.showDialog(mContext, "支付失败", "确定", null);
	}

	@Override
	public void onCheckedPaymentChanged(final Payment payment,final Payment oldPayment) {
		// Coupons and member card cannot be combined. "否" restores the previous method, while "是"
		// drops the coupons.
		if(payment==Payment.ALIPAY){
			btnCommit.setText("确认支付");
		}else if(payment==Payment.VIP_CARD){
			btnCommit.setText("下一步");
			// The dialog appears only when coupons are in use; otherwise switching to the card
			// just relabels the button.
			if(!CollectionUtil.isEmpty(usedCoupons)){
				DialogInterface.OnClickListener clickedYes=new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears the list in place, so a later coupon-page launch receives an
						// empty list rather than null.
						usedCoupons.clear();
						totalUsedCouponValue=0;
						notifyPayAgioChanged();
					}
					
				};
				DialogInterface.OnClickListener clickedNo=new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						layPayment.check(oldPayment);
					}
					
				};
				String msg="优惠券不能与会员卡同时使用，是否要取消优惠券选择会员卡支付？";
				DialogUtil.showDialog(mContext, msg, "否", clickedNo, "是", clickedYes);
			}
		}
	}

	@Override
	protected boolean onBackButtonPressed() {
		//按后退按钮，删除此订单
		DialogInterface.OnClickListener clickedOk=new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Progress.showProgress(mContext);
				// The page closes whether the delete succeeds or fails; only success flags the
				// order list for refresh.
				Query.OrderQuery.delete(mContext, mData.getOrderId(), new SimpleRespondListener<Void>(){

					@Override
					public void onSuccess(Void t) {
						Progress.dismissProgress();
						MovieApp.sRefreshOrderList=true;
						finish();
					}

					@Override
					public void onFailure(int status, String error,HttpResult result) {
						Progress.dismissProgress();
						toastShort(error);
						finish();
					}
				});
			}
			
		};
		DialogUtil.showDialog(mContext, "返回将取消此订单，您确定要返回吗？", "确定", clickedOk, "取消", null);
		// Returning true consumes the back press, so the page stays open until the dialog's
		// answer.
		return true;
	}
	
}
