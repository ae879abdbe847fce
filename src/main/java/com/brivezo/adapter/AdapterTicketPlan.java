/*
 * Binds cinema session plans to list rows, reusing rows through a ViewHolder kept in the view tag.
 * Each row gets three lines: the start date and time, the hall, screen and language details, and a
 * price line on which the member price is colored when one is present.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.jindian.R;
import com.brivezo.model.movie.Plan;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;

/**
 * 排期列表的适配器
 * 
 */
public class AdapterTicketPlan extends AdapterBase<Plan> {

	public AdapterTicketPlan(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_ticket_plan);
            holder = initViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		
		Plan plan = getItem(position);
		setupData(holder, plan, position);
		
		return convertView;
	}
	
	/**
	 * The plan must not be null. The date falls back to the "M月d日" pattern whenever
	 * getDateRelativeNow returns an empty string, and two spaces separate the date from the time.
	 */
	private void setupData(ViewHolder holder, Plan plan, int position) {
		// 时间信息
		long planTimeLong = plan.getStarttimeLong();
		String date = TimeUtil.getDateRelativeNow(planTimeLong);
		if (TextUtils.isEmpty(date)) {
			date = TimeUtil.formatTime(planTimeLong, "M月d日");
		}
		String time = TimeUtil.formatTime(planTimeLong, "HH:mm");
		holder.tvPlanTime.setText(date + "  " + time);

		// 排期信息
		String hallName = plan.getHallName();
		String screenType = plan.getScreenType();
		String language = plan.getLanguage();
		double vipPrice = plan.getVipPrice();

		// Hall name, screen type and language are each appended only when non-empty, each followed
		// by two spaces. The text may therefore end in spaces, or be empty.
		StringBuilder planInfo = new StringBuilder();
		if (!TextUtil.isEmpty(hallName)) {
			planInfo.append(hallName).append("  ");
		}
		if (!TextUtil.isEmpty(screenType)) {
			planInfo.append(screenType).append("  ");
		}
		if (!TextUtil.isEmpty(language)) {
			planInfo.append(language).append("  ");
		}

		holder.tvPlanInfo.setText(planInfo);
		
		SpannableStringBuilder priceInfo = new SpannableStringBuilder();
		priceInfo.append("普通价：");
		priceInfo.append(plan.getPrice() + "");
		priceInfo.append("元");

		// start and end stay -1 unless the member price is appended, so the span check below
		// passes only when vipPrice > 0.
		int start = -1, end = -1;
		if (vipPrice > 0) {
			// start is taken before "  会员价：", so the highlight also covers the leading spaces. For
			// example, with vipPrice 30.0 the appended run is "  会员价：30.0元  " and the span colors
			// all of it.
			start = priceInfo.length();
			priceInfo.append("  会员价：");
			priceInfo.append(vipPrice + "");
			priceInfo.append("元  ");
			end = priceInfo.length();
		}
		if (start != -1 && end!= -1) {
			priceInfo.setSpan(new ForegroundColorSpan(getColor(R.color.tcolor_important_default)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.tvPriceInfo.setText(priceInfo);
	}

	private ViewHolder initViewHolder(View layout) {
		ViewHolder holder = new ViewHolder();

        holder.tvPlanTime = (TextView) layout.findViewById(R.id.tv_plan_time);
        holder.tvPlanInfo = (TextView) layout.findViewById(R.id.tv_plan_info);
		holder.tvPriceInfo = (TextView) layout.findViewById(R.id.tv_price_info);
		
		return holder;
	}

	private static class ViewHolder {
	    private TextView tvPlanTime;
		private TextView tvPlanInfo;
		private TextView tvPriceInfo;
	}

}
