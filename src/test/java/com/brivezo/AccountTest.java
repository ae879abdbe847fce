/*
 * Robolectric tests that drive the account screens (login, registration, password recovery,
 * password change and the account page) against the per-test stub server. Each test types into
 * views and clicks, then waits on toasts, finishing activities, started intents or the UserManager
 * login state. Helpers check that blocked input never shows a progress dialog, meaning no request
 * went out. Verification codes are read back from the stub server. The countdown and
 * session-expiry tests advance the main looper clock or change server data to reach time-dependent
 * states.
 */
package com.brivezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.brivezo.core.UserManager;
import com.brivezo.jindian.R;
import com.brivezo.net.RequestWrapper;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.ui.ActivityAccount;
import com.brivezo.ui.ActivityChangePassword;
import com.brivezo.ui.ActivityCouponManager;
import com.brivezo.ui.ActivityFindPassword;
import com.brivezo.ui.ActivityLogin;
import com.brivezo.ui.ActivityMemberCards;
import com.brivezo.ui.ActivityOrderManager;
import com.brivezo.ui.ActivityRegister;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * 登录、注册、找回密码、修改密码、账户；以及输入校验、验证码倒计时、登录过期。
 */
public class AccountTest extends AppTestBase {
	private static final String NEW_PHONE = "13700137000";
	private static final String NEW_PASSWORD = "654321";

