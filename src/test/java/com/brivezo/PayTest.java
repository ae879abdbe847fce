/*
 * Robolectric tests of the payment flow: the pay-order screen, coupon payment, member-card payment
 * and the success screen, against AppTestBase's test server. payOrder() logs in, orders a plan at
 * 19:30 tomorrow on hall c1_h1, and opens the pay screen from a blank activity through
 * ActivityCtrl.gotoPayOrder. Child screens are started from the intent that next() captures, and
 * their results are fed back with receiveResult, as useCoupons does. ShadowPayTask replaces
 * PayTask.pay only in the test whose @Config names it; in the other tests the Alipay payment is
 * expected to fail. List rows are found by their "：number" text through row(), which scrolls as
 * needed.
 */
package com.brivezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.brivezo.adapter.AdapterBindedCoupon;
import com.brivezo.app.MovieApp;
import com.brivezo.jindian.R;
import com.brivezo.lib.payment.Payment;
import com.brivezo.model.Coupon;
import com.brivezo.model.MemberCard;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.ui.ActivityChooseSeat;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.ActivityHome;
import com.brivezo.ui.ActivityMemberCardBind;
import com.brivezo.ui.ActivityOrderManager;
import com.brivezo.ui.ActivityPayByCoupon;
import com.brivezo.ui.ActivityPayByMemberCard;
import com.brivezo.ui.ActivityPayOrder;
import com.brivezo.ui.ActivityPayOrderSuccess;
import com.brivezo.widget.PaymentLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付订单、抵用券支付、会员卡支付、支付成功，以及支付所依赖的规则。
 */
public class PayTest extends AppTestBase {

	/** 测试用的支付宝：回答已支付 */
	@Implements(PayTask.class)
	public static class ShadowPayTask {
		/**
		 * Robolectric runs this in place of PayTask.pay for the instrumented com.alipay.sdk
		 * package, and the order string is ignored.
		 */
		@Implementation
		protected String pay(String payOrder) {
			return "resultStatus=9000";
		}
	}

