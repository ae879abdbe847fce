/*
 * Lists the cinemas in the selected city, sorted by distance from the device's current location,
 * and lets the user act on one. onResume starts a query when the list is empty or the city has
 * changed, and pull-to-refresh runs the same query. On success, each cinema gets its distance in
 * metres when a location point is available. Both success and failure then go through one handler
 * that sorts the list, updates it and shows or hides the footer. A tap either returns the cinema
 * to the caller, opens showtimes for a given movie, or opens the cinema's detail screen.
 */
package com.brivezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brivezo.adapter.AdapterCinema;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.jindian.R;
import com.brivezo.lib.map.GeoPoint;
import com.brivezo.lib.map.LocationUtils;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;

import java.util.Comparator;
import java.util.List;

/**
 * 显示所在城市的所有影院列表
 */
public class ActivityCinemas extends ActivityBaseCommonTitle implements IOnRefreshListener, AdapterView.OnItemClickListener{

    /**
     * Optional Serializable Movie. When it is present, tapping a cinema opens its plans for this
     * movie instead of the cinema detail screen. It is ignored in choose mode.
     */
    public static final String EXTRA_MOVIE = "extra_movie";
    /** 是否为选择影院，选择结果也以此键返回 */
    public static final String EXTRA_CHOOSE_CINEMA = "extra_choose_cinema";
	private PRListView lv;
	private AdapterCinema mAdapter;
	private View footer;

    private Movie mMovie;
    /**
     * Read from EXTRA_CHOOSE_CINEMA in onCreate and defaults to false. When true, a tap hands the
     * cinema back to the caller instead of navigating.
     */
    private boolean needChooseCinema;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_pr_list);

		mAdapter = new AdapterCinema(this);
		initView();

        final Intent intent = getIntent();
        if(intent.hasExtra(EXTRA_MOVIE)) {
            mMovie = (Movie) intent.getSerializableExtra(EXTRA_MOVIE);
        }
        needChooseCinema = intent.getBooleanExtra(EXTRA_CHOOSE_CINEMA, false);
	}
	
	private void initView() {
		lv = (PRListView) findViewById(R.id.lv);
		// The footer is added before setAdapter because older Android ListView versions reject
		// footers added after an adapter is set.
		lv.addFooterView(initFooterView());
		lv.setAdapter(mAdapter);
		lv.setLoadingTip("正在查询影院列表，请稍候...");
        lv.setNoDataTip("亲，目前还没获取到影院列表\n下拉刷新试试吧～");
		lv.setOnItemClickListener(this);
		lv.setIOnRefreshListener(this);
    }
	
	private View initFooterView() {
        footer = ViewUtil.inflate(mContext, R.layout.footer_cinemas);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开选择城市的界面
                ActivityCtrl.gotoSimple(mContext, ActivityChooseCity.class);
            }
        });
        return footer;
    }
 
    @Override
    protected void onResume() {
        super.onResume();
        // Reload on first show, after an empty or failed result, or after a city change. The city
        // flag is left for the home screen to clear, so home reloads after the change too.
        if(mAdapter.isEmpty()
                || MovieApp.sSelectedCityChanged) {
            lv.showLoadingProgress();
            sendQueryCinemaInCity();
        }
    }
    
    private void sendQueryCinemaInCity() {
        Query.CinemaQuery.queryCinemas(mContext
                , MovieApp.getSelectedCityId()
                , new SimpleRespondListener<List<Cinema>>() {
            @Override
            public void onSuccess(List<Cinema> cinemas) {
                // Distances are filled in only when a location point is available. Without one,
                // each cinema keeps its existing distance value, and the sort below uses that
                // value.
                final GeoPoint referPt = MapLocationManager.getLocationPoint(mContext);
                if(null != referPt) {
                    final int size = CollectionUtil.size(cinemas);
                    for(int i = 0; i < size; i++) {
                        final Cinema cinema = cinemas.get(i);
                        float meter = LocationUtils.getDistanceMeter(referPt, cinema.getCinemaGeoPointGcj());
                        cinema.setDistanceMetres(meter);
                    }
                }
                handleCinemaResult(cinemas);
            }
            
            @Override
            public void onFailure(int status, String error, HttpResult result) {
                handleCinemaResult(null);
            }
            
            // Failure passes null into this same path, so sorting, the list update and footer
            // visibility run for either outcome.
            private void handleCinemaResult(List<Cinema> cinemas) {
                // Sorts ascending by distance. For example, 850.0 m, 120.5 m and 3000.0 m come out
                // as 120.5, 850.0, 3000.0.
                CollectionUtil.sort(cinemas, new Comparator<Cinema>() {
                    @Override
                    public int compare(Cinema lhs, Cinema rhs) {
                        final float lDistance = lhs.getDistanceMetres();
                        final float rDistance = rhs.getDistanceMetres();
                        return Float.compare(lDistance, rDistance);
                    }
                });
                ListViewHelper.handleResult(mContext, lv, mAdapter, cinemas);
                
                // The footer, which links to city selection, is shown only when there are cinemas,
                // so it doesn't sit under the empty-list tip.
                if(mAdapter.isEmpty()) {
                    footer.setVisibility(View.GONE);
                } else {
                    footer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView row positions include header views, so the header count is subtracted to get
        // the adapter index.
        final Cinema cinema = mAdapter.getItem(position - lv.getHeaderViewsCount());

        // Choose mode is checked first, so it takes precedence over EXTRA_MOVIE.
        if(needChooseCinema) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_CHOOSE_CINEMA, cinema);
            performBack(RESULT_OK, intent);
        } else {
            if(mMovie == null) {
                ActivityCtrl.gotoCinemaDetail(mContext, cinema);
            } else {
                ActivityCtrl.gotoPlans(mContext, mMovie, cinema);
            }
        }
    }

    @Override
    public void onRefresh() {
        sendQueryCinemaInCity();
    }

    /**
     * Left empty because cinemas are fetched in one unpaged query, so there is nothing to append.
     */
    @Override
    public void loadMore() {
    }

}
