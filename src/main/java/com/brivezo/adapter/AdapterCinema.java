/*
 * Binds cinema rows showing a poster image, name, address and an optional distance in kilometres.
 * getView reuses recycled rows through a ViewHolder kept in the view tag and fills them in
 * setupData.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.jindian.R;
import com.brivezo.model.Cinema;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;

/**
 * Title: AdapterCinema<br>
 */
public class AdapterCinema extends AdapterBase<Cinema> {

	private static class ViewHolder {

		private ImageView ivCinemaPoster;
		private TextView tvCinemaName;
		private TextView tvCinemaAddress;
		private TextView tvDistance;
	}

	/**
	 * Poster size in pixels, computed once per adapter; field initializers run after
	 * super(context), so dp2px runs once the AdapterBase constructor has finished.
	 */
	private final int posterWidth = dp2px(90);
	private final int posterHeight = dp2px(64);

	public AdapterCinema(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_cinema);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its holder, so no findViewById lookups repeat.
			holder = (ViewHolder) convertView.getTag();
		}

		Cinema cinema = getItem(position);

		setupData(holder, cinema, position);

		return convertView;
	}

	private void setupData(ViewHolder holder, Cinema cinema, int position) {

		String poster;

		// 优先使用影院门面照片，如果门面照片为空，使用影院logo
		if (!TextUtils.isEmpty(cinema.getFrontImg())) {
			poster = cinema.getFrontImg();
		} else {
			poster = cinema.getLogo();
		}

		loadImage(holder.ivCinemaPoster, poster, posterWidth, posterHeight);

		holder.tvCinemaName.setText(cinema.getCinemaName());
		holder.tvCinemaAddress.setText(cinema.getAddress());

		// Zero or negative distance hides the label; otherwise metres are divided by 1000 and
		// formatted with one decimal, e.g. 1500 becomes "1.5km".
		if (cinema.getDistanceMetres() > 0) {
			holder.tvDistance.setVisibility(View.VISIBLE);
			holder.tvDistance.setText(NumberUtil.formatDouble(
					cinema.getDistanceMetres() / 1000.0f, "0.0") + "km");
		} else {
			// Set on both branches so a recycled row does not keep the previous cinema's
			// visibility.
			holder.tvDistance.setVisibility(View.GONE);
		}
	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.ivCinemaPoster = (ImageView) convertView
				.findViewById(R.id.iv_cinema_poster);
		holder.tvCinemaName = (TextView) convertView
				.findViewById(R.id.tv_cinema_name);
		holder.tvCinemaAddress = (TextView) convertView
				.findViewById(R.id.tv_cinema_address);
		holder.tvDistance = (TextView) convertView
				.findViewById(R.id.tv_distance);
		return holder;
	}
}
