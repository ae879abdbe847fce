/*
 * Drives the city chooser, home, update check, showing and coming movie lists and movie detail
 * screens under Robolectric, against a fake server whose JSON in server.data each test edits
 * before opening a screen. Screens are opened by hand from the intents each one emits, read
 * through next(...), and waitUntil polls until the asynchronous server replies are shown. The
 * Geocoder shadow makes every simulated location resolve to Beijing, so the GPS group can be
 * checked without a real lookup. Helpers at the end search view trees for banner pages, list rows
 * and the image viewer, and edit or wait on the fake server.
 */
package com.brivezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.app.MovieApp;
import com.brivezo.jindian.R;
import com.brivezo.model.movie.Movie;
import com.brivezo.ui.ActivityAccount;
import com.brivezo.ui.ActivityChooseCity;
import com.brivezo.ui.ActivityCinemas;
import com.brivezo.ui.ActivityHome;
import com.brivezo.ui.ActivityMovieDetail;
import com.brivezo.ui.ActivityMoviePrepares;
import com.brivezo.ui.ActivityMovies;
import com.brivezo.ui.ActivityOrderManager;
import com.brivezo.widget.MaskImageLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 选择城市、首页、更新检查、上映影片、即将上映、影片详情；以及城市分组、GPS组、
 * 即将上映的排序、首页广告轮播（每步一页）、影院页换城市后首页广告随之更新。
 */
// 屏幕加高，让城市和影片列表整个显示出来
@Config(qualifiers = "h1200dp", shadows = CityHomeMovieTest.BeijingGeocoder.class)
public class CityHomeMovieTest extends AppTestBase {

