/*
 * Robolectric tests for the cinema and seat-booking screens, run against the stub server on a
 * fixed 480x800 dp screen. Page tests open screens with intents carrying cinemas and movies parsed
 * from the stub server's own data, then check texts and started intents. Rule tests cover distance
 * sorting after a simulated GPS fix, show-time filtering and ordering through a proxy that
 * reverses the server's order, seat limits, lover-seat pairs, tap geometry and server-side seat
 * locking. Seat taps are computed from SeatView's private layout fields, read by reflection after
 * a forced draw.
 */
package com.brivezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.MapView;
import com.brivezo.adapter.AdapterFragmentPlan;
import com.brivezo.app.MovieApp;
import com.brivezo.jindian.R;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.Cinema;
import com.brivezo.model.data.ChooseSeatExtra;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.Plan;
import com.brivezo.ui.ActivityChooseCity;
import com.brivezo.ui.ActivityChooseSeat;
import com.brivezo.ui.ActivityCinemaDetail;
import com.brivezo.ui.ActivityCinemaMap;
import com.brivezo.ui.ActivityCinemaMovie;
import com.brivezo.ui.ActivityCinemas;
import com.brivezo.ui.ActivityLogin;
import com.brivezo.ui.ActivityMovieDetail;
import com.brivezo.ui.ActivityMoviePlans;
import com.brivezo.ui.ActivityPayOrder;
import com.brivezo.widget.seat.Seat;
import com.brivezo.widget.seat.SeatView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 影院列表、影院详情、影院地图、影院影片、排期、选座；以及距离排序、排期规则、座位图的规则和服务器锁座。
 */
@Config(qualifiers = "w480dp-h800dp")
public class CinemaSeatTest extends AppTestBase {

	// ---------------------------------------------------------------- 页面

