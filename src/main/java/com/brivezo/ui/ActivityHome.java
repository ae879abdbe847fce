/*
 * Serves as the landing screen, with navigation tiles and a poster banner of movies showing in the
 * selected city. onCreate checks for an app upgrade and sends the user to city selection when no
 * city is set. Each onResume does three things. It first runs a one-shot forward to an activity
 * class passed in the intent, then shows the city name, and it reloads the banner when the city
 * changed or nothing was loaded. The banner keeps up to three movies that have posters, and
 * tapping one opens its detail screen with ticket buying enabled. MovieApp.sSelectedCityChanged is
 * shared with the cinema list, and it is cleared only here.
 */
package com.brivezo.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.app.ActivityBase;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UpgradeManager;
import com.brivezo.jindian.R;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivezo.util.CollectionUtil;
import com.brivezo.widget.BannerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class ActivityHome extends ActivityBase implements View.OnClickListener {
	/** 双击按钮间隔，双击后退时退出的判定方式 */
	private static final long CLICK_INTERVAL_EXIT = 2000L;
    /**
     * Holds a Class to open on the next resume, with optional extras under EXTRA_DATA. The key is
     * removed after use.
     */
    public static final String EXTRA_FORWARD_ACTIVITY = "extra_forward_activity";
    public static final String EXTRA_DATA = "extra_data";

    /** 上一次点击后退的时间 */
	private long lastClickedBack;
	
	private Handler mHandler = new Handler();
	
	private BannerLayout layBanner;
    /** 广告轮播Adapter*/
	private BannerAdapter mAdapterBanner;
	private TextView tvCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		initView();
		// App更新处理
		UpgradeManager.update(this);

		if(!MovieApp.isSelectedCity()) {
            // 没有选择城市则选择城市
            ActivityCtrl.gotoSimple(mContext, ActivityChooseCity.class);
        }
	}

	private void initView() {
		tvCity = (TextView) findViewById(R.id.tv_city);
		layBanner = (BannerLayout) findViewById(R.id.lay_banner);
		layBanner.setIndicatorFillColor(Color.argb(255, 28, 137, 100));
		layBanner.setIndicatorPageColor(Color.argb(255, 246, 245, 225));
		
        findViewById(R.id.lay_buy).setOnClickListener(this);
        findViewById(R.id.lay_prepare).setOnClickListener(this);
        findViewById(R.id.lay_cinema).setOnClickListener(this);
        findViewById(R.id.lay_order).setOnClickListener(this);
        findViewById(R.id.lay_account).setOnClickListener(this);
		findViewById(R.id.lay_city).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		final Intent intent = getIntent();
		if(intent.hasExtra(EXTRA_FORWARD_ACTIVITY)) {
            final Class<?> activityClass = (Class<?>) intent.getSerializableExtra(EXTRA_FORWARD_ACTIVITY);
            final Bundle extras = intent.getBundleExtra(EXTRA_DATA);
            // Removed before starting, so a later onResume on the same intent doesn't forward
            // again.
            intent.removeExtra(EXTRA_FORWARD_ACTIVITY);
            if(activityClass != null) {
                final Intent itForward = new Intent(mContext, activityClass);
                if(extras != null)
                    itForward.putExtras(extras);
                startActivity(itForward);
            }
		}
		
		tvCity.setText(MovieApp.getSelectedCityName());
		refreshMovieIfNecessary();
		// Banner auto-play runs only while the screen is visible: it is resumed here and paused in
		// onPause.
		layBanner.resume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		layBanner.pause();
	}
	
	private void refreshMovieIfNecessary() {
		// Reload when the city changed, nothing has loaded yet, or the last list was empty. The
		// flag is cleared only here.
		if(MovieApp.sSelectedCityChanged
				|| mAdapterBanner == null
				|| mAdapterBanner.isEmpty()) {
			MovieApp.sSelectedCityChanged = false;
			sendQueryShowingMovies();
		}
	}
	
	/**
	 * 查询城市内上映的影片，用有海报的影片作为Banner
	 */
	private void sendQueryShowingMovies() {
		Query.MovieQuery.queryMovieInCity(mContext
				, MovieApp.getSelectedCityId()
                , new SimpleRespondListener<List<Movie>>() {
                    @Override
                    public void onSuccess(List<Movie> movies) {
                        // 只显示3个
                        final List<Movie> data = new ArrayList<Movie>();
                        if (!CollectionUtil.isEmpty(movies)) {
                            for (Movie movie : movies) {
                                // The size is checked before each movie, so at most three movies
                                // with posters are kept. For example, posters at positions 0, 2, 3
                                // and 5 give 0, 2 and 3, and the loop stops at 5.
                                if (CollectionUtil.size(data) >= 3)
                                    break;
                                final String moviePoster = movie.getMoviePoster();
                                if (!TextUtils.isEmpty(moviePoster))
                                    data.add(movie);
                            }
                        }
                        // When no movie has a poster, the adapter is left as it was. If none
                        // existed yet, mAdapterBanner stays null and the next resume queries
                        // again.
                        if (!CollectionUtil.isEmpty(data)) {
                            mAdapterBanner = new BannerAdapter(data);
                            layBanner.setAdapter(mAdapterBanner);
                        }
                    }
                });
	}

    @Override
	public void onClick(View v) {
	    switch(v.getId()) {
	    case R.id.lay_order:
            ActivityCtrl.gotoSimple(mContext, ActivityOrderManager.class);
	    	break;
	    case R.id.lay_city:
            ActivityCtrl.gotoSimple(mContext, ActivityChooseCity.class);
            break;
	    case R.id.lay_cinema:
	        ActivityCtrl.gotoSimple(mContext, ActivityCinemas.class);
	        break;
	    case R.id.lay_buy:
	        ActivityCtrl.gotoSimple(mContext, ActivityMovies.class);
	        break;
	    case R.id.lay_prepare:
            ActivityCtrl.gotoSimple(mContext, ActivityMoviePrepares.class);
            break;
	    case R.id.lay_account:
	        ActivityCtrl.gotoSimple(mContext, ActivityAccount.class);
	        break;
	    }
	}
	
	/** 在首页按返回键位退出 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, with lastClickedBack at 0, a first press shows the toast and records
			// the time. A second press 1500 ms later finishes the activity, while one 2500 ms
			// later shows the toast again.
			if(System.currentTimeMillis() - lastClickedBack > CLICK_INTERVAL_EXIT) {
				toastShort("再按一次返回退出程序");
				lastClickedBack = System.currentTimeMillis();
			} else {
				finish();
			}
			// Back is always consumed here, so it never reaches the default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void onClickBanner(Movie banner) {
        if(banner != null) {
            final Intent intent = new Intent(mContext, ActivityMovieDetail.class);
            intent.putExtra(ExtraDataHelper.EXTRA_KEY, banner);
            // Tells the detail screen to offer ticket buying.
            intent.putExtra(ActivityMovieDetail.EXTRA_SHOW_BUY_TICKET, true);
            startActivity(intent);
		}
	}
	
	/**
	 * Builds pages directly from the filtered movie list; a new instance is set on the banner
	 * after each query that yields posters.
	 */
	private class BannerAdapter extends PagerAdapter implements View.OnClickListener {
		private List<Movie> data;
		
        public BannerAdapter(List<Movie> banners) {
            data = banners;
        }
        
        /**
         * Used by refreshMovieIfNecessary to retry when the last result was empty.
         */
        public boolean isEmpty() {
            return getCount() == 0;
        }
        
        @Override
        public int getCount() {
            return CollectionUtil.size(data);
        }

        public Movie getItem(int position) {
            return CollectionUtil.get(data, position);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View view = View.inflate(mContext, R.layout.adapter_banner, null);
            final ImageView ivBanner = (ImageView) view.findViewById(R.id.iv_banner);
            final Movie banner = getItem(position);
            if(banner != null) {
                ImageLoader.getInstance().displayImage(banner.getMoviePoster(), ivBanner);
            }
            container.addView(view);
            // The movie is stored on the image view so the shared click handler knows which banner
            // was tapped.
            ivBanner.setTag(banner);
            ivBanner.setOnClickListener(this);
            // The page view itself is returned as the key object, and isViewFromObject compares it
            // by identity.
            return view;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(object != null && object instanceof View) {
                container.removeView((View)object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void onClick(View v) {
            final Movie banner = (Movie) v.getTag();
            if(banner != null) {
                onClickBanner(banner);
            }
        }
    }

}
