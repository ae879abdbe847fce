/*
 * Binds rows of a movie list: poster, name, and optional director, cast, genre, running time and
 * release date lines, each hidden when its source value is empty. getView recycles rows through a
 * ViewHolder kept in the view tag; setupData fills every field on each bind, and the divider is
 * hidden only on the final row.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.jindian.R;
import com.brivezo.model.movie.Movie;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;

public class AdapterMoviePrepare extends AdapterBase<Movie> {

	private static class ViewHolder {
		private ImageView ivMoviePoster;
		private TextView tvMovieName;
		private TextView tvDirector;
		private TextView tvActor;
		private TextView tvMovieType;
		private TextView tvMovieLength;
		private TextView tvPublishTime;
		private View viewDivider;
	}
	
	/**
	 * Poster size in pixels, fixed per adapter and passed to loadImage for every row.
	 */
	private final int posterWidth = dp2px(94);
	private final int posterHeight = dp2px(132);
	
	public AdapterMoviePrepare(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_movie_coming);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Movie movie = getItem(position);

		setupData(holder, movie, position);

		return convertView;
	}

	private void setupData(final ViewHolder holder, Movie movie, int position) {
		loadImage(holder.ivMoviePoster, movie.getMoviePoster(), posterWidth, posterHeight);
		holder.tvMovieName.setText(movie.getMovieName());
		
		final String director = movie.getDirector();
		// Each optional line sets visibility on both branches, so a recycled row never keeps a
		// hidden or visible state from another movie.
		if(TextUtils.isEmpty(director)) {
			holder.tvDirector.setVisibility(View.GONE);
		} else {
			holder.tvDirector.setVisibility(View.VISIBLE);
			holder.tvDirector.setText("导演：" +  director);
		}
		
		final String actors = movie.getActors();
		if(TextUtils.isEmpty(actors)) {
			holder.tvActor.setVisibility(View.GONE);
		} else {
			holder.tvActor.setVisibility(View.VISIBLE);
			holder.tvActor.setText("主演：" +  actors);
		}
		
		final String type = movie.getMovieType();
		if(TextUtils.isEmpty(type)) {
			holder.tvMovieType.setVisibility(View.GONE);
		} else {
			holder.tvMovieType.setVisibility(View.VISIBLE);
			holder.tvMovieType.setText("类型：" +  type);
		}
		
		final String length = movie.getMovieLen();
		if(TextUtils.isEmpty(length)) {
			holder.tvMovieLength.setVisibility(View.GONE);
		} else {
			holder.tvMovieLength.setVisibility(View.VISIBLE);
			// Running time is shown with a minutes suffix, e.g. "120" becomes 时长：120分钟.
			holder.tvMovieLength.setText("时长：" +  length + "分钟");
		}
		
		String publishTime = movie.getShowdate();
		// Visibility follows the text form of the date, while the shown value is formatted from
		// its long form with the pattern yyyy-MM-dd, which drops any time of day.
		if(TextUtils.isEmpty(publishTime)) {
			holder.tvPublishTime.setVisibility(View.GONE);
		} else {
			holder.tvPublishTime.setVisibility(View.VISIBLE);
			holder.tvPublishTime.setText("上映时间：" + TimeUtil.formatTime(movie.getShowdateLong(), "yyyy-MM-dd"));
		}
		
		// Only the final row hides its divider; INVISIBLE keeps the divider's space so the final
		// row lays out like the others.
		if (position == getCount() - 1) {
			holder.viewDivider.setVisibility(View.INVISIBLE);
		} else {
			// Needed because a view that was the last row may be recycled for a middle row.
			holder.viewDivider.setVisibility(View.VISIBLE);
		}
	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.ivMoviePoster = (ImageView) convertView.findViewById(R.id.iv_movie_poster);
		holder.tvMovieName =  (TextView) convertView.findViewById(R.id.tv_movie_name);
		holder.tvDirector = (TextView) convertView.findViewById(R.id.tv_director);
		holder.tvActor = (TextView) convertView.findViewById(R.id.tv_actor);
		holder.tvMovieType = (TextView) convertView.findViewById(R.id.tv_movie_type);
		holder.tvMovieLength = (TextView) convertView.findViewById(R.id.tv_movie_length);
		holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tv_publish_time);
		holder.viewDivider = convertView.findViewById(R.id.view_divider);
		return holder;
	}
}
