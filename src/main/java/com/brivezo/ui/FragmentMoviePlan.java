/*
 * Shows the bookable screenings of one movie at one cinema on one date as a pull-to-refresh list,
 * and opens seat selection when a signed-in user taps one. The movie, cinema and date come from
 * the fragment arguments in onCreate. onResume queries the server only while the adapter is still
 * empty, and a pull-to-refresh queries again. Success and failure both end in handlePlanResult,
 * which keeps screenings more than an hour away, sorts them by start time and hands them to the
 * list helper. The adapter is built in onAttach, so it already exists when onCreateView binds it
 * to the list.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brivezo.adapter.AdapterTicketPlan;
import com.brivezo.app.FragmentBase;
import com.brivezo.core.UserManager;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.jindian.R;
import com.brivezo.model.Cinema;
import com.brivezo.model.data.ChooseSeatExtra;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.movie.Plan;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 电影的某一天的排期Fragment
 *
 */
public class FragmentMoviePlan extends FragmentBase implements
		IOnRefreshListener, AdapterView.OnItemClickListener {
	public static final String KEY_MOVIE = "key_movie";
	public static final String KEY_CINEMA = "key_cinema";
	public static final String KEY_PLAN_DATE = "key_plan_date";

	private PRListView lv;
	private AdapterTicketPlan mAdapter;

	private Movie mMovie;
	private Cinema mCinema;
	/** 排期的日期，格式：yyyy-MM-dd */
	private String planDate;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAdapter = new AdapterTicketPlan(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mMovie = (Movie) args.getSerializable(KEY_MOVIE);
			mCinema = (Cinema) args.getSerializable(KEY_CINEMA);
			planDate = args.getString(KEY_PLAN_DATE);

			// 默认显示当天的排期
			if (TextUtil.isEmpty(planDate)) {
				planDate = TimeUtil.formatTime(System.currentTimeMillis(),
						"yyyy-MM-dd");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_simple_pr_list, container,
				false);
		initView(view);
		return view;
	}

	private void initView(View parent) {
		lv = (PRListView) parent.findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		lv.setLoadingTip("正在查询影片的场次，请稍候...");
		lv.setNoDataTip("亲，还没获取到影片上映的场次\n请您下拉刷新试试吧～");
		lv.setOnItemClickListener(this);
		lv.setIOnRefreshListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipping the query when rows are already present keeps a fragment that returns to the
		// foreground from reloading its list; after that, new data comes only from
		// pull-to-refresh.
		if(mAdapter.isEmpty()){
			lv.showLoadingProgress();
			sendQueryPlans();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 检查登录状态
		if(UserManager.checkLogin(mContext)){
			// List positions count header rows, so those are subtracted first; with one header, a
			// tap at position 3 selects adapter item 2.
			Plan plan = mAdapter.getItem(position
					- lv.getHeaderViewsCount());
			ChooseSeatExtra data = ExtraDataHelper.createChooseSeatExtra(plan, mMovie,
					mCinema);
			ActivityCtrl.gotoChooseSeat(mContext, data);
		}
	}
	 /** 查询该电影当天的所有场次 */
	private void sendQueryPlans() {
		Query.MovieQuery.queryPlans(mContext, mMovie.getMovieId(), mCinema.getCinemaId(), planDate, new SimpleRespondListener<MoviePlan>() {
			@Override
			public void onSuccess(MoviePlan data) {
				handlePlanResult(data);
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				// A failed request is passed on as null, so the list helper is still called, with
				// an empty list.
				handlePlanResult(null);
			}
		});
	}

	/** 对排期结果进行处理 */
	private void handlePlanResult(MoviePlan data){
		List<Plan> result = new ArrayList<Plan>();
		if(data != null){
			List<Plan> plans = data.getPlanInfo();
			int size = CollectionUtil.size(plans);
			for(int i=0; i<size; i++){
				Plan plan = plans.get(i);
				// Screenings starting within an hour are dropped: one starting 59 minutes from now
				// is left out, and one starting 61 minutes from now is kept.
				if(isPlanBuyable(plan.getStarttimeLong())){
					result.add(plan);
				}
			}
			CollectionUtil.sort(result, new Comparator<Plan>() {
				@Override
				public int compare(Plan lPlan, Plan rPlan) {
					long lPlanTimeLong = lPlan.getStarttimeLong();
					long rPlanTimeLong = rPlan.getStarttimeLong();
					// Comparing, rather than subtracting, keeps the order right for any two long
					// times, because a difference cast to int could overflow and flip its sign;
					// the earliest screening comes first.
					return lPlanTimeLong < rPlanTimeLong ? -1 : lPlanTimeLong > rPlanTimeLong ? 1 : 0;
				}
			});
		}

		ListViewHelper.handleResult(mContext, lv, mAdapter, result);
	}

	/** 排期是否可以进行购票，如果距离开场时间大于1个小时就可以买票 */
	private boolean isPlanBuyable(long planTimeLong) {
		// 3600000 ms is one hour, measured against the device clock, so a screening exactly one
		// hour away is not bookable.
		return planTimeLong - System.currentTimeMillis() > 3600000L;
	}

	@Override
	public void onRefresh() {
		sendQueryPlans();
	}

	@Override
	public void loadMore() {
	}
}
