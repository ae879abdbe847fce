/*
 * Binds ticket orders to list rows. getView reuses rows through a ViewHolder kept in the view tag.
 * setupData fills the movie, cinema and session text from the order's Plan, and setupOrderStatus
 * sets the status label. Every branch writes every field, clearing it when its source is missing,
 * so a reused row never keeps the previous order's text.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.jindian.R;
import com.brivezo.model.Cinema;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.Plan;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;

/**
 * <em>影票订单列表</em>的适配器。
 */
public class AdapterTicketOrder extends AdapterBase<TicketOrder> {

	/**
	 * 构造适配器
	 * 
	 * @param context上下文
	 */
	public AdapterTicketOrder(Context context) {
		super(context);
	}

	/**
	 * A null convertView means there is no row to reuse, so a new row is inflated and its holder
	 * is stored with setTag. A recycled row already carries its holder, which saves repeated
	 * findViewById lookups.
	 */
	@Override	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext,
					R.layout.adapter_ticket_order);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TicketOrder order = getItem(position);
		setupData(holder, order);

		return convertView;
	}

	/**
	 * 使用数据填充列表，展示影票数据
	 * 
	 * @param holder
	 * @param order
	 */
	private void setupData(ViewHolder holder, TicketOrder order) {
		// The order must not be null, because getPlan is called without a check. The Plan, its
		// Movie and its Cinema may each be null.
		Plan plan = order.getPlan();
		if (plan != null) {
            Movie movie = plan.getMovie();
            if (movie != null) { 
                holder.tvMovieName.setText(movie.getMovieName());
            } else {
                holder.tvMovieName.setText("");
            }

			Cinema cinema = plan.getCinema();
			if (cinema != null) {
				holder.tvCinemaName.setText(cinema.getCinemaName());
			} else {
				holder.tvCinemaName.setText("");
			}

			// The session line uses the plan's feature time. day is prefixed only when
			// getDateRelativeNow returns a non-empty string.
			long planTimeLong = plan.getFeatureTimeLong();
            String day = TimeUtil.getDateRelativeNow(planTimeLong);
            String planTime = TimeUtil.formatTime(planTimeLong, "M月d日 HH:mm ");

			String screenType = plan.getScreenType();
			String language = plan.getLanguage();
			// Each optional part is followed by one space, and the time pattern itself ends with a
			// space. For example, with an empty day, screenType "IMAX" and no language, the result
			// is the formatted time followed by "IMAX ".
			StringBuilder planInfo = new StringBuilder();
            if (!TextUtils.isEmpty(day)) {
                planInfo.append(day).append(" ");
            }
			planInfo.append(planTime);
			if (!TextUtils.isEmpty(screenType)) {
				planInfo.append(screenType).append(" ");
			}
			if (!TextUtils.isEmpty(language)) {
				planInfo.append(language).append(" ");
			}

			holder.tvPlanInfo.setText(planInfo);
		} else {
			// 没有场次时清空，复用的行不留上一单的影片、影院和场次
			holder.tvMovieName.setText("");
			holder.tvCinemaName.setText("");
			holder.tvPlanInfo.setText("");
		}

		// This runs after both branches, so the status label is refreshed even when the order has
		// no plan.
		setupOrderStatus(holder, order);
	}

	/**
	 * 绑定订单状态数据
	 * 
	 * @param holder
	 * @param order
	 */
	private void setupOrderStatus(ViewHolder holder, TicketOrder order) {
		// Codes are compared with the literal first, so a null status does not throw and is
		// treated like any unknown code.
		String orderStatus = order.getOrderStatus();

		if ("1".equals(orderStatus)) {
			holder.tvOrderStatus.setVisibility(View.VISIBLE);
			holder.tvOrderStatus.setText("未支付");
			holder.tvOrderStatus.setTextColor(getColor(R.color.tcolor_order_status_normal));
		} else if ("2".equals(orderStatus)) {
			holder.tvOrderStatus.setVisibility(View.VISIBLE);
			holder.tvOrderStatus.setText("已取消");
			holder.tvOrderStatus.setTextColor(getColor(R.color.tcolor_order_status_canceled));
		} else if ("3".equals(orderStatus)) {
			holder.tvOrderStatus.setVisibility(View.VISIBLE);
			holder.tvOrderStatus.setText("出票中");
			holder.tvOrderStatus.setTextColor(getColor(R.color.tcolor_order_status_success));
		} else if ("4".equals(orderStatus)) {
			holder.tvOrderStatus.setVisibility(View.VISIBLE);
			holder.tvOrderStatus.setText("购票成功");
			holder.tvOrderStatus.setTextColor(getColor(R.color.tcolor_order_status_success));
		} else if ("5".equals(orderStatus)) {
			holder.tvOrderStatus.setVisibility(View.VISIBLE);
			holder.tvOrderStatus.setText("购票失败");
			holder.tvOrderStatus.setTextColor(getColor(R.color.tcolor_order_status_failure));
		} else if ("6".equals(orderStatus)) {
			holder.tvOrderStatus.setVisibility(View.VISIBLE);
			holder.tvOrderStatus.setText("购票失败");
			holder.tvOrderStatus.setTextColor(getColor(R.color.tcolor_order_status_failure));
		} else if ("9".equals(orderStatus)) {
			holder.tvOrderStatus.setVisibility(View.VISIBLE);
			holder.tvOrderStatus.setText("已退款");
			holder.tvOrderStatus.setTextColor(getColor(R.color.tcolor_order_status_failure));
		} else {
			// Any other code hides the label with INVISIBLE, which keeps its space in the row.
			// Each visible branch sets VISIBLE again, so a reused row shows its label correctly.
			holder.tvOrderStatus.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 根据layout创建ViewHolder。
	 * 
	 * @param layout影票项的布局
	 * @return 创建的ViewHolder
	 */
	private ViewHolder initViewHolder(View layout) {
		// The four TextView IDs must exist in adapter_ticket_order. Otherwise the fields stay null
		// and setText fails in setupData.
		ViewHolder holder = new ViewHolder();

		holder.tvMovieName = (TextView) layout.findViewById(R.id.tv_movie_name);
		holder.tvCinemaName = (TextView) layout
				.findViewById(R.id.tv_cinema_name);
		holder.tvPlanInfo = (TextView) layout.findViewById(R.id.tv_plan_info);
		holder.tvOrderStatus = (TextView) layout
				.findViewById(R.id.tv_order_status);

		return holder;
	}

	private static class ViewHolder {
		private TextView tvMovieName;
		private TextView tvCinemaName;
		private TextView tvPlanInfo;
		private TextView tvOrderStatus;
	}
}
