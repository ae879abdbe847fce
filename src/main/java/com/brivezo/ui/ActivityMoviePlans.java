/*
 * Shows a movie's showtimes at one cinema, one tab per show date. Movie and cinema come from
 * intent extras; on resume, if there is no pager adapter yet or it has no pages, the date query
 * runs with a loading state in the EmptyLayout, whose link retries the query. Each returned entry
 * is cut at its first comma to give a date, and one FragmentMoviePlan per date receives that date,
 * the movie and the cinema as arguments. The fragments and dates feed AdapterFragmentPlan, which
 * is bound to the pager and its tab strip; the detail button opens the movie detail screen.
 */
package com.brivezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.adapter.AdapterFragmentPlan;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.improver.view.EmptyLayout;
import com.brivezo.jindian.R;
import com.brivezo.lib.vpi.PagerSlidingTabStrip;
import com.brivezo.model.Cinema;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityMoviePlans extends ActivityBaseCommonTitle implements View.OnClickListener {
    /**
     * Intent key for the Cinema; the Movie uses the shared ExtraDataHelper.EXTRA_KEY instead.
     */
    public static final String EXTRA_CINEMA = "extra_cinema";

    private Cinema mCinema;
    private Movie mMovie;

    private TextView tvCinemaName;
    private ImageView ivMoviePoster;
    private Button btnMovieDetail;

    private PagerSlidingTabStrip pagerTab;
    private ViewPager viewPager;
    private EmptyLayout layEmpty;

    private AdapterFragmentPlan mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_movie_plans);

        initView();
    }

    private void initView() {
        ivMoviePoster = (ImageView) findViewById(R.id.iv_movie_poster);
        tvCinemaName = (TextView) findViewById(R.id.tv_cinema_name);
        btnMovieDetail = (Button) findViewById(R.id.btn_movie_detail);
        btnMovieDetail.setOnClickListener(this);

        pagerTab = (PagerSlidingTabStrip) findViewById(R.id.pager_tab);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        layEmpty = (EmptyLayout) findViewById(R.id.empty);
        // Retry from the empty or failed state: show loading again and resend the date query.
        layEmpty.setLinkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layEmpty.showLoadingProgress();
                sendQueryPlanDate();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        mMovie = (Movie) intent.getSerializableExtra(ExtraDataHelper.EXTRA_KEY);
        mCinema = (Cinema) intent.getSerializableExtra(EXTRA_CINEMA);

        setupData();

        // Header data is refreshed on every resume, but the query runs only when no pages are
        // loaded, so returning keeps the existing tabs.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            layEmpty.showLoadingProgress();
            sendQueryPlanDate();
        }
    }

    private void setupData() {
        setTitleText(mMovie.getMovieName());
        tvCinemaName.setText(mCinema.getCinemaName());
        ImageLoader.getInstance().displayImage(mMovie.getMoviePoster(), ivMoviePoster);
    }

    private void sendQueryPlanDate() {
        Query.MovieQuery.queryPlanDate(mContext, mCinema.getCinemaId(),
                mMovie.getMovieId(), new SimpleRespondListener<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                handlePlanDate(data);
            }
            @Override
            public void onFailure(int status, String error, HttpResult result) {
                // A failure is handled like an empty result, which shows the no-data tip with its
                // retry link.
                handlePlanDate(null);
            }
        });
    }

    private void handlePlanDate(List<String> data) {
        if (CollectionUtil.isEmpty(data)) {
            layEmpty.showNoDataTip();
        } else {
            List<String> planDates = new ArrayList<String>();
            for(String s : data) {
                // An entry "X,Y" contributes "X" and an entry without a comma is used whole; an
                // entry made only of commas splits to an empty array and is skipped.
                String[] planDate = s.split(",");
                if (planDate.length > 0)
                    planDates.add(planDate[0]);
            }
            // Counted from planDates rather than data, since skipped entries make it shorter,
            // keeping fragments and tab titles equal in number.
            int size = CollectionUtil.size(planDates);

            List<FragmentMoviePlan> planFragments = new ArrayList<FragmentMoviePlan>();
            for (int i = 0; i < size; i++) {
                FragmentMoviePlan fragment = new FragmentMoviePlan();
                Bundle args = new Bundle();
                args.putString(FragmentMoviePlan.KEY_PLAN_DATE, planDates.get(i));
                args.putSerializable(FragmentMoviePlan.KEY_MOVIE, mMovie);
                args.putSerializable(FragmentMoviePlan.KEY_CINEMA, mCinema);
                fragment.setArguments(args);

                planFragments.add(fragment);
            }

            // Replaced on each successful query; fragments and dates share one order, so tab i is
            // titled with the date of fragment i.
            mAdapter = new AdapterFragmentPlan(mManager,
                    planFragments.toArray(new Fragment[0]),
                    planDates);
            viewPager.setAdapter(mAdapter);
            pagerTab.setViewPager(viewPager);

            // Hidden only on the success path; after an empty or failed result it stays up with
            // its tip.
            layEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only btnMovieDetail registers this listener.
        ActivityCtrl.gotoMovieDetail(mContext, mMovie);
    }

}
