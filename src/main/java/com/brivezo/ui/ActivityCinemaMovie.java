/*
 * Lists the movies showing at one cinema in a pull-to-refresh list and opens a movie's show plans
 * for this cinema when tapped. Each onResume reads the Cinema from the intent and shows its name
 * and address; the movie query runs only while the adapter is empty, and again on each pull to
 * refresh. Success and failure both pass through ListViewHelper.handleResult, failure handing it
 * null. loadMore is empty, so the list is never paged.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivezo.adapter.AdapterMovie;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.jindian.R;
import com.brivezo.model.Cinema;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;

import java.util.List;

/**
 * 影院上映电影列表界面
 * 
 */
public class ActivityCinemaMovie extends ActivityBaseCommonTitle implements
		IOnRefreshListener, AdapterView.OnItemClickListener {

	private Cinema mCinema;

	private PRListView lv;
	private TextView tvCinemaName; // 影院名
	private TextView tvCinemaAddress; // 影院地址

	private AdapterMovie mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_movie);

		// Created before initView because initView attaches it to the list.
		mAdapter = new AdapterMovie(mContext);
		initView();
	}

	private void initView() {
		tvCinemaName = (TextView) findViewById(R.id.tv_cinema_name);
		tvCinemaAddress = (TextView) findViewById(R.id.tv_cinema_address);

		lv = (PRListView) findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		lv.setLoadingTip("正在查询上映的影片，请稍候...");
		lv.setNoDataTip("亲，还没获取到影院上映的影片列表\n下拉刷新试试吧～");
		lv.setOnItemClickListener(this);
		lv.setIOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set before the query below, which reads its cinema id.
		mCinema = (Cinema) getIntent().getSerializableExtra(ExtraDataHelper.EXTRA_KEY);

		// Querying only when the adapter is empty keeps a loaded list when the user returns; an
		// empty result leaves it empty, so the next resume queries again.
		if (mAdapter.isEmpty()) {
			lv.showLoadingProgress();
			sendQueryMovieInCinema();
		}

		setupCinemaData();
	}

	private void setupCinemaData() {
		setTitleText(mCinema.getCinemaName());

		tvCinemaName.setText(mCinema.getCinemaName());
		tvCinemaAddress.setText(mCinema.getAddress());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions count header rows, so they are subtracted: with one header, position 1 is
		// adapter item 0.
		Movie movie = mAdapter.getItem(position - lv.getHeaderViewsCount());
		ActivityCtrl.gotoPlans(mContext, movie, mCinema);
	}

	/**
	 * 查询影院当前上映影片列表
	 */
	private void sendQueryMovieInCinema() {
		Query.MovieQuery.queryMovieInCinema(mContext, mCinema.getCinemaId(),
				new SimpleRespondListener<List<Movie>>() {

					@Override
					public void onSuccess(List<Movie> data) {
						handleMovieResult(data);
					}

					@Override
					public void onFailure(int status, String error, HttpResult result) {
						handleMovieResult(null);
					}
					
					// Shared by both outcomes; failure calls it with null instead of a list.
					private void handleMovieResult(List<Movie> data) {
						ListViewHelper.handleResult(mContext, lv, mAdapter, data);
					}
				});
	}

	@Override
	public void onRefresh() {
		sendQueryMovieInCinema();
	}

	/**
	 * Empty: pull to refresh reloads the whole list, and nothing is ever appended.
	 */
	@Override
	public void loadMore() {
	}
}