	/** 反查地址的替身：任何位置都在北京市 */
	@Implements(Geocoder.class)
	public static class BeijingGeocoder {
		/**
		 * Ignores the coordinates and the max count and always returns one address with locality
		 * 北京市; cityGroupsAndGpsCity expects the GPS group to show 北京 after a location arrives
		 * through this shadow.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("北京市");
			return Collections.singletonList(address);
		}
	}

	// ---------------------------------------------------------------- 页面

	@Test
	public void chooseCityScreen() throws Exception {
		// setup() runs create, start and resume; with no city selected, home emits the intent to
		// the city chooser, which is read next and passed to start.
		ActivityController<ActivityHome> homeCtrl = Robolectric.buildActivity(ActivityHome.class).setup();
		Intent it = next(homeCtrl.get());
		// Pausing home here lets the later resume() re-read the chosen city, which is what changes
		// tv_city to 上海.
		homeCtrl.pause();
		ActivityChooseCity choose = start(ActivityChooseCity.class, it);
		// The city list is filled only after the server reply, so the test waits for a known city
		// to appear.
		waitUntil(() -> find(choose, "上海") != null);
		// 未选城市时不能返回
		back(choose);
		assertEquals("请选择城市", toast());
		assertFalse(choose.isFinishing());
		// 点"正在定位"占位不选择
		find(choose, "正在定位").performClick();
		assertFalse(choose.isFinishing());
		find(choose, "上海").performClick();
		assertTrue(choose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		// 上海 carries id "2" in the fake server's city data.
		assertEquals("2", MovieApp.getSelectedCityId());
		homeCtrl.resume();
		assertEquals("上海", text(homeCtrl.get(), R.id.tv_city));
	}

	@Test
	public void homeScreen() throws Exception {
		// With a city already selected, home does not redirect; the null from next(home) below
		// confirms that nothing was launched.
		selectCity("1", "北京");
		ActivityHome home = start(ActivityHome.class);
		assertEquals("北京", text(home, R.id.tv_city));
		assertNull(next(home));
		waitUntil(() -> banner(home).getAdapter() != null);
		assertEquals(3, banner(home).getAdapter().getCount());
		// 点广告 -> 带购票栏的影片详情
		bannerImage(home, "m1").performClick();
		Intent detail = next(home);
		assertEquals(ActivityMovieDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("m1", ((Movie) detail.getSerializableExtra("extra_data")).getMovieId());
		assertTrue(detail.getBooleanExtra(ActivityMovieDetail.EXTRA_SHOW_BUY_TICKET, false));
		// 各入口
		int[] ids = {R.id.lay_buy, R.id.lay_prepare, R.id.lay_cinema, R.id.lay_order, R.id.lay_account, R.id.lay_city};
		Class<?>[] screens = {ActivityMovies.class, ActivityMoviePrepares.class, ActivityCinemas.class,
				ActivityOrderManager.class, ActivityAccount.class, ActivityChooseCity.class};
		for (int i = 0; i < ids.length; i++) {
			click(home, ids[i]);
			assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
		}
		// 返回两次（2秒内）才退出
		back(home);
		assertEquals("再按一次返回退出程序", toast());
		assertFalse(home.isFinishing());
		back(home);
		assertTrue(home.isFinishing());

		// extra_forward_activity：打开该页面，带上 extra_data 的内容，只打开一次
		Bundle extras = new Bundle();
		extras.putString("k", "v");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class)
				.putExtra(ActivityHome.EXTRA_FORWARD_ACTIVITY, ActivityMovies.class)
				.putExtra(ActivityHome.EXTRA_DATA, extras);
		ActivityController<ActivityHome> ctrl = Robolectric.buildActivity(ActivityHome.class, it).setup();
		Intent forward = next(ctrl.get());
		assertEquals(ActivityMovies.class.getName(), forward.getComponent().getClassName());
		assertEquals("v", forward.getStringExtra("k"));
		// A pause and resume runs onResume again; the null next shows that the forward intent is
		// sent only once.
		ctrl.pause().resume();
		assertNull(next(ctrl.get()));
	}

	@Test
	public void updateForced() throws Exception {
		selectCity("1", "北京");
		// A versionCode above the app's own, with force set, must show a dialog with no negative
		// button that cannot be cancelled.
		server.data.getJSONObject("version").fluentPut("versionCode", 2).fluentPut("force", true);
		ActivityHome home = start(ActivityHome.class);
		waitUntil(() -> dialog() != null);
		AlertDialog d = dialog();
		assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(d).isCancelable());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Intent view = next(home);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The download address is built from the fake server's port.
		assertEquals("http://127.0.0.1:" + server.port() + "/download/app.apk", view.getDataString());
	}

	@Test
	public void showingMoviesScreen() throws Exception {
		selectCity("1", "北京");
		ActivityMovies movies = start(ActivityMovies.class);
		ListView lv = movies.findViewById(R.id.lv);
		waitUntil(() -> texts(lv).contains("星际归途"));
		String shown = texts(lv);
		for (String s : new String[] {"导演：陈远", "主演：李明,王芳", "类型：科幻/冒险", "时长：128分钟", "熊猫总动员"}) {
			assertTrue(s, shown.contains(s));
		}
		// Waits until the poster of the row at index 1, the row later asserted to be m1, has
		// loaded.
		waitUntil(() -> ((ImageView) lv.getChildAt(1).findViewById(R.id.iv_movie_poster)).getDrawable() != null);
		// 下拉刷新取到新数据
		movie("m1").put("movieName", "星际归途2");
		pull(lv);
		waitUntil(() -> texts(lv).contains("星际归途2"));
		// 点影片 -> 上映该片的影院
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Intent it = next(movies);
		assertEquals(ActivityCinemas.class.getName(), it.getComponent().getClassName());
		assertEquals("m1", ((Movie) it.getSerializableExtra(ActivityCinemas.EXTRA_MOVIE)).getMovieId());
	}

	@Test
	public void comingMoviesScreen() throws Exception {
		selectCity("1", "北京");
		ActivityMoviePrepares prepares = start(ActivityMoviePrepares.class);
		ListView lv = prepares.findViewById(R.id.lv);
		waitUntil(() -> texts(lv).contains("夏日来信"));
		assertEquals(Arrays.asList("风起长安", "夏日来信"), names(lv));
		// day(7) adds 7 × 86400000 = 604800000 ms to now and formats the result as yyyy-MM-dd.
		assertTrue(texts(lv).contains("上映时间：" + day(7)));
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Intent it = next(prepares);
		assertEquals(ActivityMovieDetail.class.getName(), it.getComponent().getClassName());
		assertEquals("m5", ((Movie) it.getSerializableExtra("extra_data")).getMovieId());
		// 从列表打开的详情没有购票栏
		ActivityMovieDetail detail = start(ActivityMovieDetail.class, it);
		assertEquals(View.GONE, detail.findViewById(R.id.lay_buy_ticket).getVisibility());
	}

	@Test
	public void movieDetailScreen() throws Exception {
		// Builds the Movie by hand with a poster on the fake server; the detail screen fetches the
		// intro, the photos and the poster itself.
		Movie m = new Movie();
		m.setMovieId("m1");
		m.setMovieName("星际归途");
		m.setMoviePoster("http://127.0.0.1:" + server.port() + "/img/poster_m1.png");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ActivityMovieDetail.class)
				.putExtra("extra_data", m).putExtra(ActivityMovieDetail.EXTRA_SHOW_BUY_TICKET, true);
		ActivityMovieDetail detail = start(ActivityMovieDetail.class, it);
		RecyclerView photos = detail.findViewById(R.id.hrv_photos);
		// All three results arrive asynchronously, so the wait covers them together.
		waitUntil(() -> text(detail, R.id.tv_movie_intro).equals("一支小队穿越星门，寻找回家的路。")
				&& photos.getChildCount() > 0
				&& ((ImageView) detail.findViewById(R.id.iv_movie_poster)).getDrawable() != null);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lay_movie_photos).getVisibility());
		assertEquals(3, photos.getAdapter().getItemCount());
		// 点剧照 -> 全屏看图；返回先关闭看图
		photos.getChildAt(0).findViewById(R.id.iv).performClick();
		MaskImageLayout mask = mask(detail.getWindow().getDecorView());
		assertEquals(View.VISIBLE, mask.getVisibility());
		assertEquals(3, ((ViewPager) mask.getChildAt(0)).getAdapter().getCount());
		// The first back only closes the viewer; the second back below finishes the screen.
		back(detail);
		assertEquals(View.GONE, mask.getVisibility());
		assertFalse(detail.isFinishing());
		// 购票栏 -> 上映该片的影院
		click(detail, R.id.btn_buy_ticket);
		Intent cinemas = next(detail);
		assertEquals(ActivityCinemas.class.getName(), cinemas.getComponent().getClassName());
		assertEquals("m1", ((Movie) cinemas.getSerializableExtra(ActivityCinemas.EXTRA_MOVIE)).getMovieId());
		back(detail);
		assertTrue(detail.isFinishing());
	}

	// ---------------------------------------------------------------- 规则

	/** 城市按拼音首字母（大写）分组、组内按拼音排序，无拼音（空或没有）归 "#"；GPS组在最前：未定位为"正在定位"，定位后为所在城市；重新定位 */
	@Test
	public void cityGroupsAndGpsCity() throws Exception {
		// Adds one city with an empty pinyin field, one with no such field and one with pinyin, to
		// check the "#" group and the sorting inside a letter group.
		server.data.getJSONArray("cities").add(new JSONObject().fluentPut("id", "4").fluentPut("cityName", "测试").fluentPut("pinyi", ""));
		server.data.getJSONArray("cities").add(new JSONObject().fluentPut("id", "5").fluentPut("cityName", "保定").fluentPut("pinyi", "baoding"));
		server.data.getJSONArray("cities").add(new JSONObject().fluentPut("id", "6").fluentPut("cityName", "雄安"));
		// Location permissions are granted so that the chooser can ask for location updates.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		selectCity("2", "上海");
		ActivityChooseCity choose = start(ActivityChooseCity.class);
		View lv = choose.findViewById(R.id.lv);
		waitUntil(() -> texts(lv).contains("上海"));
		// Traced: the GPS header and its placeholder come first, then the "#" group (测试, 雄安), then
		// B with baoding before beijing, then G and S; each text is followed by a newline.
		assertEquals("GPS定位城市\n正在定位\n#\n测试\n雄安\nB\n保定\n北京\nG\n广州\nS\n上海\n", texts(lv));
		// 得到位置 -> GPS组显示所在城市
		locate();
		// The simulated location goes through the Beijing geocoder shadow, so the placeholder
		// becomes 北京.
		waitUntil(() -> texts(lv).startsWith("GPS定位城市\n北京\n#"));
		// 重新定位：按钮换成进度条，GPS组回到"正在定位"
		click(choose, R.id.btn_relocate);
		assertEquals(View.GONE, choose.findViewById(R.id.btn_relocate).getVisibility());
		assertEquals(View.VISIBLE, choose.findViewById(R.id.progress_relocate).getVisibility());
		assertTrue(texts(lv).startsWith("GPS定位城市\n正在定位\n#"));
		locate();
		waitUntil(() -> texts(lv).startsWith("GPS定位城市\n北京\n#"));
		assertEquals(View.VISIBLE, choose.findViewById(R.id.btn_relocate).getVisibility());
		// 点GPS组里的北京 -> 选中
		find(choose, "北京").performClick();
		assertTrue(choose.isFinishing());
		assertEquals("1", MovieApp.getSelectedCityId());
		assertTrue(MovieApp.sSelectedCityChanged);
	}

