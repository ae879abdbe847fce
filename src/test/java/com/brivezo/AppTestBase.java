/*
 * Shared base for the app tests. Before each test it starts a stub HTTP server on a free port,
 * points the app's static server URLs at it and resets static refresh flags; after the test it
 * stops the server. The static helpers drive the UI synchronously: they perform clicks, set text
 * and synthesize touches and key events, then idle the main looper so posted work runs. waitUntil
 * polls for results of network calls that finish on other threads and post back to the main
 * looper.
 */
package com.brivezo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivezo.app.MovieApp;
import com.brivezo.core.Preferences;
import com.brivezo.core.UserManager;
import com.brivezo.model.Area;
import com.brivezo.net.query.Query;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * 测试基类：每个测试启动一个新的模拟服务器（空闲端口），应用的服务器地址指向它。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** 预置用户（stubs/data.json） */
	protected static final String PHONE = "13800138000";
	protected static final String PASSWORD = "123456";

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the OS pick a free port, which port() then reports for building the base
		// URL.
		server = StubServer.start(0);
		String base = "http://127.0.0.1:" + server.port();
		MovieApp.sServerCias = base + "/cias";
		MovieApp.sServerBuyMember = base + "/member";
		MovieApp.sServerKota = base + "/kota";
		// These static flags outlive a single activity, so they are reset so that each test starts
		// with them false.
		MovieApp.sRefreshOrderList = false;
		MovieApp.sRefreshMembercardList = false;
		MovieApp.sSelectedCityChanged = false;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** 运行主线程消息直到条件成立（网络回调在主线程执行） */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Ten-second deadline; when it passes, the assertion fails with the timeout message.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs the callbacks that network threads have posted; the short sleep gives
			// those threads time to progress between checks.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("等待超时", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** 等待进度框消失（请求结束） */
	protected static void waitIdle() throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// True when no dialog was shown, when the latest dialog is not a progress dialog,
				// or when it has been dismissed.
				return !(d instanceof ProgressDialog) || !d.isShowing();
			}
		});
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 用户打开的下一个页面 */
	protected static Intent next(Activity activity) {
		// Consumes the intent: successive calls return later started activities, and null once
		// none remain.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 最近显示的提示框（不含进度框） */
	protected static AlertDialog dialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog d = dialogs.get(i);
			// ProgressDialog is itself an AlertDialog, so it is excluded explicitly; searching
			// from the end returns the newest showing dialog.
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	protected static void clickDialog(int which) {
		// Needs a showing alert dialog; if dialog() returns null, this line throws.
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity activity, int id) {
		// The click is delivered directly and the looper is idled, so work posted by the handler
		// has run when this returns.
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 按设备返回键 */
	protected static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets the text directly, without key events.
	 */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 页面上所有可见文字 */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Skips invisible and gone views together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Depth-first, parents before children, one line per non-empty text: a name view followed
		// by an address view gives the name, a newline, the address and a newline.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	protected static void selectCity(String id, String name) {
		Preferences.saveSelectedArea(new Area().setCityId(id).setCityName(name));
	}

	/** 以预置用户登录（经由应用的登录请求） */
	protected static void login() throws Exception {
		// Goes through the app's own login request with no listener, then waits for UserManager to
		// report the login.
		Query.UserQuery.login(RuntimeEnvironment.getApplication(), PHONE, PASSWORD, null);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UserManager.isLogin();
			}
		});
	}

	/** 滚到列表顶部，下拉后松手 */
	protected static void pull(ListView lv) {
		// Scrolls up by half the list height per step, at most 50 steps, until the first item sits
		// fully at the top; the list needs at least one visible child.
		for (int i = 0; i < 50 && (lv.getFirstVisiblePosition() > 0 || lv.getChildAt(0).getTop() < 0); i++) {
			lv.scrollListBy(-lv.getHeight() / 2);
		}
		long t = SystemClock.uptimeMillis();
		float x = lv.getWidth() / 2f;
		// Down at y=10, moves to 200 and 400, up at 400: a 390-pixel downward drag from near the
		// top, with every event stamped at the same time.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400},
				{MotionEvent.ACTION_UP, 400}}) {
			MotionEvent ev = MotionEvent.obtain(t, t, e[0], x, e[1], 0);
			lv.onTouchEvent(ev);
			ev.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static int color(int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	/** 文字等于 text 的可见 TextView */
	protected static TextView find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// contentEquals compares CharSequence contents, so styled texts match too; the first
		// visible match in depth-first order is returned.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
