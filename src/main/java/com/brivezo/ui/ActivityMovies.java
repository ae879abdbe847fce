/*
 * Shows the movies now playing in the selected city in a pull-to-refresh list, and tapping a movie
 * opens the cinema choice for it. onResume queries only while the adapter is empty, and
 * pull-to-refresh repeats the same query. Success and failure both feed
 * ListViewHelper.handleResult, with failure passing a null list.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brivezo.adapter.AdapterMovie;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.jindian.R;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;

import java.util.List;

/**
 * 上映影片页面：显示当前城市上映的影片列表。
 */
public class ActivityMovies extends ActivityBaseCommonTitle implements IOnRefreshListener, AdapterView.OnItemClickListener
{
	
	private AdapterMovie mAdapter;
	private PRListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_pr_list);
		
		mAdapter = new AdapterMovie(this);
		
		initView();
	}
	
	private void initView()
	{
		lv = (PRListView) findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		lv.setLoadingTip("正在查询上映的影片，请稍候...");
		lv.setNoDataTip("亲，目前还没获取到上映的影片\n请您下拉刷新试试吧～");
		lv.setOnItemClickListener(this);
		lv.setIOnRefreshListener(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Returning to this page from the cinema list finds the adapter filled, so no new query is
		// sent; only an empty list loads again.
		if (mAdapter.isEmpty())
		{
			lv.showLoadingProgress();
			
			sendQueryMovie();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// 跳转到影院选择页面
		Movie movie = mAdapter.getItem(position - lv.getHeaderViewsCount());
		// The index passed here has the list's header count removed first, because the click
		// position includes headers; with one header, position 1 is adapter item 0.
		ActivityCtrl.gotoMovieCinemas(mContext, movie);
	}
	
	/**
	 * 发送查询电影请求
	 */
	private void sendQueryMovie()
	{
		// The selected city id is fetched per request, so a pull-to-refresh after a city change
		// queries the new city.
		Query.MovieQuery.queryMovieInCity(mContext, MovieApp.getSelectedCityId(), new SimpleRespondListener<List<Movie>>()
		{

			@Override
			public void onSuccess(List<Movie> items)
			{
				handleMovieResult(items);
			}

			@Override
			public void onFailure(int failureCode, String message, HttpResult httpResult)
			{
				// Failure hands null to the shared handler, so the error message from the server
				// is dropped here.
				handleMovieResult(null);
			}
			
			private void handleMovieResult(List<Movie> items)
			{
				ListViewHelper.handleResult(mContext, lv, mAdapter, items);
			}
			
		});
	}

	@Override
	public void onRefresh()
	{
		sendQueryMovie();
	}

	/**
	 * The city query is not paged, so this stays empty.
	 */
	@Override
	public void loadMore()
	{
		
	}
	
}