	/** 订单信息；未选支付方式；会员卡 → 会员卡支付页；抵用券 → 还需支付；支付宝未支付 → 支付失败；返回 → 删除订单 */
	@Test
	public void payOrderShowsOrderAndPaysOrDeletes() throws Exception {
		// This is a single-seat order, so the screen should show 1 seat at 40.0.
		ActivityPayOrder pay = payOrder("10101");
		String orderId = text(pay, R.id.tv_order_no);
		String all = texts(pay.getWindow().getDecorView());
		for (String s : new String[] {"星际归途", "光影国际影城（朝阳店）", "19:30 2D", "1排1座", "1张", "40.0元"}) {
			assertTrue(s, all.contains(s));
		}
		// Committing before any payment method is chosen is refused with a toast.
		click(pay, R.id.btn_commit);
		assertEquals("请选择支付方式", toast());

		// Row 0 is the member card. Committing then opens card payment, passing a PayOrderExtra
		// parcelable under extra_data.
		paymentRow(pay, 0).performClick();
		click(pay, R.id.btn_commit);
		Intent card = next(pay);
		assertEquals(ActivityPayByMemberCard.class.getName(), card.getComponent().getClassName());
		assertEquals(orderId, ((PayOrderExtra) card.getParcelableExtra("extra_data")).getOrderId());

		// YH100001 covers 20 of the 40.0 price, which leaves 20.0 to pay.
		useCoupons(pay, "YH100001");
		assertEquals("还需支付：20.0元", text(pay, R.id.tv_pay_agio));
		// Using a coupon selects Alipay, so committing goes to the Alipay call. That call fails
		// here and shows the failure dialog.
		click(pay, R.id.btn_commit);
		waitUntil(() -> dialog() != null);
		assertEquals("支付失败", shadowOf(dialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_POSITIVE);

		// Going back asks whether to cancel the order. Confirming deletes it on the server, which
		// orderIds() then checks.
		click(pay, R.id.lay_back);
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("取消此订单"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitUntil(pay::isFinishing);
		assertFalse(orderIds().contains(orderId));
	}

	/** 可用券列表；未输入券码；绑定券码；勾选 → 服务器合计，不能用的券 → 其提示；有券时返回要确认；提交交回券和合计 */
	@Test
	public void payByCouponChecksBindsAndReturnsCoupons() throws Exception {
		ActivityPayOrder pay = payOrder("10101");
		click(pay, R.id.lay_coupon_pay);
		Intent intent = next(pay);
		ActivityPayByCoupon coupon = start(ActivityPayByCoupon.class, intent);
		ListView lv = coupon.findViewById(R.id.lv);
		waitUntil(() -> row(lv, "YH100002") != null);
		// YH200001 is not yet bound to the user, so it is not offered until its code is entered.
		assertNull(row(lv, "YH200001"));

		// Pressing use with an empty input is refused with a toast.
		click(coupon, R.id.btn_use);
		assertEquals("请输入优惠券/兑换券", toast());
		type(coupon, R.id.edt_coupon_input, "YH200001");
		click(coupon, R.id.btn_use);
		waitUntil(() -> row(lv, "YH200001") != null);

		tap(lv, "YH100001");
		tap(lv, "YH200001");
		// 20 from YH100001 plus 30 from YH200001 gives 50.0. The total comes from the server's
		// check on each tick.
		assertEquals("共抵扣金额：50.0元", text(coupon, R.id.tv_coupon_total_value));
		// 另一处已用掉此券：服务器答 detail，提示其原因，合计不变
		server.data.getJSONArray("coupons").getJSONObject(1).put("used", true);
		tap(lv, "YH100002");
		assertEquals("券YH100002已使用", toast());
		assertEquals("共抵扣金额：50.0元", text(coupon, R.id.tv_coupon_total_value));
		tap(lv, "YH100002");

		// With coupons checked, going back asks for confirmation. The positive button keeps the
		// screen open.
		click(coupon, R.id.lay_back);
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("取消您已经提交的券码"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(coupon.isFinishing());

		click(coupon, R.id.btn_commit);
		assertEquals(Activity.RESULT_OK, shadowOf(coupon).getResultCode());
		Intent result = shadowOf(coupon).getResultIntent();
		List<Coupon> used = result.getParcelableArrayListExtra("extra_coupon");
		assertEquals(2, used.size());
		assertEquals("YH100001", used.get(0).getCouponId());
		assertEquals("YH200001", used.get(1).getCouponId());
		// The result carries the checked coupons in tick order and their total value.
		assertEquals(50.0, result.getDoubleExtra("extra_coupon_value", 0), 0);
	}

	/** 没有可用的券时显示无数据提示；绑定一张后提示消失 */
	@Test
	public void boundCouponReplacesNoDataTip() throws Exception {
		ActivityPayOrder pay = payOrder("10101");
		// Blanking the mobile on both preset coupons detaches them from the user, so the list
		// starts empty.
		for (int i = 0; i < 2; i++) {
			server.data.getJSONArray("coupons").getJSONObject(i).put("mobile", "");
		}
		click(pay, R.id.lay_coupon_pay);
		ActivityPayByCoupon coupon = start(ActivityPayByCoupon.class, next(pay));
		ListView lv = coupon.findViewById(R.id.lv);
		waitUntil(() -> texts(lv).contains("您还没有可用的优惠券/兑换券"));
		type(coupon, R.id.edt_coupon_input, "YH200001");
		click(coupon, R.id.btn_use);
		waitUntil(() -> row(lv, "YH200001") != null);
		assertFalse(texts(lv).contains("您还没有可用的优惠券/兑换券"));
	}

	/** 绑定的卡；未选卡；选卡 → 会员价×张数；余额不足；支付 → 成功页，卡余额减少；订单已支付 → 重新选座；无卡 → 绑卡提示 */
	@Test
	public void payByMemberCardPaysWithCard() throws Exception {
		// Two seats are booked, so the price before a card is chosen is 40 × 2 = 80.0.
		ActivityPayOrder pay = payOrder("10101,10102");
		paymentRow(pay, 0).performClick();
		click(pay, R.id.btn_commit);
		Intent intent = next(pay);
		ActivityPayByMemberCard act = start(ActivityPayByMemberCard.class, intent);
		ListView lv = act.findViewById(R.id.lv);
		waitUntil(() -> row(lv, "8800001") != null);
		assertTrue(texts(row(lv, "8800001")).contains("光影金卡"));
		assertEquals("80.0元", text(act, R.id.tv_money_agio));

		click(act, R.id.btn_commit);
		assertEquals("请选择会员卡", toast());
		row(lv, "8800001").performClick();
		waitIdle();
		// Choosing the card switches to its member price: 60 for the two seats.
		assertEquals("60元", text(act, R.id.tv_money_agio));

		JSONObject card = server.data.getJSONArray("cards").getJSONObject(0);
		// A balance of 50 is less than 60, so the payment is refused with a toast.
		card.put("balance", 50);
		click(act, R.id.btn_commit);
		waitIdle();
		assertEquals("会员卡余额不足", toast());
		card.put("balance", 500);
		click(act, R.id.btn_commit);
		waitIdle();
		assertEquals(ActivityPayOrderSuccess.class.getName(), next(act).getComponent().getClassName());
		assertTrue(MovieApp.sRefreshOrderList);
		MemberCard[] detail = new MemberCard[1];
		Query.MemberQuery.queryDetail(act, "8800001", new SimpleRespondListener<MemberCard>() {
			@Override
			public void onSuccess(MemberCard data) {
				detail[0] = data;
			}
		});
		waitUntil(() -> detail[0] != null);
		// The balance falls from 500 by 60 to 440.
		assertEquals("440", detail[0].getBalance());

		// The order is already paid, so paying again shows a dialog. Confirming it goes back to
		// seat choice with CLEAR_TOP.
		click(act, R.id.btn_commit);
		waitUntil(() -> dialog() != null);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Intent seat = next(act);
		assertEquals(ActivityChooseSeat.class.getName(), seat.getComponent().getClassName());
		// Only the CLEAR_TOP bit is compared; any other flags are ignored.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, seat.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// 没有绑定的卡：显示绑定提示，点它去绑卡
		card.put("mobile", "");
		ActivityPayByMemberCard none = start(ActivityPayByMemberCard.class, intent);
		waitUntil(() -> none.findViewById(R.id.lay_not_bind_club_card).getVisibility() == View.VISIBLE);
		click(none, R.id.lay_bind);
		assertEquals(ActivityMemberCardBind.class.getName(), next(none).getComponent().getClassName());
	}

	/** 支付宝付款成功后：成功页显示订单；订单按钮 → 首页转订单列表；返回 → 首页 */
	@Test
	@Config(shadows = ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk")
	public void alipayPaidOpensSuccessScreen() throws Exception {
		ActivityPayOrder pay = payOrder("10101");
		// Row 1 is Alipay. The shadow makes PayTask report a paid result.
		paymentRow(pay, 1).performClick();
		click(pay, R.id.btn_commit);
		Intent[] started = new Intent[1];
		// The assignment inside the lambda keeps the first non-null intent. The payment is
		// asynchronous, so the test waits for it.
		waitUntil(() -> (started[0] = next(pay)) != null);
		assertEquals(ActivityPayOrderSuccess.class.getName(), started[0].getComponent().getClassName());

		ActivityPayOrderSuccess ok = start(ActivityPayOrderSuccess.class, started[0]);
		assertEquals("光影国际影城（朝阳店）", text(ok, R.id.tv_cinema_name));
		assertEquals("星际归途", text(ok, R.id.tv_movie_name));
		assertTrue(text(ok, R.id.tv_plan_info).contains("19:30 国语 2D"));
		assertEquals("1排1座", text(ok, R.id.tv_seat_info));
		assertEquals("共1张", text(ok, R.id.tv_count));
		assertEquals("接收手机号：" + PHONE, text(ok, R.id.tv_mobile));

		click(ok, R.id.btn_order_manager);
		Intent home = next(ok);
		assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
		assertEquals(ActivityOrderManager.class, home.getSerializableExtra("extra_forward_activity"));
		// The flags must be exactly CLEAR_TOP, with no other bits set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
		click(ok, R.id.lay_back);
		home = next(ok);
		assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
		// Going back goes home without the forward extra, so the home screen stays on its own
		// page.
		assertNull(home.getSerializableExtra("extra_forward_activity"));
	}

	/** 券超过订单金额：抵扣以订单为限，还需支付 0（不为负），无需支付方式即支付成功；用过的券不再列出 */
	@Test
	public void couponsCoveringOrderPayWithoutMethodAndAreUsedUp() throws Exception {
		ActivityPayOrder pay = payOrder("10101");
		useCoupons(pay, "YH100001", "YH100002");
		// The discount is capped at the 40.0 order price, and the remainder shows 0 rather than a
		// negative amount.
		assertEquals("抵扣/优惠：-40.0元", text(pay, R.id.tv_discount));
		assertEquals("还需支付：0元", text(pay, R.id.tv_pay_agio));
		// With nothing left to pay, no payment method is checked, and committing still succeeds.
		assertNull(((PaymentLayout) pay.findViewById(R.id.lay_payment)).getCheckedPayment());
		click(pay, R.id.btn_commit);
		waitIdle();
		assertEquals(ActivityPayOrderSuccess.class.getName(), next(pay).getComponent().getClassName());

		List<Coupon> left = new ArrayList<>();
		boolean[] done = new boolean[1];
		// The first page of 10 bound coupons is empty, because both used coupons are gone.
		Query.CouponQuery.binded(pay, 1, 10, new SimpleRespondListener<List<Coupon>>() {
			@Override
			public void onSuccess(List<Coupon> data) {
				left.addAll(data);
				done[0] = true;
			}
		});
		waitUntil(() -> done[0]);
		assertTrue(left.isEmpty());
	}

	/** 支付方式单选：点一行只选中它，再点取消；券与会员卡冲突：“否”恢复原方式，“是”放弃券 */
	@Test
	public void paymentLayoutKeepsSingleSelection() throws Exception {
		ActivityPayOrder pay = payOrder("10101");
		PaymentLayout layout = pay.findViewById(R.id.lay_payment);
		paymentRow(pay, 1).performClick();
		assertChecked(layout, Payment.ALIPAY);
		// Alipay pays directly, so the button reads confirm. The member card needs a further
		// screen, so the button reads next.
		assertEquals("确认支付", text(pay, R.id.btn_commit));
		paymentRow(pay, 0).performClick();
		assertChecked(layout, Payment.VIP_CARD);
		assertEquals("下一步", text(pay, R.id.btn_commit));
		// Tapping the checked row again unchecks it, which leaves no method selected.
		paymentRow(pay, 0).performClick();
		assertChecked(layout, null);

		useCoupons(pay, "YH100001");
		// Applying a coupon switches the method to Alipay.
		assertChecked(layout, Payment.ALIPAY);
		paymentRow(pay, 0).performClick();
		// The member card conflicts with the coupon. The positive button is the "no" answer: it
		// keeps Alipay, and the remaining-amount row stays visible.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertChecked(layout, Payment.ALIPAY);
		assertEquals(View.VISIBLE, pay.findViewById(R.id.lay_order_remain).getVisibility());
		paymentRow(pay, 0).performClick();
		// The negative button is the "yes" answer: it drops the coupon, selects the card and hides
		// the remaining-amount row.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertChecked(layout, Payment.VIP_CARD);
		assertEquals(View.GONE, pay.findViewById(R.id.lay_order_remain).getVisibility());
	}

	/** 复用的行绑定到别的位置时，不改变用户的勾选，也不发校验请求 */
	@Test
	public void recycledCouponRowKeepsSelection() throws Exception {
		ActivityPayOrder pay = payOrder("10101");
		click(pay, R.id.lay_coupon_pay);
		ActivityPayByCoupon coupon = start(ActivityPayByCoupon.class, next(pay));
		ListView lv = coupon.findViewById(R.id.lv);
		waitUntil(() -> row(lv, "YH100002") != null);
		tap(lv, "YH100001");
		// The list wraps its adapter with header support, so the adapter is unwrapped to reach the
		// checked-coupon state.
		AdapterBindedCoupon adapter = (AdapterBindedCoupon) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// The shown-dialog count is taken before rebinding. An unchanged count afterwards shows
		// that rebinding opened no dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		View checked = row(lv, "YH100001");
		View unchecked = row(lv, "YH100002");
		// 勾选的行复用给未勾选的位置，未勾选的行复用给勾选的位置
		adapter.getView(1, checked, lv);
		adapter.getView(0, unchecked, lv);
		assertEquals(1, adapter.getCheckedCoupons().size());
		assertEquals("YH100001", adapter.getCheckedCoupons().get(0).getCouponId());
		// Each checkbox follows the checked state of its position, not the state its view held
		// before.
		assertTrue(((CheckBox) unchecked.findViewById(R.id.chk_used)).isChecked());
		assertFalse(((CheckBox) checked.findViewById(R.id.chk_used)).isChecked());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	// ---------------------------------------------------------------- 辅助

	/** 登录后下单（应用的下单请求，明天 19:30 的场次），再经 ActivityCtrl.gotoPayOrder 打开支付页 */
	private ActivityPayOrder payOrder(String seatNo) throws Exception {
		login();
		// This is the date one day from now followed by 1930, giving c1_h1_m1_<yyyyMMdd>1930.
		String plan = "c1_h1_m1_" + new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis() + 86400000L) + "1930";
		TicketOrder[] order = new TicketOrder[1];
		Query.OrderQuery.addTicketOrder(RuntimeEnvironment.getApplication(), PHONE, seatNo, "", plan,
				new AsyncHttpResponseHandler.SimpleHttpResponseHandler() {
					@Override
					public void onFinish(HttpResult result) {
						order[0] = JSONObject.parseObject(result.getData()).getObject("order", TicketOrder.class);
					}
				});
		waitUntil(() -> order[0] != null);
		// 选座页所做的：从一个页面打开支付页
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityCtrl.gotoPayOrder(from, order[0]);
		return start(ActivityPayOrder.class, next(from));
	}

	/** 经由抵用券页面勾选并提交，结果交回支付页 */
	private static void useCoupons(ActivityPayOrder pay, String... ids) throws Exception {
		click(pay, R.id.lay_coupon_pay);
		Intent intent = next(pay);
		ActivityPayByCoupon coupon = start(ActivityPayByCoupon.class, intent);
		ListView lv = coupon.findViewById(R.id.lv);
		for (String id : ids) {
			waitUntil(() -> row(lv, id) != null);
			tap(lv, id);
		}
		click(coupon, R.id.btn_commit);
		// The coupon screen's result code and intent are fed to the pay screen as if that screen
		// had finished.
		shadowOf(pay).receiveResult(intent, shadowOf(coupon).getResultCode(), shadowOf(coupon).getResultIntent());
	}

	/** 点列表中含该号码的行，等请求结束 */
	private static void tap(ListView lv, String no) throws Exception {
		row(lv, no).performClick();
		waitIdle();
	}

	/** 列表中含该号码的行，不在屏上时向下滚动去找 */
	private static View row(ListView lv, String no) {
		// Each outer pass scans the visible rows, then scrolls one position further. The scan is
		// bounded by getCount.
		for (int pos = 0; pos < lv.getCount(); pos++) {
			for (int i = 0; i < lv.getChildCount(); i++) {
				// Matching on "：" plus the number, as in "券号：YH100001", avoids matching numbers
				// that merely contain it.
				if (texts(lv.getChildAt(i)).contains("：" + no)) {
					return lv.getChildAt(i);
				}
			}
			lv.setSelection(pos);
			// Idling lets the list lay out the newly scrolled rows before the next scan.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return null;
	}

	/** 支付方式行：0 会员卡，1 支付宝 */
	private static View paymentRow(ActivityPayOrder pay, int index) {
		// The children of the payment layout are the method rows, in display order.
		return ((ViewGroup) pay.findViewById(R.id.lay_payment)).getChildAt(index);
	}

	private static void assertChecked(PaymentLayout layout, Payment payment) {
		assertEquals(payment, layout.getCheckedPayment());
		int count = 0;
		for (int i = 0; i < layout.getChildCount(); i++) {
			count += ((CheckBox) layout.getChildAt(i).findViewById(R.id.chk_payment)).isChecked() ? 1 : 0;
		}
		// Exactly one checkbox is checked when a method is selected, and none when it is null.
		assertEquals(payment == null ? 0 : 1, count);
	}

	/** 服务器列出的本用户订单号 */
	private static List<String> orderIds() throws Exception {
		List<String> ids = new ArrayList<>();
		boolean[] done = new boolean[1];
		// Only the first page of 10 orders is read, so this sees orders only up to that count.
		Query.OrderQuery.tickets(RuntimeEnvironment.getApplication(), 1, 10, new SimpleRespondListener<List<TicketOrder>>() {
			@Override
			public void onSuccess(List<TicketOrder> data) {
				for (TicketOrder o : data) {
					ids.add(o.getOrderId());
				}
				done[0] = true;
			}
		});
		waitUntil(() -> done[0]);
		return ids;
	}
}