	/** 所选城市的影院；页脚 → 选择城市；点影院 → 详情 / 排期（给了影片）/ 返回影院（选择模式） */
	@Test
	public void cinemasListFooterAndTapModes() throws Exception {
		selectCity("1", "北京");
		ActivityCinemas act = start(ActivityCinemas.class);
		// Waits until the list has rows other than headers and footers.
		ListView lv = waitList(act.findViewById(R.id.lv));
		String all = texts(act.getWindow().getDecorView());
		assertTrue(all, all.contains("光影国际影城（朝阳店）\n北京市朝阳区建国路88号5层") && all.contains("星河影城（海淀店）"));
		// A cinema from another city must be filtered out by the selected city.
		assertFalse(all, all.contains("浦江影城"));
		// 页脚 → 选择城市
		lv.getChildAt(lv.getChildCount() - 1).performClick();
		opened(act, ActivityChooseCity.class);
		// 点影院 → 影院详情
		clickItem(lv, 0);
		Intent detail = opened(act, ActivityCinemaDetail.class);
		assertEquals("c1", cinemaId(detail, "extra_data"));
		// 给了影片 → 该影院的排期
		Intent withMovie = new Intent(act, ActivityCinemas.class).putExtra(ActivityCinemas.EXTRA_MOVIE, movie());
		ActivityCinemas act2 = start(ActivityCinemas.class, withMovie);
		clickItem(waitList(act2.findViewById(R.id.lv)), 1);
		Intent plans = opened(act2, ActivityMoviePlans.class);
		assertEquals("m1", ((Movie) plans.getSerializableExtra("extra_data")).getMovieId());
		assertEquals("c2", cinemaId(plans, ActivityMoviePlans.EXTRA_CINEMA));
		// 选择影院 → 返回所选影院
		ActivityCinemas act3 = start(ActivityCinemas.class,
				new Intent(act, ActivityCinemas.class).putExtra(ActivityCinemas.EXTRA_CHOOSE_CINEMA, true));
		clickItem(waitList(act3.findViewById(R.id.lv)), 0);
		// In choose mode the tap returns the cinema as the result and finishes instead of opening
		// another screen.
		assertTrue(act3.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act3).getResultCode());
		Cinema chosen = (Cinema) shadowOf(act3).getResultIntent().getSerializableExtra(ActivityCinemas.EXTRA_CHOOSE_CINEMA);
		assertEquals("c1", chosen.getCinemaId());
	}

	/** 影院名、地址、介绍；地图 → 影院地图；订票 → 影院影片 */
	@Test
	public void cinemaDetailShowsCinemaAndOpensMapAndMovies() {
		ActivityCinemaDetail act = start(ActivityCinemaDetail.class, withCinema(ActivityCinemaDetail.class, cinema()));
		assertEquals("光影国际影城（朝阳店）", text(act, R.id.tv_cinema_name));
		assertEquals("北京市朝阳区建国路88号5层", text(act, R.id.tv_cinema_address));
		assertEquals("拥有6个影厅，其中IMAX厅1个，停车方便。", text(act, R.id.tv_cinema_intro));
		click(act, R.id.btn_cinema_map);
		Intent map = opened(act, ActivityCinemaMap.class);
		assertEquals("c1", cinemaId(map, "extra_data"));
		click(act, R.id.btn_buy_ticket);
		Intent movies = opened(act, ActivityCinemaMovie.class);
		assertEquals("c1", cinemaId(movies, "extra_data"));
	}

	/** 影院名、地址、地图标注；拨号要确认；导航带经纬度；没有电话/经纬度时提示 */
	@Test
	public void cinemaMapMarkerCallRouteAndMissingData() {
		ActivityCinemaMap act = start(ActivityCinemaMap.class, withCinema(ActivityCinemaMap.class, cinema()));
		assertEquals("光影国际影城（朝阳店）", text(act, R.id.tv_cinema_name));
		assertEquals("北京市朝阳区建国路88号5层", text(act, R.id.tv_cinema_address));
		MapView map = act.findViewById(R.id.map);
		assertEquals(1, map.getMarkerCount());
		assertEquals("光影国际影城（朝阳店）", map.getMarkerTitle(0));
		// 打电话：确认后才拨号
		click(act, R.id.btn_call_cinema);
		// No dial intent exists until the confirmation dialog is accepted.
		assertNull(next(act));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Intent dial = next(act);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-65001234", dial.getDataString());
		// 导航：地图应用，带经纬度
		click(act, R.id.btn_route);
		Intent route = next(act);
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// The route intent's data must contain the cinema's latitude and longitude.
		assertTrue(route.getDataString(), route.getDataString().contains("39.9087,116.4740"));

		// 没有电话、没有经纬度 → 提示，不打开别的应用
		Cinema bare = cinema();
		bare.setTel("");
		// With a blank phone and latitude no marker is placed, and both buttons show a toast
		// instead of a dialog or an intent.
		bare.setLat("");
		ActivityCinemaMap act2 = start(ActivityCinemaMap.class, withCinema(ActivityCinemaMap.class, bare));
		assertEquals(0, ((MapView) act2.findViewById(R.id.map)).getMarkerCount());
		click(act2, R.id.btn_call_cinema);
		assertEquals("亲，暂时还没有影院的联系电话", toast());
		assertNull(dialog());
		click(act2, R.id.btn_route);
		assertEquals("亲，暂时还没有影院的经纬度", toast());
		assertNull(next(act2));
	}

	/** 影院上映的影片；点影片 → 排期 */
	@Test
	public void cinemaMoviesListAndTapOpensPlans() throws Exception {
		ActivityCinemaMovie act = start(ActivityCinemaMovie.class, withCinema(ActivityCinemaMovie.class, cinema()));
		ListView lv = waitList(act.findViewById(R.id.lv));
		List<String> names = new ArrayList<>();
		// The adapter positions between the headers and the footers are the movie rows.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			names.add(((Movie) lv.getAdapter().getItem(i)).getMovieName());
		}
		assertEquals("[星际归途, 长街少年, 深海谜案, 熊猫总动员]", names.toString());
		String all = texts(act.getWindow().getDecorView());
		assertTrue(all, all.contains("星际归途\n导演：陈远\n主演：李明,王芳\n类型：科幻/冒险\n时长：128分钟"));
		clickItem(lv, 1);
		Intent plans = opened(act, ActivityMoviePlans.class);
		assertEquals("长街少年", ((Movie) plans.getSerializableExtra("extra_data")).getMovieName());
		assertEquals("c1", cinemaId(plans, ActivityMoviePlans.EXTRA_CINEMA));
	}

	/** 每个日期一页；场次行；点场次先要登录，再到选座；影片详情按钮 */
	@Test
	public void plansTabsRowsLoginThenChooseSeatAndMovieDetail() throws Exception {
		ActivityMoviePlans act = startPlans();
		AdapterFragmentPlan pages = (AdapterFragmentPlan) ((ViewPager) act.findViewById(R.id.view_pager)).getAdapter();
		// Tomorrow's date in the page-title format; 86400000 ms is one day.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 86400000L);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < pages.getCount(); i++) {
			titles.add(pages.getPageTitle(i).toString());
		}
		// 每个日期一页，页标题只取逗号前的日期
		assertTrue(titles.toString(), titles.contains(tomorrow)
				&& titles.toString().matches("\\[\\d{4}-\\d\\d-\\d\\d(, \\d{4}-\\d\\d-\\d\\d)*]"));
		ListView lv = planPage(act, titles.indexOf(tomorrow));
		String page = texts(lv);
		assertTrue(page, page.contains("10:00") && page.contains("1号厅  2D  国语")
				&& page.contains("普通价：40.0元  会员价：35.0元"));
		// 未登录 → 登录页
		clickItem(lv, 0);
		opened(act, ActivityLogin.class);
		login();
		// After login the same row opens seat choice.
		clickItem(lv, 0);
		Intent seat = opened(act, ActivityChooseSeat.class);
		String qid = ((Plan) lv.getAdapter().getItem(lv.getHeaderViewsCount())).getQid();
		// The plan id starts with the c1_h1_m1_ prefix followed by tomorrow's date without dashes,
		// and the seat screen receives that same id.
		assertTrue(qid, qid.startsWith("c1_h1_m1_" + tomorrow.replace("-", "")));
		assertEquals(qid, ((ChooseSeatExtra) seat.getParcelableExtra("extra_data")).getPlanId());
		click(act, R.id.btn_movie_detail);
		Intent detail = opened(act, ActivityMovieDetail.class);
		assertEquals("m1", ((Movie) detail.getSerializableExtra("extra_data")).getMovieId());
	}

	/** 服务器的座位图（情侣座）；选座条；未登录 → 登录；下单锁座 → 支付订单 */
	@Test
	public void seatMapSelectionStripLoginAndOrder() throws Exception {
		ActivityChooseSeat act = startSeats();
		SeatView sv = seatView(act);
		List<Seat> seats = sv.getData();
		// 39 seats come from the stub server's seat map, all initially at status 0.
		assertEquals(39, seats.size());
		Seat lover = seatAt(sv, 5, 4);
		// Seat 5-4 is the left half of a lover pair whose right half is 5-5.
		assertTrue(lover.getSeatType() == 1 && lover.isLoverL() && seatAt(sv, 5, 5).getSeatType() == 1);
		for (Seat s : seats) {
			assertEquals(0, s.getSeatStatus());
		}
		tap(sv, 1, 3);
		assertEquals("[1排3座]", strip(act));
		type(act, R.id.edt_phone, PHONE);
		// 未登录 → 登录页
		click(act, R.id.btn_commit);
		assertEquals("请先登录", toast());
		opened(act, ActivityLogin.class);
		login();
		// Once logged in, the same click sends the lock-seat request; waitIdle waits for its
		// progress dialog to close.
		click(act, R.id.btn_commit);
		waitIdle();
		assertEquals("锁座成功，请尽快完成支付", toast());
		Intent pay = opened(act, ActivityPayOrder.class);
		assertEquals("1排3座", ((PayOrderExtra) pay.getParcelableExtra("extra_data")).getSeatInfo());
	}

	// ---------------------------------------------------------------- 规则

	/** 定位之后影院按距离由近到远排列并显示公里数；没有定位时不显示距离 */
	@Test
	public void cinemasSortNearestFirstWithKmOnceLocated() throws Exception {
		selectCity("1", "北京");
		ActivityCinemas before = start(ActivityCinemas.class);
		waitList(before.findViewById(R.id.lv));
		String noFix = texts(before.getWindow().getDecorView());
		// Without a location fix no distance is shown.
		assertFalse(noFix, noFix.contains("km"));

		Context app = RuntimeEnvironment.getApplication();
		// Starts GPS locating, feeds a simulated fix through the shadow LocationManager, then
		// idles so the listener runs.
		MapLocationManager.getInstance(app).startGPSLocate(app);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9834);
		fix.setLongitude(116.3336);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MapLocationManager.isGPSLocated());

		ActivityCinemas act = start(ActivityCinemas.class);
		waitList(act.findViewById(R.id.lv));
		String all = texts(act.getWindow().getDecorView());
		// From the fix, the Haidian cinema is nearest at 1.5 km and is listed first.
		assertTrue(all, all.contains("星河影城（海淀店）\n北京市海淀区中关村大街27号3层\n1.5km\n光影国际影城（朝阳店）"));
		// The Chaoyang cinema's distance is matched loosely: any value from 10.0 to 19.9 km.
		assertTrue(all, all.matches("(?s).*光影国际影城（朝阳店）\n[^\n]*\n1[0-9]\\.[0-9]km\n.*"));
	}

	/** 排期页只列开场前一小时以上的场次，按开场时间由早到晚（服务器倒序给出时也一样） */
	@Test
	public void plansOnlyMoreThanOneHourAheadEarliestFirst() throws Exception {
		JSONObject hall = server.data.getJSONArray("cinemas").getJSONObject(0).getJSONArray("halls").getJSONObject(0);
		hall.getJSONArray("times").add(new JSONObject().fluentPut("movieId", "m1").fluentPut("in", 40));
		// Adds two m1 shows to the first hall; the assertions below expect the later one, about 70
		// minutes ahead, to be listed.
		hall.getJSONArray("times").add(new JSONObject().fluentPut("movieId", "m1").fluentPut("in", 70));
		// Routes plan requests through a proxy that reverses the show order, so a correct order
		// can only come from the app's own sorting.
		HttpServer proxy = reversingProxy();
		try {
			long t0 = System.currentTimeMillis();
			ActivityMoviePlans act = startPlans();
			ViewPager pager = act.findViewById(R.id.view_pager);
			// The date of t0 plus 75 minutes, so the page holding the 70-minute show is picked
			// even near midnight.
			String day = new SimpleDateFormat("yyyy-MM-dd").format(t0 + 75 * 60000L);
			// Stays -1 if no page has that date.
			int index = -1;
			for (int i = 0; i < pager.getAdapter().getCount(); i++) {
				if (day.equals(pager.getAdapter().getPageTitle(i).toString())) {
					index = i;
				}
			}
			pager.setCurrentItem(index);
			ListView lv = planPage(act, index);
			long last = 0;
			boolean soon = false;
			for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
				long start = ((Plan) lv.getAdapter().getItem(i)).getStarttimeLong();
				// More than one hour (3600000 ms) after t0; this rejects the earlier added show.
				assertTrue("一小时内或已开场的场次：" + start, start - t0 > 3600000L);
				// Start times must strictly increase despite the reversed server order.
				assertTrue("未按开场时间排序", start > last);
				last = start;
				// Only a show within 90 minutes of t0 can set this, which here is the one about 70
				// minutes ahead.
				soon |= start < t0 + 90 * 60000L;
			}
			assertTrue("70 分钟后的场次应在列表中", soon);
		} finally {
			// Stopped in finally so the proxy's port is released even when an assertion fails.
			proxy.stop(0);
		}
	}

	/** 最多可选座位数（超过时提示，情侣座要两个名额），情侣座两半一起选中、一起取消 */
	@Test
	public void seatViewMaximumAndLoverPairs() throws Exception {
		ActivityChooseSeat act = startSeats();
		SeatView sv = seatView(act);
		tap(sv, 5, 5);
		// Tapping either half selects both halves, and the strip lists the tapped half first.
		assertEquals("[5排5座, 5排4座]", strip(act));
		assertTrue(seatAt(sv, 5, 4).isSelected() && seatAt(sv, 5, 5).isSelected());
		tap(sv, 5, 4);
		assertEquals("[]", strip(act));
		assertFalse(seatAt(sv, 5, 4).isSelected() || seatAt(sv, 5, 5).isSelected());

		assertEquals(4, MovieApp.sMaxSeatSelectedCount);
		tap(sv, 1, 1);
		tap(sv, 1, 2);
		tap(sv, 1, 3);
		// Three singles plus a two-seat pair would make 5 seats against the limit of 4, so the
		// whole pair is refused.
		tap(sv, 5, 4);
		assertEquals("一次最多只能选择4个座位", toast());
		assertFalse(seatAt(sv, 5, 4).isSelected() || seatAt(sv, 5, 5).isSelected());
		// A fourth single fits exactly.
		tap(sv, 1, 4);
		assertEquals("[1排1座, 1排2座, 1排3座, 1排4座]", strip(act));
		// Cleared so the check below proves that a new toast appeared.
		ShadowToast.reset();
		tap(sv, 1, 5);
		assertEquals("一次最多只能选择4个座位", toast());
		assertFalse(seatAt(sv, 1, 5).isSelected());
		assertEquals(4, sv.getSelectSeatCount());
	}

	/** 取消情侣座的一半被拒绝（会留下单个座位）时，两半都仍是已选 */
	@Test
	public void refusedLoverDeselectKeepsBothHalves() throws Exception {
		login();
		// Sells 5-3 on the server first, so it shows as status 1 next to the pair.
		order(startSeats(), 5, 3);
		ActivityChooseSeat act = startSeats();
		SeatView sv = seatView(act);
		assertEquals(1, seatAt(sv, 5, 3).getSeatStatus());
		tap(sv, 5, 4);
		tap(sv, 5, 6);
		tap(sv, 5, 7);
		// The pair counts as two seats, plus 5-6 and 5-7.
		assertEquals(4, sv.getSelectSeatCount());
		// Deselecting the pair is refused, and both halves, the count and the four strip entries
		// stay unchanged.
		tap(sv, 5, 5);
		assertEquals("亲，请不要留下单个座位哦～", toast());
		assertTrue(seatAt(sv, 5, 4).isSelected() && seatAt(sv, 5, 5).isSelected());
		assertEquals(4, sv.getSelectSeatCount());
		assertEquals(4, ((ViewGroup) act.findViewById(R.id.lay_selected_seat)).getChildCount());
	}

	/** 点在座位图上边或左边不到一个座位处（窗口高时上边有空白，矮时左边有），不选中任何座位 */
	@Test
	public void tapJustAboveOrLeftOfHallSelectsNothing() throws Exception {
		SeatView sv = seatView(startSeats());
		float[] g = geometry(sv);
		// At 800 dp height the top margin exceeds one seat height, so a point half a seat above
		// row 1 lies outside the map.
		assertTrue("上边应有空白", g[1] > g[3]);
		touch(sv, g[0] + g[2] / 2, g[1] - g[3] / 2);
		assertEquals(0, sv.getSelectSeatCount());

		// A shorter window leaves the margin on the left instead, and a point half a seat left of
		// column 1 must also miss.
		RuntimeEnvironment.setQualifiers("w480dp-h600dp");
		SeatView low = seatView(startSeats());
		g = geometry(low);
		assertTrue("左边应有空白", g[0] > g[2] / 2);
		touch(low, g[0] - g[2] / 2, g[1] + g[3] / 2);
		assertEquals(0, low.getSelectSeatCount());
		// A real seat tap still works on the same layout, so the misses were not caused by wrong
		// geometry.
		tap(low, 1, 1);
		assertEquals(1, low.getSelectSeatCount());
	}

	/** 布局前给座位：第一次绘制时座位图按适配的比例生成；布局后给空座位：不出错，不画也不选 */
	@Test
	public void seatViewFitsSeatsSetBeforeLayoutAndTakesNoSeats() throws Exception {
		ActivityChooseSeat act = startSeats();
		// The data is set before measure and layout, so the first draw has to fit the map into
		// 240x240.
		SeatView fresh = new SeatView(act);
		fresh.setData(seatView(act).getData());
		int spec = View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY);
		fresh.measure(spec, spec);
		fresh.layout(0, 0, 240, 240);
		float[] g = geometry(fresh);
		assertTrue("应缩小", g[2] < field(fresh, "seatWidth"));
		Field draw = SeatView.class.getDeclaredField("mSeatNormalDraw");
		draw.setAccessible(true);
		// The cached normal-seat bitmap is made at the scaled width, truncated to an int.
		assertEquals((int) g[2], ((Bitmap) draw.get(fresh)).getWidth());

		SeatView sv = seatView(act);
		// An empty list set after layout must draw and accept a touch without selecting anything.
		sv.setData(new ArrayList<Seat>());
		sv.draw(new Canvas(Bitmap.createBitmap(sv.getWidth(), sv.getHeight(), Bitmap.Config.ARGB_8888)));
		touch(sv, sv.getWidth() / 2f, sv.getHeight() / 2f);
		assertEquals(0, sv.getSelectSeatCount());
	}

	/** 服务器锁座：下过单的座位显示已售、不能再选；删除原订单重新下单后座位放开 */
	@Test
	public void orderedSeatLockedUntilOrderDeletedAndReordered() throws Exception {
		login();
		order(startSeats(), 1, 1);
		ActivityChooseSeat act = startSeats();
		SeatView sv = seatView(act);
		assertEquals(1, seatAt(sv, 1, 1).getSeatStatus());
		tap(sv, 1, 1);
		// A sold seat: the tap selects nothing.
		assertEquals(0, sv.getSelectSeatCount());
		tap(sv, 2, 1);
		type(act, R.id.edt_phone, PHONE);
		click(act, R.id.btn_commit);
		waitUntil(() -> dialog() != null);
		// Ordering again for the same show while an order already exists asks whether to delete
		// the old order.
		assertEquals("已有同场次订单，是否删除原订单重新下单？", shadowOf(dialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitPayOrder(act);
		// After re-ordering, the old seat is free again and the new one is sold.
		SeatView after = seatView(startSeats());
		assertEquals(0, seatAt(after, 1, 1).getSeatStatus());
		assertEquals(1, seatAt(after, 2, 1).getSeatStatus());
	}

	// ---------------------------------------------------------------- 工具

	private Cinema cinema() {
		// The first cinema in the stub server's data, converted to the app's model.
		return JSON.toJavaObject(server.data.getJSONArray("cinemas").getJSONObject(0), Cinema.class);
	}

	private Movie movie() {
		return JSON.toJavaObject(server.data.getJSONArray("movies").getJSONObject(0), Movie.class);
	}

	private static Intent withCinema(Class<?> cls, Cinema cinema) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("extra_data", cinema);
	}

	private ActivityMoviePlans startPlans() throws Exception {
		// extra_data is written twice and the movie replaces the cinema, so the intent carries the
		// movie under extra_data and the cinema under EXTRA_CINEMA.
		Intent intent = withCinema(ActivityMoviePlans.class, cinema()).putExtra("extra_data", movie())
				.putExtra(ActivityMoviePlans.EXTRA_CINEMA, cinema());
		ActivityMoviePlans act = start(ActivityMoviePlans.class, intent);
		// The pager adapter appears only once the plan request has answered.
		waitUntil(() -> ((ViewPager) act.findViewById(R.id.view_pager)).getAdapter() != null);
		return act;
	}

	/** 排期页第 index 页的列表（等到有结果） */
	private static ListView planPage(ActivityMoviePlans act, int index) throws Exception {
		ViewPager pager = act.findViewById(R.id.view_pager);
		// Idling lets the pager create the page fragment, so its view exists before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		return waitList(((AdapterFragmentPlan) pager.getAdapter()).getItem(index).getView().findViewById(R.id.lv));
	}

	/** 明天 19:30 光影国际影城 1号厅 星际归途 的选座页（与排期页点场次时一样建数据），等到座位图载入 */
	private ActivityChooseSeat startSeats() throws Exception {
		long day = System.currentTimeMillis() + 86400000L;
		Plan plan = new Plan();
		// Built in the format the plans test checks: the c1_h1_m1_ prefix, tomorrow as yyyyMMdd,
		// then 1930.
		plan.setQid("c1_h1_m1_" + new SimpleDateFormat("yyyyMMdd").format(day) + "1930");
		plan.setStarttime(new SimpleDateFormat("yyyy-MM-dd").format(day) + " 19:30:00");
		plan.setHallName("1号厅");
		ChooseSeatExtra extra = ExtraDataHelper.createChooseSeatExtra(plan, movie(), cinema());
		ActivityChooseSeat act = start(ActivityChooseSeat.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityChooseSeat.class).putExtra("extra_data", extra));
		// Lets delayed startup work run before polling for the seat data.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitUntil(() -> seatView(act).getData().size() > 0);
		return act;
	}

	/** 选一个座位并下单，等到打开支付页 */
	private static void order(ActivityChooseSeat act, int row, int col) throws Exception {
		tap(seatView(act), row, col);
		type(act, R.id.edt_phone, PHONE);
		click(act, R.id.btn_commit);
		waitPayOrder(act);
	}

	private static void waitPayOrder(Activity act) throws Exception {
		// peek does not consume the intent, so opened can still check and consume it.
		waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
		opened(act, ActivityPayOrder.class);
	}

	/** 断言下一个打开的页面是 cls，返回其 Intent */
	private static Intent opened(Activity act, Class<?> cls) {
		Intent i = next(act);
		// A missing intent becomes a null class name, so the failure is an assertion message
		// instead of a NullPointerException.
		assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	private static String cinemaId(Intent i, String key) {
		return ((Cinema) i.getSerializableExtra(key)).getCinemaId();
	}

	private static SeatView seatView(Activity act) {
		// The SeatView is the first child of this container.
		return (SeatView) ((ViewGroup) act.findViewById(R.id.lay_seat_view)).getChildAt(0);
	}

	private static Seat seatAt(SeatView sv, int row, int col) {
		for (Seat s : sv.getData()) {
			if (s.getGraphRow() == row && s.getGraphCol() == col) {
				return s;
			}
		}
		// Fails the test outright when the map has no seat at that grid position.
		throw new AssertionError("没有座位 " + row + "-" + col);
	}

	/** 已选座位条上的文字 */
	private static String strip(Activity act) {
		ViewGroup lay = act.findViewById(R.id.lay_selected_seat);
		List<String> r = new ArrayList<>();
		for (int i = 0; i < lay.getChildCount(); i++) {
			// One entry per strip child: that child's visible texts with surrounding whitespace
			// and newlines trimmed.
			r.add(texts(lay.getChildAt(i)).trim());
		}
		return r.toString();
	}

	/** 座位图的位置：{左, 上, 座位宽, 座位高}（先让动画结束、画一次，取 SeatView 算出的值） */
	private static float[] geometry(SeatView sv) throws Exception {
		// Idling for a second lets animations settle; the forced draw makes SeatView compute the
		// scale and the start offsets read below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue("座位图没有大小", sv.getWidth() > 200 && sv.getHeight() > 200);
		sv.draw(new Canvas(Bitmap.createBitmap(sv.getWidth(), sv.getHeight(), Bitmap.Config.ARGB_8888)));
		float scale = field(sv, "newScale");
		// Seat size is the base size times the current scale; for example, seatWidth 40 at scale
		// 0.5 gives 20 px.
		return new float[] {field(sv, "mDrawStartX"), field(sv, "mDrawStartY"), field(sv, "seatWidth") * scale,
				field(sv, "seatHeight") * scale};
	}

	private static float field(SeatView sv, String name) throws Exception {
		Field f = SeatView.class.getDeclaredField(name);
		f.setAccessible(true);
		// Reads a numeric field as a float whether it is declared int or float.
		return ((Number) f.get(sv)).floatValue();
	}

	/** 点座位图第 row 排第 col 列（图上位置）的中心 */
	private static void tap(SeatView sv, int row, int col) throws Exception {
		float[] g = geometry(sv);
		// The centre of a cell: row 1, col 3 gives x = left + 2.5 widths and y = top + 0.5
		// heights.
		touch(sv, g[0] + (col - 0.5f) * g[2], g[1] + (row - 0.5f) * g[3]);
	}

	private static void touch(SeatView sv, float x, float y) {
		long t = SystemClock.uptimeMillis();
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down, then up 50 ms later at the same point, which makes a tap rather than a drag.
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等列表有数据（不算页头页脚） */
	private static ListView waitList(ListView lv) throws Exception {
		waitUntil(() -> lv.getAdapter() != null
				&& lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		shadowOf(Looper.getMainLooper()).idle();
		return lv;
	}

	private static void clickItem(ListView lv, int index) {
		int pos = lv.getHeaderViewsCount() + index;
		// The row view is found by subtracting the first visible position, so the item must be on
		// screen.
		lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, lv.getAdapter().getItemId(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 转发到模拟服务器、把场次倒序返回的代理（检验 App 自己排序） */
	private HttpServer reversingProxy() throws Exception {
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", ex -> {
			URL url = new URL("http://127.0.0.1:" + server.port() + ex.getRequestURI());
			// Fetches the same path and query from the stub server.
			JSONObject r = JSON.parseObject(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8));
			// Only responses whose data object has planInfo are reversed; the content of every
			// other response passes through unchanged.
			if (r.get("data") instanceof JSONObject && r.getJSONObject("data").containsKey("planInfo")) {
				Collections.reverse(r.getJSONObject("data").getJSONArray("planInfo"));
			}
			byte[] out = r.toJSONString().getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		proxy.start();
		// Only the cias base URL is redirected; member and kota requests still go straight to the
		// stub server.
		MovieApp.sServerCias = "http://127.0.0.1:" + proxy.getAddress().getPort() + "/cias";
		return proxy;
	}
}
