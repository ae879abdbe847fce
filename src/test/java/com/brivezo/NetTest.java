/*
 * Calls Query.MovieQuery.queryMovieInCity for city "1" with a Recorder that logs each callback in
 * order. The first test renames a movie on the fake server between two queries and checks that the
 * second query first gets the stored earlier reply as cache, then the fresh one. The second test
 * stops the server and checks the final failure's status and message.
 */
package com.brivezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络层：缓存的上次应答先于新应答交给 onFetchCache；网络错误以自己的状态和网络错误文字到达 onFailure。
 */
public class NetTest extends AppTestBase {

	/** 依次记下回调：cache:名称 / success:名称 / failure:状态:信息 */
	private static class Recorder extends SimpleRespondListener<List<Movie>> {
		/**
		 * Callbacks in arrival order, each as a prefixed string.
		 */
		final List<String> calls = new ArrayList<>();

		@Override
		public void onFetchCache(List<Movie> data) {
			// Reads only the first movie, so the reply must not be empty.
			calls.add("cache:" + data.get(0).getMovieName());
		}

		@Override
		public void onSuccess(List<Movie> data) {
			calls.add("success:" + data.get(0).getMovieName());
		}

		@Override
		public void onFailure(int status, String message, HttpResult result) {
			calls.add("failure:" + status + ":" + message);
		}
	}

	private Recorder query() throws Exception {
		Recorder r = new Recorder();
		Query.MovieQuery.queryMovieInCity(RuntimeEnvironment.getApplication(), "1", r);
		// Ends only when the latest call is a success or failure, since a cache call is always
		// followed by one of these.
		waitUntil(() -> r.calls.size() > 0 && !r.calls.get(r.calls.size() - 1).startsWith("cache:"));
		return r;
	}

	@Test
	public void cachedReplyComesBeforeFreshOne() throws Exception {
		List<String> first = query().calls;
		server.data.getJSONArray("movies").getJSONObject(0).put("movieName", "新片名");
		Recorder second = query();
		// Traced: the first query ends with "success:X", so the second query must open with
		// "cache:X", which still holds the name from before the rename.
		assertEquals(first.get(first.size() - 1).replace("success:", "cache:"), second.calls.get(0));
		assertEquals("success:新片名", second.calls.get(1));
	}

	@Test
	public void networkErrorReachesOnFailure() throws Exception {
		server.stop();
		List<String> calls = query().calls;
		String last = calls.get(calls.size() - 1);
		assertTrue(last, last.endsWith(":网络连接失败，请稍后重试"));
		// The status must not be 0.
		assertNotEquals("failure:0:网络连接失败，请稍后重试", last);
	}
}
