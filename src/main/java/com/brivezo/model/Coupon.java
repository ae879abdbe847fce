/*
 * Parcelable coupon whose identity is its couponId. equals and hashCode use only that field, so a
 * copy rebuilt from a Parcel still matches the original in lists and sets.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券
 */
public class Coupon implements Parcelable {

	private String couponId;
	private String title;
	/** 有效期，yyyy-MM-dd */
	private String endDate;

	public Coupon() {
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	/** 券号相同即同一张券（经过Parcel传递后也能比较） */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Coupon)) {
			return false;
		}
		String otherId = ((Coupon) o).couponId;
		// Two coupons with null ids count as equal, which agrees with hashCode returning 0 for a
		// null id.
		return couponId == null ? otherId == null : couponId.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: the same couponId gives the same hash.
		return couponId == null ? 0 : couponId.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in createFromParcel: couponId, then
		// title, then endDate.
		dest.writeString(couponId);
		dest.writeString(title);
		dest.writeString(endDate);
	}

	public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
		@Override
		public Coupon createFromParcel(Parcel source) {
			Coupon coupon = new Coupon();
			coupon.couponId = source.readString();
			coupon.title = source.readString();
			coupon.endDate = source.readString();
			return coupon;
		}

		@Override
		public Coupon[] newArray(int size) {
			return new Coupon[size];
		}
	};
}
