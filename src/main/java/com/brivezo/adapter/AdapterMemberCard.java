/*
 * Binds member card rows showing card name, card number and an optional expiry time, reusing
 * recycled rows through a ViewHolder stored in the view tag.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.jindian.R;
import com.brivezo.model.MemberCard;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;

/**
 * Title: AdapterMemberCard<br>
 */
public class AdapterMemberCard extends AdapterBase<MemberCard> {

    private static class ViewHolder {
        private TextView tvCardName;
        private TextView tvCardNo;
        private TextView tvValidity;
    }

    public AdapterMemberCard(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_member_card);
            holder = initViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A reused row gets its holder from the tag set when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        MemberCard card = getItem(position);

        setupData(holder, card);

        return convertView;
    }

    private void setupData(ViewHolder holder, MemberCard card) {

        holder.tvCardName.setText(card.getCardName());
        holder.tvCardNo.setText("卡号：" + card.getCardNo());
        // Expiry is hidden when the date string is empty, null or the literal text "null";
        // otherwise the long form of the date is formatted as year, month, day, hour and minute.
        if (TextUtils.isEmpty(card.getInvalidationDate()) || "null".equals(card.getInvalidationDate())) {
            holder.tvValidity.setVisibility(View.GONE);
        } else {
            // Visibility is set on both branches so a recycled row never keeps a previous card's
            // state.
            holder.tvValidity.setVisibility(View.VISIBLE);
            holder.tvValidity.setText("有效期至：" + TimeUtil.formatTime(card.getInvalidationDateLong(), "yyyy年MM月dd日 HH:mm"));
        }

    }

    private ViewHolder initViewHolder(View convertView) {

        ViewHolder holder = new ViewHolder();
        holder.tvCardName = (TextView) convertView.findViewById(R.id.tv_card_name);
        holder.tvCardNo = (TextView) convertView.findViewById(R.id.tv_card_no);
        holder.tvValidity = (TextView) convertView.findViewById(R.id.tv_validity);

        return holder;
    }
}
