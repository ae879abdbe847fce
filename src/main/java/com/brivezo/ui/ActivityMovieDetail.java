/*
 * Shows a movie's poster, name and synopsis from the Movie passed in the intent, then refreshes
 * the synopsis from a detail query and loads a horizontal strip of stills. Tapping a still opens a
 * full-screen MaskImageLayout overlay added on top of the root view; its adapter receives the same
 * gallery list, and paging in the overlay scrolls the strip to the matching index. Back closes the
 * overlay before leaving the screen. An intent flag decides whether the buy-ticket bar shows, and
 * its button opens the cinema list for the movie.
 */
package com.brivezo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.improver.recyclerview.HorizontalRecyclerView;
import com.brivezo.jindian.R;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieGallery;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivezo.util.CollectionUtil;
import com.brivezo.widget.MaskImageLayout;
import com.brivezo.widget.adapter.AdapterRecyclerView;

import java.util.List;

public class ActivityMovieDetail extends ActivityBaseCommonTitle implements MaskImageLayout.IOnImageChangeListener,
        View.OnClickListener {
    /**
     * Boolean intent extra read with a default of false, so the buy-ticket bar stays hidden unless
     * the caller sets it.
     */
    public static final String EXTRA_SHOW_BUY_TICKET = "extra_show_buy_ticket";
    private Movie mMovie;

    private ImageView ivMoviePoster;
    private TextView tvMovieIntro;
    private LinearLayout layMoviePhotos;
    private HorizontalRecyclerView hrvPhotos;
    private LinearLayout layBuyTicket;
    private Button btnBuyTicket;

    /**
     * Strip adapter and overlay adapter are filled from the same list, so a position in one is the
     * same photo in the other.
     */
    private AdapterPhoto mAdapterPhoto;
    private AdapterMaskPhoto mAdapterMask;
    private MaskImageLayout mMaskImage;

    private boolean showBuyTicket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_movie_detail);

        mAdapterPhoto = new AdapterPhoto(mContext);
        mAdapterMask = new AdapterMaskPhoto();

        initView();
    }

    private void initView() {
        ivMoviePoster = (ImageView) findViewById(R.id.iv_movie_poster);
        tvMovieIntro = (TextView) findViewById(R.id.tv_movie_intro);
        layMoviePhotos = (LinearLayout) findViewById(R.id.lay_movie_photos);
        // The photo section stays hidden until the gallery query returns at least one photo.
        layMoviePhotos.setVisibility(View.GONE);
        hrvPhotos = (HorizontalRecyclerView) findViewById(R.id.hrv_photos);
        hrvPhotos.setAdapter(mAdapterPhoto);
        layBuyTicket = (LinearLayout) findViewById(R.id.lay_buy_ticket);
        btnBuyTicket = (Button) findViewById(R.id.btn_buy_ticket);
        btnBuyTicket.setOnClickListener(this);

        // Created in code, made to fill its parent, kept hidden, and added to the root view after
        // the layout so it sits above the page content.
        mMaskImage = new MaskImageLayout(mContext);
        mMaskImage.setMaskAdapter(mAdapterMask);
        mMaskImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        mMaskImage.setVisibility(View.GONE);
        mMaskImage.setBackgroundResource(R.color.black);
        mMaskImage.setIOnImageChangeListener(this);
        getRootView().addView(mMaskImage);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // Read on every resume, and both queries below rerun each time, so returning to the screen
        // refetches detail and photos.
        mMovie = (Movie) intent.getSerializableExtra(ExtraDataHelper.EXTRA_KEY);
        showBuyTicket = intent.getBooleanExtra(EXTRA_SHOW_BUY_TICKET, false);
        if (showBuyTicket) {
            layBuyTicket.setVisibility(View.VISIBLE);
        } else {
            layBuyTicket.setVisibility(View.GONE);
        }

        setupMovieData();
        sendQueryMovieDetail();
        sendQueryMoviePhotos();
    }

    private void setupMovieData() {
        setTitleText(mMovie.getMovieName());
        ImageLoader.getInstance().displayImage(mMovie.getMoviePoster(), ivMoviePoster);

        String intro = mMovie.getDesc();
        // A missing synopsis is shown as blank text until the detail query answers.
        if (TextUtils.isEmpty(intro)) {
            intro = "";
        }
        tvMovieIntro.setText(intro);
    }

    private void sendQueryMovieDetail() {
        Query.MovieQuery.queryDetail(mContext, mMovie.getMovieId(),
                new SimpleRespondListener<Movie>() {
                    @Override
                    public void onSuccess(Movie movie) {
                        // A null body keeps the movie from the intent, so the intro is then reset
                        // to that movie's description.
                        if (movie != null) {
                            mMovie = movie;
                        }

                        tvMovieIntro.setText(mMovie.getDesc());
                    }
                });
    }

    private void sendQueryMoviePhotos() {
        Query.MovieQuery.queryGalleries(mContext, mMovie.getMovieId(),
                new SimpleRespondListener<List<MovieGallery>>() {
                    @Override
                    public void onSuccess(List<MovieGallery> photos) {
                        // The section is shown only when the list has at least one photo; an empty
                        // list or a failure hides it.
                        if (!CollectionUtil.isEmpty(photos)) {
                            mAdapterPhoto.setData(photos);
                            mAdapterMask.setData(photos);

                            layMoviePhotos.setVisibility(View.VISIBLE);
                        } else {
                            layMoviePhotos.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int status, String error,
                            HttpResult result) {
                        layMoviePhotos.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only btnBuyTicket registers this listener, so no view id check is needed.
        ActivityCtrl.gotoMovieCinemas(mContext, mMovie);
    }

    @Override
    public void movePrevious(int newPosition, int oldPosition) {
        // Both directions simply keep the strip aligned with the overlay's new index; the old
        // index is not used.
        hrvPhotos.scrollToPosition(newPosition);
    }

    @Override
    public void moveNext(int newPosition, int oldPosition) {
        hrvPhotos.scrollToPosition(newPosition);
    }

    @Override
    public void onMovedFirst() {
    }

    @Override
    public void onMovedLast() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    protected boolean onBackButtonPressed() {
        // With the overlay open, back hides it and consumes the event; otherwise the base class
        // handles it.
        if (mMaskImage.getVisibility() == View.VISIBLE) {
            mMaskImage.setVisibility(View.GONE);
            return true;
        }
        return super.onBackButtonPressed();
    }

    /**
     * Gives the overlay the large image URL for each position, or null when no item exists there.
     */
    private static class AdapterMaskPhoto extends MaskImageLayout.MaskAdapter<MovieGallery> {
        @Override
        public String getItemUrl(int position) {
            MovieGallery photo = getItem(position);
            return photo != null ? photo.getImgBig() : null;
        }

    }

    private static class PhotoHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;
        public PhotoHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv);
        }
    }

    /**
     * Non-static so its click handler can reach the activity's mMaskImage.
     */
    private class AdapterPhoto extends AdapterRecyclerView<MovieGallery> implements View.OnClickListener {
        /**
         * The same square size is passed as both width and height to loadImage for every
         * thumbnail.
         */
        private final int photoSize = dp2px(100);

        public AdapterPhoto(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, MovieGallery photo, int position) {
            PhotoHolder holder = (PhotoHolder) vh;
            loadImage(holder.ivPhoto, photo.getImgBig(), photoSize, photoSize);

            // The position is stored on the view and refreshed on every bind, so the one shared
            // listener opens the right photo even for recycled views.
            holder.ivPhoto.setTag(R.id.first, position);
            holder.ivPhoto.setOnClickListener(this);
        }

        @Override
        public RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout_ attributes on the XML root are not applied
            // to the item view.
            View itemView = View.inflate(mContext, R.layout.adapter_movie_photo, null);
            return new PhotoHolder(itemView);
        }

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.id.first);
            // The index is valid for the overlay because its adapter got the same list in the same
            // order.
            mMaskImage.showImage(position);
        }

    }
}
