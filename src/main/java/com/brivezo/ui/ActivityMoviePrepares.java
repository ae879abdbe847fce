/*
 * Shows the coming-soon movies for the selected city in a pull-to-refresh list and opens a movie's
 * detail page when a row is tapped. onResume sends the first query only while the adapter is
 * empty, and pull-to-refresh sends the same query again. Both success and failure end in
 * ListViewHelper.handleResult with the list, the adapter and the returned items.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brivezo.adapter.AdapterMoviePrepare;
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
 * 即将上映电影列表页面。
 */
public class ActivityMoviePrepares extends ActivityBaseCommonTitle implements IOnRefreshListener, AdapterView.OnItemClickListener
{

	private AdapterMoviePrepare mAdapter;
	private PRListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_pr_list);
		
		mAdapter = new AdapterMoviePrepare(this);
		
		initView();
	}
	
	private void initView()
	{
		lv = (PRListView) findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		lv.setLoadingTip("正在查询即将上映的影片，请稍候...");
		lv.setNoDataTip("亲，目前还没获取到即将上映的影片\n请您下拉刷新试试吧～");
		lv.setOnItemClickListener(this);
		lv.setIOnRefreshListener(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Only an empty adapter triggers a load, so coming back from a detail page keeps the list
		// already shown instead of querying again.
		if (mAdapter.isEmpty())
		{
			lv.showLoadingProgress();
			
			sendQueryComingMovie();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The click position counts the list's header views, so they are subtracted to index into
		// the adapter; with one header, position 3 maps to item 2.
		Movie movie = mAdapter.getItem(position - lv.getHeaderViewsCount());
		
		ActivityCtrl.gotoMovieDetail(mContext, movie);
	}
	
	/**
	 * 发出查询即将上映电影请求
	 */
	private void sendQueryComingMovie()
	{
		// The city id is read each time a request is sent, so a refresh uses whichever city is
		// selected at that moment.
		Query.MovieQuery.queryComing(mContext, MovieApp.getSelectedCityId(), new SimpleRespondListener<List<Movie>>()
		{

			@Override
			public void onSuccess(List<Movie> items)
			{
				handlePrepareResult(items);
			}

			@Override
			public void onFailure(int failureCode, String message, HttpResult httpResult)
			{
				// A failure carries no items, so null goes to the same handler a success uses, and
				// the failure message is not shown here.
				handlePrepareResult(null);
			}
			
			private void handlePrepareResult(List<Movie> items)
			{
				ListViewHelper.handleResult(mContext, lv, mAdapter, items);
			}
			
		});
	}

	@Override
	public void onRefresh()
	{
		sendQueryComingMovie();
	}

	/**
	 * The query takes no page argument, so loading more has nothing to fetch.
	 */
	@Override
	public void loadMore()
	{
		
	}

}
