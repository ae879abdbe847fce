/*
 * Single-choice list of member cards for payment. The chosen row is held as one position in
 * checkedPosition; tapping a row selects it, rebinds the list so only that row's checkbox is
 * ticked, and notifies the listener only when the choice moved. Callers read the choice back
 * through getCheckedMemberCard.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivezo.jindian.R;
import com.brivezo.model.MemberCard;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;

public class AdapterMemberCardPay extends AdapterBase<MemberCard> implements View.OnClickListener{

	private static class ViewHolder {
		private TextView tvCardName;
		private TextView tvCardNo;
		private CheckBox chkCard;
	}

    private IOnMemberCardCheckedListener mOnMemberCardCheckedListener;
	/**
	 * -1 means no card is chosen.
	 */
	private int checkedPosition = -1;

	public AdapterMemberCardPay(Context context) {
		super(context);
	}

	public MemberCard getCheckedMemberCard() {
		return getItem(checkedPosition);
	}

	public void clearChecked() {
		// Resets without notifying the listener.
		checkedPosition = -1;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_member_card_pay);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MemberCard card = getItem(position);

		setupData(holder, card, position);

		// Position is rewritten on each bind so a recycled row reports the card it now shows.
		convertView.setTag(R.id.first, position);
		convertView.setOnClickListener(this);

		return convertView;
	}

	private void setupData(ViewHolder holder, MemberCard card, int position) {
		holder.tvCardName.setText(card.getCardName());
		holder.tvCardNo.setText("卡号：" + card.getCardNo());
		holder.chkCard.setChecked(position == checkedPosition);
	}

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag(R.id.first);

		// Tapping the already chosen row keeps it chosen and sends no callback; e.g. with 2
		// chosen, tapping 2 gives no event, tapping 3 moves the tick and fires once.
		final boolean isChanged = position != checkedPosition;
		checkedPosition = position;
		notifyDataSetChanged();

        if (isChanged && null != mOnMemberCardCheckedListener) {
            mOnMemberCardCheckedListener.onMemberCardChecked();
        }
	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.tvCardName = (TextView) convertView.findViewById(R.id.tv_card_name);
		holder.tvCardNo = (TextView) convertView.findViewById(R.id.tv_card_no);
		holder.chkCard = (CheckBox) convertView.findViewById(R.id.chk_card);
		return holder;
	}

    public void setIOnMemberCardCheckedListener(IOnMemberCardCheckedListener l) {
        this.mOnMemberCardCheckedListener = l;
    }

    public interface IOnMemberCardCheckedListener {
        /**
         * Carries no argument, so the chosen card is read through getCheckedMemberCard.
         */
        void onMemberCardChecked();
    }
}
