/*
 * Starts app screens, packing the data each screen needs into the Intent. Most methods go through
 * startWithData, which stores one Parcelable or Serializable value under
 * ExtraDataHelper.EXTRA_KEY. gotoMovieCinemas and gotoPlans also use keys declared on the target
 * activity. The key and value type chosen here must match what the target screen reads.
 */
package com.brivezo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.brivezo.model.Cinema;
import com.brivezo.model.MemberCard;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.ChooseSeatExtra;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.model.movie.Movie;

import java.io.Serializable;

/**
 * 页面跳转：各页面需要的数据以其读取的键放入 Intent。
 */
public final class ActivityCtrl {
	/**
	 * Static helpers only, so no instances are created.
	 */
	private ActivityCtrl() {
	}

	/** 打开不需要数据的页面 */
	public static void gotoSimple(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** 上映该影片的影院 */
	public static void gotoMovieCinemas(Context context, Movie movie) {
		Intent intent = new Intent(context, ActivityCinemas.class);
		// Uses the activity's own EXTRA_MOVIE key, not the shared EXTRA_KEY.
		intent.putExtra(ActivityCinemas.EXTRA_MOVIE, movie);
		context.startActivity(intent);
	}

	/** 影片详情（不显示购票栏） */
	public static void gotoMovieDetail(Context context, Movie movie) {
		startWithData(context, ActivityMovieDetail.class, movie);
	}

	public static void gotoCinemaDetail(Context context, Cinema cinema) {
		startWithData(context, ActivityCinemaDetail.class, cinema);
	}

	public static void gotoCinemaMap(Context context, Cinema cinema) {
		startWithData(context, ActivityCinemaMap.class, cinema);
	}

	public static void gotoCinemaMovies(Context context, Cinema cinema) {
		startWithData(context, ActivityCinemaMovie.class, cinema);
	}

	/** 影片在影院的排期 */
	public static void gotoPlans(Context context, Movie movie, Cinema cinema) {
		Intent intent = new Intent(context, ActivityMoviePlans.class);
		// The movie goes under the shared EXTRA_KEY and the cinema under the screen's
		// EXTRA_CINEMA, so neither overwrites the other.
		intent.putExtra(ExtraDataHelper.EXTRA_KEY, movie);
		intent.putExtra(ActivityMoviePlans.EXTRA_CINEMA, cinema);
		context.startActivity(intent);
	}

	public static void gotoChooseSeat(Context context, ChooseSeatExtra data) {
		startWithData(context, ActivityChooseSeat.class, data);
	}

	/** 支付订单：订单转换为支付页读取的 PayOrderExtra */
	public static void gotoPayOrder(Context context, TicketOrder order) {
		// Converts the order first, so the payment screen receives a PayOrderExtra rather than the
		// TicketOrder.
		startWithData(context, ActivityPayOrder.class, ExtraDataHelper.createPayOrderExtra(order));
	}

	public static void gotoPayByMembercard(Context context, PayOrderExtra data) {
		startWithData(context, ActivityPayByMemberCard.class, data);
	}

	public static void gotoPayOrderSuccess(Context context, PayOrderExtra data) {
		startWithData(context, ActivityPayOrderSuccess.class, data);
	}

	public static void gotoMemberCard(Context context, MemberCard card) {
		startWithData(context, ActivityMemberCardDetail.class, card);
	}

	public static void gotoOrderDetail(Context context, TicketOrder order) {
		startWithData(context, ActivityOrderDetail.class, order);
	}

	/** 以 extra_data 带上页面的数据打开页面 */
	private static void startWithData(Context context, Class<?> cls, Parcelable data) {
		// Overloads are chosen by static type, so this one stores the value through the Parcelable
		// putExtra.
		context.startActivity(new Intent(context, cls).putExtra(ExtraDataHelper.EXTRA_KEY, data));
	}

	/**
	 * Chosen when the argument's static type is Serializable but not Parcelable; an argument that
	 * is both would make the call ambiguous at compile time.
	 */
	private static void startWithData(Context context, Class<?> cls, Serializable data) {
		context.startActivity(new Intent(context, cls).putExtra(ExtraDataHelper.EXTRA_KEY, data));
	}
}
