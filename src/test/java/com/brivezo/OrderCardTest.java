/*
 * Robolectric tests that drive the order list, order detail, member-card list, bind, detail,
 * unbind and charge screens, and the coupon list, against the test server from AppTestBase;
 * further tests make Query calls that have no screen. Every test except the resource-id check logs
 * in first. Orders are created through the app's own addTicketOrder request in order() and paid
 * with card 8800001 in pay(). Tests change server.data directly (cards, coupons, hall prices)
 * before they start or resume a screen. Async replies are awaited with waitUntil on view text or
 * on a value a callback writes, and launched intents are read back with next().
 */
package com.brivezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.adapter.AdapterTicketOrder;
import com.brivezo.jindian.R;
import com.brivezo.model.Cinema;
import com.brivezo.model.MemberCard;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.UserInfo;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.ui.ActivityCouponManager;
import com.brivezo.ui.ActivityMemberCardBind;
import com.brivezo.ui.ActivityMemberCardCharge;
import com.brivezo.ui.ActivityMemberCardDetail;
import com.brivezo.ui.ActivityMemberCardUnbind;
import com.brivezo.ui.ActivityMemberCards;
import com.brivezo.ui.ActivityOrderDetail;
import com.brivezo.ui.ActivityOrderManager;
import com.brivezo.ui.ActivityPayOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * 订单列表与详情、会员卡（列表、绑定、详情、解绑、充值）、优惠券列表、无页面的请求；
 * 以及分页列表的各页、订单详情的二维码与金额、资源 id 与已提交的 R 一致。
 */
public class OrderCardTest extends AppTestBase {

	// ---------------------------------------------------------------- 功能