	/** 错误密码显示服务器的提示；正确密码登录、记住号码、返回 OK；注册和找回密码的入口 */
	@Test
	public void loginScreen() throws Exception {
		ActivityLogin act = start(ActivityLogin.class);
		// Each next() call consumes one started intent, so the two entry clicks are checked in the
		// order they were made.
		click(act, R.id.lay_register);
		assertEquals(ActivityRegister.class.getName(), next(act).getComponent().getClassName());
		click(act, R.id.lay_find_password);
		assertEquals(ActivityFindPassword.class.getName(), next(act).getComponent().getClassName());

		type(act, R.id.edt_phone, PHONE);
		type(act, R.id.edt_password, NEW_PASSWORD);
		click(act, R.id.btn_login);
		// The toast text comes from the server's reply, so the test polls until the callback has
		// run on the main looper.
		waitUntil(() -> "用户名或密码错误".equals(toast()));
		assertFalse(UserManager.isLogin());
		assertFalse(act.isFinishing());

		type(act, R.id.edt_password, PASSWORD);
		click(act, R.id.btn_login);
		waitUntil(act::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertTrue(UserManager.isLogin());
		// A fresh login screen prefilled with the phone shows that the number was remembered after
		// a successful login.
		assertEquals(PHONE, text(start(ActivityLogin.class), R.id.edt_phone));
	}

	/** 新号码取验证码后开始60秒倒计时；两次密码不同提示；注册后已登录并返回 OK */
	@Test
	public void registerScreen() throws Exception {
		ActivityRegister act = start(ActivityRegister.class);
		requestCode(act, NEW_PHONE);
		assertEquals("60秒", text(act, R.id.btn_validcode));
		type(act, R.id.edt_password, PASSWORD);
		type(act, R.id.edt_confirm_password, NEW_PASSWORD);
		// Reads the code the stub server issued for this phone instead of hardcoding one.
		type(act, R.id.edt_validcode, server.validCode(NEW_PHONE, 1));
		click(act, R.id.btn_commit);
		assertEquals("两次输入的密码不一致", toast());
		// The mismatch is caught locally before any request, so no progress dialog is showing.
		assertNoRequest();

		type(act, R.id.edt_confirm_password, PASSWORD);
		click(act, R.id.btn_commit);
		waitUntil(act::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals(NEW_PHONE, UserManager.getUserName());
	}

	/** 预置用户找回密码后已登录，之后在登录页用新密码登录 */
	@Test
	public void findPasswordScreen() throws Exception {
		ActivityFindPassword act = start(ActivityFindPassword.class);
		requestCode(act, PHONE);
		type(act, R.id.edt_new_password, NEW_PASSWORD);
		type(act, R.id.edt_confirm_password, NEW_PASSWORD);
		type(act, R.id.edt_validcode, server.validCode(PHONE, 2));
		click(act, R.id.btn_commit);
		waitUntil(act::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertTrue(UserManager.isLogin());

		UserManager.logout();
		ActivityLogin login = start(ActivityLogin.class);
		type(login, R.id.edt_phone, PHONE);
		type(login, R.id.edt_password, NEW_PASSWORD);
		click(login, R.id.btn_login);
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	/** 原密码错误显示服务器提示；修改成功后以新密码重新登录（新会话） */
	@Test
	public void changePasswordScreen() throws Exception {
		login();
		String oldToken = UserManager.getToken();
		ActivityChangePassword act = start(ActivityChangePassword.class);
		type(act, R.id.edt_old_password, "111111");
		type(act, R.id.edt_new_password, NEW_PASSWORD);
		type(act, R.id.edt_confirm_password, NEW_PASSWORD);
		click(act, R.id.btn_commit);
		waitUntil(() -> "原密码错误".equals(toast()));
		assertFalse(act.isFinishing());

		type(act, R.id.edt_old_password, PASSWORD);
		click(act, R.id.btn_commit);
		waitUntil(act::isFinishing);
		assertEquals("密码已更新", toast());
		assertTrue(UserManager.isLogin());
		// A successful change yields a new token, and so a new session, while the user stays
		// logged in.
		assertNotEquals(oldToken, UserManager.getToken());
		// Changing the password finishes the screen without opening another one.
		assertNull(next(act));
	}

	/** 未登录时打开登录页，取消登录则关闭；各行打开对应页面；客服电话确认后拨号；退出登录确认后登出 */
	@Test
	public void accountScreen() throws Exception {
		ActivityAccount guest = start(ActivityAccount.class);
		assertEquals(ActivityLogin.class.getName(), next(guest).getComponent().getClassName());
		ShadowActivity.IntentForResult req = shadowOf(guest).getNextStartedActivityForResult();
		// The login screen is started for a result; a canceled result must close the account page.
		assertEquals(102, req.requestCode);
		shadowOf(guest).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
		assertTrue(guest.isFinishing());

		login();
		ActivityAccount act = start(ActivityAccount.class);
		assertNull(next(act));
		int[] rows = {R.id.lay_change_password, R.id.lay_club_card, R.id.lay_coupon_manager, R.id.lay_order};
		Class<?>[] screens = {ActivityChangePassword.class, ActivityMemberCards.class,
				ActivityCouponManager.class, ActivityOrderManager.class};
		// rows[i] is paired with screens[i], so the two arrays must keep the same length and
		// order.
		for (int i = 0; i < rows.length; i++) {
			click(act, rows[i]);
			assertEquals(screens[i].getName(), next(act).getComponent().getClassName());
		}

		click(act, R.id.lay_service_phone);
		// Dialing only happens after the confirmation dialog's positive button is pressed.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Intent dial = next(act);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008006688", dial.getDataString());

		assertEquals("退出登录", text(act, R.id.btn_logout));
		click(act, R.id.btn_logout);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(UserManager.isLogin());
		assertTrue(act.isFinishing());
	}

	/** 输入校验：手机号、空密码、短密码（1/2/3个输入框都查）、空验证码各有提示，且不发请求 */
	@Test
	public void verifyChecksBlockRequests() throws Exception {
		ActivityLogin login = start(ActivityLogin.class);
		// The messages are checked in the order the screen validates: empty phone, malformed
		// phone, empty password, short password. Each blocked() call also asserts that no request
		// started.
		blocked(login, R.id.btn_login, "请输入手机号码");
		// Ten digits, one short of a full number, so the format check fires rather than the empty
		// check.
		type(login, R.id.edt_phone, "1380013800");
		blocked(login, R.id.btn_login, "请输入正确的手机号码");
		type(login, R.id.edt_phone, PHONE);
		blocked(login, R.id.btn_login, "请输入密码");
		type(login, R.id.edt_password, "12345");
		blocked(login, R.id.btn_login, "密码长度不能少于6位");
		assertFalse(UserManager.isLogin());

		// 注册：确认密码过短（第二个框），先于“不一致”提示；验证码为空
		ActivityRegister reg = start(ActivityRegister.class);
		type(reg, R.id.edt_phone, NEW_PHONE);
		type(reg, R.id.edt_password, PASSWORD);
		type(reg, R.id.edt_confirm_password, "12345");
		blocked(reg, R.id.btn_commit, "密码长度不能少于6位");
		type(reg, R.id.edt_confirm_password, PASSWORD);
		blocked(reg, R.id.btn_commit, "请输入验证码");

		// 修改密码：第三个框过短
		login();
		ActivityChangePassword cp = start(ActivityChangePassword.class);
		type(cp, R.id.edt_old_password, PASSWORD);
		type(cp, R.id.edt_new_password, NEW_PASSWORD);
		type(cp, R.id.edt_confirm_password, "65432");
		blocked(cp, R.id.btn_commit, "密码长度不能少于6位");
		assertFalse(cp.isFinishing());
	}

	/** 验证码倒计时按手机号：同号计时中再取被拦，换号可取，60秒后复位，回到页面恢复倒计时显示 */
	@Test
	public void countDownPerPhone() throws Exception {
		ActivityController<ActivityRegister> ctrl = Robolectric.buildActivity(ActivityRegister.class).setup();
		ActivityRegister act = ctrl.get();
		requestCode(act, NEW_PHONE);
		String code = server.validCode(NEW_PHONE, 1);
		// Advances the looper clock by 10 seconds; the regex accepts 50 or 51 seconds, so either
		// rounding of the first tick passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(text(act, R.id.btn_validcode).matches("5[01]秒"));
		blocked(act, R.id.btn_validcode, act.getString(R.string.msg_validcode_blocked));
		// The unchanged code on the server shows that the blocked click sent nothing.
		assertEquals(code, server.validCode(NEW_PHONE, 1));

		// 另一个号码可以获取
		requestCode(act, "13700137001");
		// A different phone starts its own full 60-second countdown while the first phone's
		// countdown is still running.
		assertEquals("60秒", text(act, R.id.btn_validcode));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", text(act, R.id.btn_validcode));
		// After the reset the same phone can request again, which starts the new countdown that
		// the rest of the test measures.
		requestCode(act, "13700137001");

		// 离开页面再打开：同一号码仍被挡住，按钮恢复为剩余秒数
		ctrl.pause().stop().destroy();
		// 20 seconds pass with no activity alive; the reopened page can only show the countdown if
		// its state lives outside the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		ActivityRegister again = start(ActivityRegister.class);
		// The reopened page shows the default label until a phone with a running countdown is
		// entered and requested.
		assertEquals("获取验证码", text(again, R.id.btn_validcode));
		type(again, R.id.edt_phone, "13700137001");
		blocked(again, R.id.btn_validcode, again.getString(R.string.msg_validcode_blocked));
		// 60 seconds minus the 20 that elapsed leaves 40.
		assertEquals("40秒", text(again, R.id.btn_validcode));
	}

	/** 会话过期：会员服务器答状态3，isLoginExpired 认出；原密码错误（状态1）不算过期 */
	@Test
	public void staleSession() throws Exception {
		login();
		HttpResult[] res = new HttpResult[1];
		// A wrong old password gets status 1 from the server, which isLoginExpired must not treat
		// as expiry.
		changePassword("111111", res);
		assertEquals(1, res[0].getStatus());
		assertFalse(RequestWrapper.isLoginExpired(res[0]));

		// Zero-minute sessions plus a wait of a few milliseconds make the current token stale on
		// the server.
		server.data.put("sessionMinutes", 0);
		long t = System.currentTimeMillis();
		waitUntil(() -> System.currentTimeMillis() > t + 2);
		changePassword(PASSWORD, res);
		assertEquals(3, res[0].getStatus());
		assertTrue(RequestWrapper.isLoginExpired(res[0]));
	}

	// ---------------------------------------------------------------- 辅助

	private void changePassword(String old, HttpResult[] res) throws Exception {
		// Reset so that waitUntil waits for this call's answer and not an earlier one; the
		// one-element array is a holder the listener can write to from inside the anonymous class.
		res[0] = null;
		Query.UserQuery.changePassword(RuntimeEnvironment.getApplication(), old, NEW_PASSWORD,
				new SimpleRespondListener<Void>() {
					@Override
					public void onSuccess(Void v) {
						// Success is recorded as a status-0 result, so callers can read a status
						// in either case.
						res[0] = new HttpResult(0, "", "");
					}

					@Override
					public void onFailure(int status, String error, HttpResult result) {
						res[0] = result;
					}
				});
		waitUntil(() -> res[0] != null);
	}

	/** 输入号码并获取验证码，等到发送成功 */
	private void requestCode(Activity act, String phone) throws Exception {
		// Cleared first so that an earlier success toast can't satisfy the check below.
		ShadowToast.reset();
		type(act, R.id.edt_phone, phone);
		click(act, R.id.btn_validcode);
		// Waits for the progress dialog to close, which marks the end of the request.
		waitIdle();
		assertEquals(act.getString(R.string.status_validcode_success), toast());
	}

	/** 点击后出现该提示，且没有发出请求（没有进度框） */
	private static void blocked(Activity act, int button, String message) {
		ShadowToast.reset();
		click(act, button);
		assertEquals(message, toast());
		assertNoRequest();
	}

	private static void assertNoRequest() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Passes when no dialog was ever shown (null is not a ProgressDialog), or when the latest
		// dialog is another kind or already dismissed.
		assertFalse(d instanceof ProgressDialog && d.isShowing());
	}
}
