/*
 * Backs a list of bound coupons, each row showing title, coupon number and expiry, with an
 * optional checkbox for multi-selection. Selection lives in checkedItem, keyed by list position
 * rather than by coupon, so checkCoupons is the way to realign it with the data. Tapping a row
 * flips its checkbox; the checkbox change handler then records the new state and reports it to an
 * OnCouponCheckedListener. Positions reach the click handlers as view tags rewritten on every
 * bind, so recycled rows report the row they currently show.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.jindian.R;
import com.brivezo.model.Coupon;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;

import java.util.ArrayList;
import java.util.List;

public class AdapterBindedCoupon extends AdapterBase<Coupon> implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static class ViewHolder {

		private RelativeLayout layRoot;
		private TextView tvCouponName;
		private TextView tvCouponCode;
		private TextView tvCouponValidity;
		private CheckBox chkUsed;
	}

	/**
	 * Maps list position to checked flag; a position never put reads as false.
	 */
	private SparseBooleanArray checkedItem = new SparseBooleanArray();

	/**
	 * Fixed at construction; when false the checkbox is invisible and checkCoupons and row taps
	 * change nothing.
	 */
	private final boolean isCheckable;

	private OnCouponCheckedListener onCouponCheckedListener;

	public AdapterBindedCoupon(Context context, boolean isCheckable) {
		super(context);

		this.isCheckable = isCheckable;
	}

	/**
	 * 设置已选中的卡券
	 */
	public void checkCoupons(ArrayList<Coupon> checkedCoupons) {
		// Returns early when the input is empty, the adapter is empty or the list is not
		// checkable, so an empty list leaves earlier checks in place rather than clearing them.
		if (CollectionUtil.isEmpty(checkedCoupons) || getCount() == 0
				|| !isCheckable) {
			return;
		}

		List<Coupon> data = getData();

		final int size = CollectionUtil.size(data);
		for (int i = 0; i < size; i++) {
			Coupon coupon = data.get(i);

			// Every position is rewritten, so coupons absent from checkedCoupons become unchecked;
			// matching uses List.contains, that is, Coupon.equals.
			checkedItem.put(i, checkedCoupons.contains(coupon));
		}

		notifyDataSetChanged();
	}

	/**
	 * 获取选中的列表
	 */
	public List<Coupon> getCheckedCoupons() {

		List<Coupon> coupons = new ArrayList<>();

		int size = getCount();

		// Walks positions in list order, so the result keeps the adapter's order; flags stored
		// past getCount are ignored.
		for (int i = 0; i < size; i++) {

			boolean isChecked = checkedItem.get(i, false);

			if (isChecked) {
				coupons.add(getItem(i));
			}
		}

		return coupons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ViewUtil
					.inflate(mContext, R.layout.adapter_binded_coupon);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Coupon coupon = getItem(position);

		setupCouponData(holder, coupon, position);

		return convertView;
	}

	private void setupCouponData(ViewHolder holder, Coupon coupon, int position) {
		if (!TextUtils.isEmpty(coupon.getTitle())) {
			holder.tvCouponName.setVisibility(View.VISIBLE);
			holder.tvCouponName.setText(coupon.getTitle());
		} else {
			holder.tvCouponName.setVisibility(View.GONE);
		}
		holder.tvCouponCode.setText("券号：" + coupon.getCouponId());

		holder.tvCouponValidity.setText("有效期至：" + coupon.getEndDate());

		boolean isChecked = checkedItem.get(position, false);

		// 先解除复用行上旧位置的监听，绑定数据不应改变选择
		holder.chkUsed.setOnCheckedChangeListener(null);
		holder.chkUsed.setChecked(isChecked);

		// Keyed tags hand the current position to onClick and onCheckedChanged while the plain tag
		// keeps the ViewHolder.
		holder.layRoot.setTag(R.id.first, position);
		holder.layRoot.setOnClickListener(this);

		holder.chkUsed.setTag(R.id.second, position);
		holder.chkUsed.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_root:
			CheckBox checkBox = (CheckBox) v.findViewById(R.id.chk_used);

			if (isCheckable) {
				boolean wasChecked = checkBox.isChecked();
				int position = (int) v.getTag(R.id.first);
				// The listener was attached during bind, so this setChecked also fires
				// onCheckedChanged, which updates checkedItem and notifies the listener before the
				// put below.
				checkBox.setChecked(!wasChecked);
				checkedItem.put(position, checkBox.isChecked());
				// Rebinds visible rows so each checkbox reflects checkedItem.
				notifyDataSetChanged();

			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Reads the position stored at bind time, which matches the row currently shown even after
		// recycling.
		int position = (int) buttonView.getTag(R.id.second);

		if (isChecked && onCouponCheckedListener != null) {
			checkedItem.put(position, true);

			Coupon coupon = getItem(position);

			onCouponCheckedListener.onCouponChecked(coupon);
		} else {
			checkedItem.put(position, false);
			if (onCouponCheckedListener != null) {
				onCouponCheckedListener.onCouponChecked(null);
			}
		}

	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.layRoot = (RelativeLayout) convertView
				.findViewById(R.id.lay_root);
		holder.tvCouponName = (TextView) convertView
				.findViewById(R.id.tv_coupon_name);
		holder.tvCouponCode = (TextView) convertView
				.findViewById(R.id.tv_coupon_code);
		holder.tvCouponValidity = (TextView) convertView
				.findViewById(R.id.tv_coupon_validity);
		holder.chkUsed = (CheckBox) convertView.findViewById(R.id.chk_used);

		if (isCheckable) {
			holder.chkUsed.setVisibility(View.VISIBLE);
		} else {
			holder.chkUsed.setVisibility(View.INVISIBLE);
		}

		return holder;
	}

	public void setOnCouponCheckedListener(
			OnCouponCheckedListener onCouponCheckedListener) {
		this.onCouponCheckedListener = onCouponCheckedListener;
	}

	public interface OnCouponCheckedListener {

		void onCouponChecked(Coupon coupon);
	}
}