	@Test
	public void ordersShowStatusOpenPayOrDetailAndReloadAfterPayment() throws Exception {
		login();
		// Plans 1 and 2 start ten minutes apart on the same hall. Only the first order is paid, so
		// the list should hold one paid row and one unpaid row.
		TicketOrder paid = order(plan("c1_h1", 1), "10101");
		pay(paid);
		TicketOrder unpaid = order(plan("c1_h1", 2), "10102");
		// The screen is built through a controller rather than start() so that the test can later
		// pause and resume it.
		ActivityController<ActivityOrderManager> c = Robolectric.buildActivity(ActivityOrderManager.class).setup();
		ActivityOrderManager a = c.get();
		ListView lv = a.findViewById(R.id.lv);
		View root = a.getWindow().getDecorView();
		// Rows exist only after the asynchronous list query answers, so the test waits until both
		// status texts are on screen.
		waitUntil(() -> find(root, "未支付") != null && find(root, "购票成功") != null);
		// 状态文字和颜色
		assertEquals(color(R.color.tcolor_order_status_normal), find(root, "未支付").getCurrentTextColor());
		assertEquals(color(R.color.tcolor_order_status_success), find(root, "购票成功").getCurrentTextColor());
		assertTrue(texts(root).contains("星际归途"));
		// 新的在前：未支付 → 支付页，其它 → 详情
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		assertEquals(ActivityPayOrder.class.getName(), next(a).getComponent().getClassName());
		lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
		Intent detail = next(a);
		assertEquals(ActivityOrderDetail.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the tapped order as a Serializable under extra_data. Comparing
		// order ids shows that the paid order was the one passed.
		assertEquals(paid.getOrderId(), ((TicketOrder) detail.getSerializableExtra("extra_data")).getOrderId());
		// 付款后回到列表：重新查询，未支付的变为购票成功
		pay(unpaid);
		// Resuming the screen triggers a fresh query. The wait then checks that no unpaid text
		// remains and that both rows show the success status.
		c.pause().resume();
		waitUntil(() -> find(root, "未支付") == null && texts(root).split("购票成功").length == 3);
	}

	@Test
	public void orderDetailShowsPaidOrderAndCallsService() throws Exception {
		login();
		// The order has two seats, so the money line should read unit price times 2: 40.0 × 2 =
		// 80.0.
		TicketOrder o = order(plan("c1_h1", 1), "10101,10102");
		pay(o);
		ActivityOrderDetail a = start(ActivityOrderDetail.class, detailIntent(o));
		waitUntil(() -> texts(a.getWindow().getDecorView()).contains("购票成功，取票码："));
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_qrcode).getVisibility());
		assertEquals("星际归途", text(a, R.id.tv_movie_name));
		assertEquals("光影国际影城（朝阳店）", text(a, R.id.tv_cinema_name));
		assertEquals("1排1座 1排2座", text(a, R.id.tv_seat_info));
		assertEquals("40.0元 X 2张 = 80.0元", text(a, R.id.tv_money));
		assertEquals(PHONE, text(a, R.id.tv_mobile));
		// The service button first shows a confirmation dialog. Only its positive button fires the
		// dial intent.
		click(a, R.id.btn_call_service);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Intent dial = next(a);
		// ACTION_DIAL only opens the dialer with the number filled in. It does not place the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008006688", dial.getDataString());
	}

	@Test
	public void memberCardsListOpensDetailOrShowsBindPrompt() throws Exception {
		login();
		ActivityMemberCards a = start(ActivityMemberCards.class);
		// The card number text appears only once the card list query has returned.
		waitUntil(() -> texts(a.getWindow().getDecorView()).contains("卡号：8800001"));
		assertTrue(texts(a.getWindow().getDecorView()).contains("光影金卡"));
		// While a bound card is listed, the not-bound prompt stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.lay_not_bind_club_card).getVisibility());
		ListView lv = a.findViewById(R.id.lv);
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent it = next(a);
		assertEquals(ActivityMemberCardDetail.class.getName(), it.getComponent().getClassName());
		assertEquals("8800001", ((MemberCard) it.getSerializableExtra("extra_data")).getCardNo());
		// 没有绑定的卡：显示绑定提示，点击去绑定
		serverCard("8800001").put("mobile", "");
		ActivityMemberCards b = start(ActivityMemberCards.class);
		waitUntil(() -> b.findViewById(R.id.lay_not_bind_club_card).getVisibility() == View.VISIBLE);
		click(b, R.id.lay_bind);
		assertEquals(ActivityMemberCardBind.class.getName(), next(b).getComponent().getClassName());
	}

	@Test
	public void bindCardWithCinemaAndCodeThenListReloads() throws Exception {
		login();
		// The list stays alive in a controller so that it can be resumed after binding and shown
		// to reload.
		ActivityController<ActivityMemberCards> list = Robolectric.buildActivity(ActivityMemberCards.class).setup();
		View listRoot = list.get().getWindow().getDecorView();
		waitUntil(() -> texts(listRoot).contains("光影金卡"));
		ActivityMemberCardBind a = start(ActivityMemberCardBind.class);
		type(a, R.id.edt_card_code, "8800002");
		type(a, R.id.edt_password, "654321");
		type(a, R.id.edt_phone, PHONE);
		// 需要选择影院：未选时提示
		click(a, R.id.btn_validcode);
		assertEquals("请选择影院", toast());
		click(a, R.id.btn_choose_cinema);
		Intent choose = next(a);
		// The chooser is opened in picking mode, which the extra_choose_cinema boolean flags.
		assertTrue(choose.getBooleanExtra("extra_choose_cinema", false));
		Cinema cinema = new Cinema();
		cinema.setCinemaId("c1");
		cinema.setCinemaName("光影国际影城（朝阳店）");
		// The chosen Cinema is handed back as the activity result under the same extra key the
		// chooser uses. The button then shows the cinema's name.
		shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("extra_choose_cinema", cinema));
		assertEquals("光影国际影城（朝阳店）", text(a, R.id.btn_choose_cinema));
		// 验证码与倒计时，计时中再次获取被拦下
		click(a, R.id.btn_validcode);
		// After the code is sent, the button becomes a countdown that starts at 60 seconds.
		waitUntil(() -> "60秒".equals(text(a, R.id.btn_validcode)));
		// A second tap while the countdown runs is blocked, and the test checks the blocking
		// toast.
		click(a, R.id.btn_validcode);
		assertEquals(a.getString(R.string.msg_validcode_blocked), toast());
		type(a, R.id.edt_validcode, server.validCode(PHONE, 12));
		click(a, R.id.btn_commit);
		waitUntil(a::isFinishing);
		assertEquals("会员卡已绑定", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Resuming the earlier list re-queries it, so the newly bound card's name appears.
		list.pause().resume();
		waitUntil(() -> texts(listRoot).contains("光影银卡"));
		// Advancing the main looper by 60 seconds runs the countdown to its end. The button then
		// shows its original text again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", text(a, R.id.btn_validcode));
	}

	@Test
	public void cardDetailShowsServerBalanceAndOpensUnbindAndCharge() throws Exception {
		login();
		// fluentPut returns the same object, so balance and points are both set on the live server
		// card.
		serverCard("8800001").fluentPut("balance", 321.5).put("point", 77);
		ActivityMemberCardDetail a = cardDetail();
		// The balance text stays empty until the detail query answers, so a non-empty value means
		// the answer has arrived.
		waitUntil(() -> text(a, R.id.tv_balance).length() > 0);
		assertEquals("321.5元", text(a, R.id.tv_balance));
		assertEquals("77分", text(a, R.id.tv_credits));
		assertEquals("光影金卡", text(a, R.id.tv_card_name));
		assertEquals("8800001", text(a, R.id.tv_card_code));
		// Validity is shown as a full date that ends at 23:59.
		assertTrue(text(a, R.id.tv_validity).matches("\\d{4}年\\d\\d月\\d\\d日 23:59"));
		// The action button on a bound card opens the unbind screen, with the card passed under
		// member_card.
		a.findViewById(R.id.btn_action).performClick();
		Intent unbind = next(a);
		assertEquals(ActivityMemberCardUnbind.class.getName(), unbind.getComponent().getClassName());
		assertEquals("8800001", ((MemberCard) unbind.getSerializableExtra("member_card")).getCardNo());
		click(a, R.id.btn_charge);
		Intent charge = next(a);
		assertEquals(ActivityMemberCardCharge.class.getName(), charge.getComponent().getClassName());
		// The charge screen receives the card with its balance as the string "321.5".
		assertEquals("321.5", ((MemberCard) charge.getSerializableExtra("member_card")).getBalance());
	}

	@Test
	public void unbindClosesDetailAndListReloads() throws Exception {
		login();
		ActivityController<ActivityMemberCards> list = Robolectric.buildActivity(ActivityMemberCards.class).setup();
		// The detail screen is opened from this list so that the list can later be resumed and
		// shown to reload.
		ActivityMemberCardDetail d = cardDetail(list.get());
		d.findViewById(R.id.btn_action).performClick();
		Intent it = next(d);
		ActivityMemberCardUnbind u = start(ActivityMemberCardUnbind.class, it);
		assertEquals("8800001", text(u, R.id.edt_card_code));
		type(u, R.id.edt_password, "123456");
		type(u, R.id.edt_phone, PHONE);
		click(u, R.id.btn_validcode);
		waitUntil(() -> "60秒".equals(text(u, R.id.btn_validcode)));
		type(u, R.id.edt_validcode, server.validCode(PHONE, 13));
		click(u, R.id.btn_commit);
		waitUntil(u::isFinishing);
		assertEquals("会员卡已解除绑定", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());
		// Delivering RESULT_OK from unbind to the detail screen makes the detail screen finish
		// itself.
		shadowOf(d).receiveResult(it, Activity.RESULT_OK, null);
		assertTrue(d.isFinishing());
		list.pause().resume();
		waitUntil(() -> list.get().findViewById(R.id.lay_not_bind_club_card).getVisibility() == View.VISIBLE);
		// Unbinding clears the card's mobile on the server. This is the same state that shows the
		// bind prompt.
		assertEquals("", serverCard("8800001").getString("mobile"));
	}

	@Test
	public void chargeByAlipayStandInFails() throws Exception {
		login();
		ActivityMemberCardDetail d = cardDetail();
		waitUntil(() -> text(d, R.id.tv_balance).length() > 0);
		click(d, R.id.btn_charge);
		ActivityMemberCardCharge a = start(ActivityMemberCardCharge.class, next(d));
		// The charge screen shows the balance and name that were carried in from the detail
		// screen.
		assertEquals("500元", text(a, R.id.tv_balance));
		assertEquals("光影金卡", text(a, R.id.tv_card_name));
		// 可选金额从会员卡的最低充值金额（100）起
		waitUntil(() -> a.findViewById(R.id.lay_charge_numbers).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.lay_charge_50).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_charge_100).getVisibility());
		// Committing before an amount is chosen is refused with a toast.
		click(a, R.id.btn_commit);
		assertEquals("请选择充值金额", toast());
		// Tapping the whole amount row checks its radio button.
		click(a, R.id.lay_charge_300);
		assertTrue(((RadioButton) a.findViewById(R.id.rbtn_charge_300)).isChecked());
		click(a, R.id.btn_commit);
		// The payment call fails, so an error dialog is shown and the charge screen stays open.
		waitUntil(() -> dialog() != null);
		assertEquals("支付失败。", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
		assertFalse(a.isFinishing());
	}

	@Test
	public void couponsListsBoundCoupons() throws Exception {
		login();
		ActivityCouponManager a = start(ActivityCouponManager.class);
		View root = a.getWindow().getDecorView();
		// The list is ready once the second preset coupon is shown.
		waitUntil(() -> texts(root).contains("券号：YH100002"));
		assertTrue(texts(root).contains("券号：YH100001"));
		assertTrue(texts(root).contains("40元通兑券"));
		// YH200001 exists on the server but is not bound to this user, so it is not listed.
		assertFalse(texts(root).contains("YH200001"));
	}

	@Test
	public void callsWithoutScreenReachServer() throws Exception {
		login();
		UserInfo info = new UserInfo();
		info.email = "u1@example.com";
		// A status of 0 means onSuccess ran. The check that follows shows the edit reached the
		// server's user record.
		assertEquals(0, status(l -> Query.UserQuery.edit(RuntimeEnvironment.getApplication(), info, l)));
		assertEquals("u1@example.com", ((JSONObject) server.data.getJSONArray("users").get(0)).getString("email"));
		TicketOrder o = order(plan("c1_h1", 1), "10101");
		assertEquals(0, status(l -> Query.CouponQuery.byOrder(RuntimeEnvironment.getApplication(), o.getOrderId(), l)));
		// An order id the server does not know fails with status 1.
		assertEquals(1, status(l -> Query.CouponQuery.byOrder(RuntimeEnvironment.getApplication(), "X1", l)));
		// checkValue answers with the raw JSON body, which is read here for its value field.
		JSONObject value = reply(h -> Query.CouponQuery.checkValue(RuntimeEnvironment.getApplication(), "YH200001", null, h));
		assertEquals(30, value.getIntValue("value"));
		JSONObject charge = reply(h -> Query.CouponQuery.checkCharge(RuntimeEnvironment.getApplication(), "YH200002", h));
		assertEquals(50, charge.getIntValue("value"));
		JSONObject expired = reply(h -> Query.CouponQuery.checkCharge(RuntimeEnvironment.getApplication(), "YH200003", h));
		// An expired coupon answers status 1, and the message names the coupon.
		assertEquals(1, expired.getIntValue("status"));
		assertEquals("券YH200003已过期", expired.getString("message"));
	}

	// ---------------------------------------------------------------- 规则

	/** 分页列表：第一页替换、后面的页追加、满页可继续、不满一页停止加载 */
	@Test
	public void pagedListFirstLaterAndLastPage() throws Exception {
		login();
		// The 20 extra coupons plus the two preset ones make 22. Pages of 10 therefore load 10
		// rows, then 20, then 22.
		addCoupons(20, "YH9");
		ActivityCouponManager a = start(ActivityCouponManager.class);
		ListView lv = a.findViewById(R.id.lv);
		waitUntil(() -> rows(lv) == 10);
		assertEquals("YH100001", couponAt(lv, 0));
		// Selecting the last position scrolls to the bottom, and that triggers loading the next
		// page.
		lv.setSelection(lv.getCount() - 1);
		waitUntil(() -> rows(lv) == 20);
		assertEquals("YH100001", couponAt(lv, 0));
		assertEquals("YH900008", couponAt(lv, 10));
		lv.setSelection(lv.getCount() - 1);
		// The third page holds only 2 rows, fewer than a full page, so paging should stop here.
		waitUntil(() -> rows(lv) == 22);
		// 不满一页：再滚到底也不再查询
		addCoupons(10, "YH8");
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// An unrelated request is sent and awaited. This gives any page query the scroll might
		// have sent time to answer before the row count is checked.
		reply(h -> Query.CouponQuery.checkValue(RuntimeEnvironment.getApplication(), "YH200001", null, h));
		assertEquals(22, rows(lv));
		// 下拉刷新：回到第一页，替换原有数据
		pull(lv);
		waitUntil(() -> rows(lv) == 10);
		assertEquals("YH100001", couponAt(lv, 0));
	}

	/** 订单详情：只有带取票码（已支付）的订单显示二维码；单价 X 张数 = 金额 */
	@Test
	public void orderDetailQrcodeOnlyWithTicketCodeAndMoneyText() throws Exception {
		login();
		// Three seats on plan c2_h1 at 35.0 each give 105.0.
		TicketOrder o = order(plan("c2_h1", 1), "10101,10102,10103");
		ActivityOrderDetail a = start(ActivityOrderDetail.class, detailIntent(o));
		waitUntil(() -> texts(a.getWindow().getDecorView()).contains("座位已锁定"));
		ImageView qr = a.findViewById(R.id.iv_qrcode);
		// The order is still unpaid and has no ticket code, so the QR code is hidden.
		assertEquals(View.GONE, qr.getVisibility());
		assertEquals("35.0元 X 3张 = 105.0元", text(a, R.id.tv_money));
		pay(o);
		// Pulling to refresh reloads the detail, which now has a ticket code.
		pull(a.findViewById(R.id.lv));
		waitUntil(() -> qr.getVisibility() == View.VISIBLE);
		assertNotNull(qr.getDrawable());
		assertTrue(text(a, R.id.tv_order_message).startsWith("购票成功"));
		// 除不尽的单价保留两位小数
		server.data.getJSONArray("cinemas").getJSONObject(1).getJSONArray("halls").getJSONObject(0).put("price", 100.0 / 3);
		ActivityOrderDetail b = start(ActivityOrderDetail.class, detailIntent(order(plan("c2_h1", 2), "10101,10102,10103")));
		waitUntil(() -> texts(b.getWindow().getDecorView()).contains("座位已锁定"));
		assertEquals("33.33元 X 3张 = 100.0元", text(b, R.id.tv_money));
	}

	/** 订单列表：复用的行换成没有场次的订单时，不留上一单的影片、影院和场次 */
	@Test
	public void recycledOrderRowWithoutPlanKeepsNoEarlierText() throws Exception {
		login();
		AdapterTicketOrder adapter = new AdapterTicketOrder(start(ActivityOrderManager.class));
		// The second order is an empty TicketOrder with no plan, so its movie, cinema and plan
		// texts have nothing to show.
		adapter.setData(Arrays.asList(order(plan("c1_h1", 1), "10101"), new TicketOrder()));
		View row = adapter.getView(0, null, null);
		assertTrue(texts(row).contains("星际归途"));
		// The adapter reuses the convertView it is given and returns the same instance, so
		// leftover text would show.
		assertSame(row, adapter.getView(1, row, null));
		for (int id : new int[] {R.id.tv_movie_name, R.id.tv_cinema_name, R.id.tv_plan_info}) {
			assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
		}
	}

	/** aapt 生成的 R.txt 里的每个符号，在已提交的 R 中有同名字段时 id 相同 */
	@Test
	public void resourceIdsMatchCommittedR() throws Exception {
		// This maps each R nested class by simple name (color, id, styleable and so on) so that
		// lines in R.txt can find their field.
		Map<String, Class<?>> types = new HashMap<>();
		for (Class<?> c : R.class.getDeclaredClasses()) {
			types.put(c.getSimpleName(), c);
		}
		int checked = 0;
		// The R.txt path comes from the aapt.rtxt system property. The test cannot run without it.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("aapt.rtxt")))) {
			// 形如 "int color black 0x7f060008" 或 "int[] styleable X { 0x.., 0x.. }"
			String[] p = line.split(" ", 4);
			Class<?> type = types.get(p[1]);
			Field f = null;
			try {
				f = type == null ? null : type.getField(p[2]);
			} catch (NoSuchFieldException e) {
				// 已提交的 R 没有这个符号
			}
			// Symbols that the committed R does not declare are skipped, not counted as failures.
			if (f == null) {
				continue;
			}
			if ("int[]".equals(p[0])) {
				// Braces and spaces are stripped: "{ 0x1, 0x2 }" becomes "0x1,0x2". An empty "{ }"
				// becomes "" and yields zero items, because "".split would give one empty item
				// that decode rejects.
				String body = p[3].replaceAll("[{} ]", "");
				String[] items = body.isEmpty() ? new String[0] : body.split(",");
				int[] ids = new int[items.length];
				for (int i = 0; i < items.length; i++) {
					// Integer.decode reads the 0x prefix, and ids such as 0x7f060008 fit in an
					// int.
					ids[i] = Integer.decode(items[i]);
				}
				assertArrayEquals(line, ids, (int[]) f.get(null));
			} else {
				assertEquals(line, Integer.decode(p[3]).intValue(), f.getInt(null));
			}
			checked++;
		}
		// More than 100 symbols must have been compared, so an R.txt that barely overlaps with R
		// cannot pass with almost nothing checked.
		assertTrue("比较的符号太少：" + checked, checked > 100);
	}

	// ---------------------------------------------------------------- 辅助

	/** 明天此时之后第 n 个 10 分钟开场的场次号，如 c1_h1_m1_202403051430 */
	private static String plan(String cinemaHall, int n) {
		// 86400000 ms is one day and 600000 ms is ten minutes. With n = 2 the start is 24 h 20 min
		// from now, formatted to the minute.
		long start = System.currentTimeMillis() + 86400000L + n * 600000L;
		return cinemaHall + "_m1_" + new SimpleDateFormat("yyyyMMddHHmm").format(start);
	}

	/** 经由应用的下单请求下单（座位号以逗号分隔） */
	private TicketOrder order(String planId, String seatNo) throws Exception {
		JSONObject r = reply(h -> Query.OrderQuery.addTicketOrder(RuntimeEnvironment.getApplication(), PHONE, seatNo, "", planId, h));
		// The order must come back with status 0. The whole reply is used as the failure message.
		assertEquals(r.toJSONString(), 0, r.getIntValue("status"));
		return r.getObject("order", TicketOrder.class);
	}

	/** 用预置会员卡 8800001 支付订单 */
	private static void pay(TicketOrder o) throws Exception {
		assertEquals(0, status(l -> Query.OrderQuery.payByMemberCard(RuntimeEnvironment.getApplication(),
				o.getOrderId(), "8800001", "123456", l)));
	}

	/** 请求结果的状态：成功为 0，否则为失败的状态码 */
	private static int status(Consumer<IRespondListener<Void>> query) throws Exception {
		// MIN_VALUE marks "no answer yet". Success writes 0 and failure writes the server's
		// status, and either one ends the wait.
		int[] s = {Integer.MIN_VALUE};
		query.accept(new SimpleRespondListener<Void>() {
			@Override
			public void onSuccess(Void data) {
				s[0] = 0;
			}

			@Override
			public void onFailure(int status, String message, HttpResult result) {
				s[0] = status;
			}
		});
		waitUntil(() -> s[0] != Integer.MIN_VALUE);
		return s[0];
	}

	/** 直接取应答的 JSON */
	private static JSONObject reply(Consumer<AsyncHttpResponseHandler> query) throws Exception {
		// A one-slot array lets the anonymous handler store the result that the waiting lambda
		// reads.
		HttpResult[] r = new HttpResult[1];
		query.accept(new AsyncHttpResponseHandler() {
			@Override
			public void onFinish(HttpResult result) {
				r[0] = result;
			}
		});
		waitUntil(() -> r[0] != null);
		// The reply data is parsed as a JSON object, so callers can read status, message or any
		// other field.
		return JSON.parseObject(r[0].getData());
	}

	private static Intent detailIntent(TicketOrder o) {
		return new Intent(RuntimeEnvironment.getApplication(), ActivityOrderDetail.class).putExtra("extra_data", o);
	}

	/**
	 * The returned JSONObject is the live entry in server.data, so editing it changes later server
	 * answers. It is null when no card matches.
	 */
	private JSONObject serverCard(String no) {
		for (Object c : server.data.getJSONArray("cards")) {
			if (no.equals(((JSONObject) c).getString("cardNo"))) {
				return (JSONObject) c;
			}
		}
		return null;
	}

	/** 给预置用户绑定 n 张新券，券号 prefix + 5 位序号 */
	private void addCoupons(int n, String prefix) {
		JSONArray coupons = server.data.getJSONArray("coupons");
		for (int i = 0; i < n; i++) {
			// JSONObject(true) keeps insertion order. "%05d" pads the index, so i = 8 with prefix
			// YH9 gives YH900008.
			coupons.add(new JSONObject(true).fluentPut("couponId", prefix + String.format("%05d", i))
					.fluentPut("title", "5元代金券").fluentPut("value", 5).fluentPut("endDays", 10)
					.fluentPut("mobile", PHONE).fluentPut("used", false));
		}
	}

	/** 会员卡列表里点第一张卡打开的详情页 */
	private static ActivityMemberCardDetail cardDetail() throws Exception {
		return cardDetail(start(ActivityMemberCards.class));
	}

	private static ActivityMemberCardDetail cardDetail(ActivityMemberCards list) throws Exception {
		ListView lv = list.findViewById(R.id.lv);
		waitUntil(() -> rows(lv) > 0);
		// The position is offset by the header count so that it hits the first card row.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		return start(ActivityMemberCardDetail.class, next(list));
	}

	/** 列表的数据行数（不含头尾） */
	private static int rows(ListView lv) {
		// Header and footer views are counted by getCount, so they are taken out here.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static String couponAt(ListView lv, int row) {
		// The row index is shifted past the headers before the list's item is read as a Coupon.
		return ((com.brivezo.model.Coupon) lv.getItemAtPosition(lv.getHeaderViewsCount() + row)).getCouponId();
	}
}
