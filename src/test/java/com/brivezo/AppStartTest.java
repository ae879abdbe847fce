/*
 * Walks the launch flow with Robolectric. After one second of looper time the loading screen
 * starts the home screen and finishes. With no city chosen, the home screen opens city selection
 * on top, and the test waits until the stub server's city list shows there. Setting the
 * start.print system property prints the reached screen's title and texts.
 */
package com.brivezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brivezo.ui.ActivityChooseCity;
import com.brivezo.ui.ActivityHome;
import com.brivezo.ui.ActivityLoading;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * 从启动页进入首页；未选城市时首页之上打开选择城市。
 * 也是 README 的启动命令（-Dstart.print=true 时打印所到页面的标题和文字）。
 */
public class AppStartTest extends AppTestBase {

	@Test
	public void launcherOpensHomeThenChooseCity() throws Exception {
		ActivityLoading loading = start(ActivityLoading.class);
		// Nothing is started before the looper clock advances.
		assertEquals(null, next(loading));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent home = next(loading);
		assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
		assertTrue(loading.isFinishing());

		ActivityController<ActivityHome> homeCtrl = Robolectric.buildActivity(ActivityHome.class, home).setup();
		Intent city = next(homeCtrl.get());
		assertEquals(ActivityChooseCity.class.getName(), city.getComponent().getClassName());

		ActivityChooseCity choose = start(ActivityChooseCity.class, city);
		// The city names arrive from the stub server, so the test polls until one is on screen.
		waitUntil(() -> texts(choose.getWindow().getDecorView()).contains("北京"));
		if (Boolean.getBoolean("start.print")) {
			System.out.println("== " + choose.getTitle() + " ==\n" + texts(choose.getWindow().getDecorView()));
		}
	}
}