	/** 即将上映：先按上映日期，同日按片名 */
	@Test
	public void comingMoviesByDateThenName() throws Exception {
		selectCity("1", "北京");
		// m6 gets a new release value; m7 is cloned from m5 so it shares m5's fields except id and
		// name, and the clone keeps m5 itself unchanged.
		movie("m6").put("release", 5);
		JSONObject m7 = movie("m5").clone();
		server.data.getJSONArray("movies").add(m7.fluentPut("movieId", "m7").fluentPut("movieName", "东方快车"));
		ActivityMoviePrepares prepares = start(ActivityMoviePrepares.class);
		ListView lv = prepares.findViewById(R.id.lv);
		waitUntil(() -> texts(lv).contains("东方快车"));
		assertEquals(Arrays.asList("夏日来信", "东方快车", "风起长安"), names(lv));
	}

	/** 更新检查：可选更新有取消按钮；版本相同时不提示 */
	@Test
	public void updateOptionalAndSameVersion() throws Exception {
		selectCity("1", "北京");
		// A higher versionCode without force must show a dialog that has a visible negative
		// button.
		server.data.getJSONObject("version").put("versionCode", 2);
		start(ActivityHome.class);
		waitUntil(() -> dialog() != null);
		assertEquals(View.VISIBLE, dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		clickDialog(DialogInterface.BUTTON_NEGATIVE);

		server.data.getJSONObject("version").put("versionCode", 1);
		ActivityHome home = start(ActivityHome.class);
		waitUntil(() -> banner(home).getAdapter() != null);
		// Without waiting for the version request to be answered and handled, a missing dialog
		// could only mean the reply had not arrived yet.
		waitRequests();
		assertNull(dialog());
	}

	/** 首页恢复并附着窗口后，广告每3秒只前进一页 */
	@Test
	public void bannerAdvancesOnePagePerStep() throws Exception {
		selectCity("1", "北京");
		ActivityHome home = start(ActivityHome.class);
		waitUntil(() -> banner(home).getAdapter() != null);
		// 附着时可能已先走一页，之后每3秒一页
		int first = banner(home).getCurrentItem();
		for (int step = 1; step <= 3; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals((first + step) % 3, banner(home).getCurrentItem());
		}
	}

	/** 首页 -> 影院 -> 切换城市 -> 返回：影院列表换成新城市的，回到首页广告也换成新城市的影片 */
	@Test
	public void cityChangedFromCinemasReloadsCinemasAndHome() throws Exception {
		selectCity("1", "北京");
		// 上海只剩2号厅：上映 m3、m4
		server.data.getJSONArray("cinemas").getJSONObject(2).getJSONArray("halls").remove(0);
		ActivityController<ActivityHome> homeCtrl = Robolectric.buildActivity(ActivityHome.class).setup();
		ActivityHome home = homeCtrl.get();
		waitUntil(() -> banner(home).getAdapter() != null);
		assertTrue(bannerMovies(home).contains("m1"));

		click(home, R.id.lay_cinema);
		// Home is paused and stopped as in real navigation, so restart and resume later trigger
		// the reload on return.
		homeCtrl.pause().stop();
		ActivityController<ActivityCinemas> cinemasCtrl = Robolectric.buildActivity(ActivityCinemas.class, next(home)).setup();
		ActivityCinemas cinemas = cinemasCtrl.get();
		waitUntil(() -> find(cinemas, "光影国际影城（朝阳店）") != null);
		find(cinemas, "没有找到想去的影院？点此切换城市").performClick();
		cinemasCtrl.pause().stop();
		ActivityChooseCity choose = start(ActivityChooseCity.class, next(cinemas));
		waitUntil(() -> find(choose, "上海") != null);
		find(choose, "上海").performClick();
		assertTrue(choose.isFinishing());

		// 影院页先恢复：列表换成上海的影院
		cinemasCtrl.restart().resume();
		waitUntil(() -> find(cinemas, "浦江影城") != null);
		assertNull(find(cinemas, "光影国际影城（朝阳店）"));
		back(cinemas);
		cinemasCtrl.pause().stop().destroy();

		// 再回到首页：城市名和广告都是上海的
		homeCtrl.restart().resume();
		assertEquals("上海", text(home, R.id.tv_city));
		// bannerMovies sorts the ids, so page order does not affect the comparison.
		waitUntil(() -> bannerMovies(home).equals(Arrays.asList("m3", "m4")));
	}

	// ---------------------------------------------------------------- 小工具

	/** 页面上文字为 text 的可见 TextView */
	private static TextView find(Activity activity, String text) {
		// Searches the whole decor view, so dialogs and overlays attached to it are included.
		return find(activity.getWindow().getDecorView(), text);
	}


	/**
	 * Depth-first pre-order search of the view tree; returns the first MaskImageLayout found, or
	 * null when there is none.
	 */
	private static MaskImageLayout mask(View view) {
		if (view instanceof MaskImageLayout) {
			return (MaskImageLayout) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				MaskImageLayout found = mask(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The pager sits inside the lay_banner container.
	 */
	private static ViewPager banner(Activity home) {
		return home.findViewById(R.id.lay_banner).findViewById(R.id.view_pager);
	}

	/** 广告里已生成页面的影片（按 id 排序） */
	private static List<String> bannerMovies(Activity home) {
		// Reads only the pages the pager has created as children; each page's iv_banner carries
		// its Movie as its tag.
		List<String> ids = new ArrayList<String>();
		ViewPager pager = banner(home);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ids.add(((Movie) pager.getChildAt(i).findViewById(R.id.iv_banner).getTag()).getMovieId());
		}
		Collections.sort(ids);
		return ids;
	}

	/**
	 * Returns null when no created page holds the given movie.
	 */
	private static View bannerImage(Activity home, String movieId) {
		ViewPager pager = banner(home);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View iv = pager.getChildAt(i).findViewById(R.id.iv_banner);
			if (movieId.equals(((Movie) iv.getTag()).getMovieId())) {
				return iv;
			}
		}
		return null;
	}

	/** 列表里各行的片名 */
	private static List<String> names(ListView lv) {
		// Rows without tv_movie_name are skipped, so only movie rows are counted.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView tv = lv.getChildAt(i).findViewById(R.id.tv_movie_name);
			if (tv != null) {
				names.add(tv.getText().toString());
			}
		}
		return names;
	}

	/**
	 * Returns the live JSONObject stored in server.data, or null when no movie has the id, so
	 * changes to it reach later replies.
	 */
	private JSONObject movie(String id) {
		for (Object o : server.data.getJSONArray("movies")) {
			if (id.equals(((JSONObject) o).getString("movieId"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static String day(int days) {
		// The long literal keeps days × 86400000 from overflowing int, which would happen from 25
		// days on; the date is formatted in the default time zone.
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + days * 86400000L);
	}


	/** 定位服务给出一个位置（北京） */
	private static void locate() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(39.9);
		location.setLongitude(116.4);
		location.setTime(System.currentTimeMillis());
		// The shadow LocationManager passes the location to the registered listeners, and idling
		// the main looper runs the callbacks they post.
		shadowOf(lm).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等待已开始的请求都得到回复并处理完 */
	private static void waitRequests() throws Exception {
		// Polls every thread's stack until none has a frame whose class name starts with the
		// HttpRequestClient name, inner classes included, then idles the main looper so that the
		// posted result handlers run.
		waitUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(f -> f.getClassName().startsWith("com.brivezo.net.HttpRequestClient"))));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
