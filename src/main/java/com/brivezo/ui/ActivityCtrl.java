package com.brivezo.ui;

import android.content.Context;
import android.content.Intent;

import com.brivezo.model.Cinema;
import com.brivezo.model.MemberCard;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.ChooseSeatExtra;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.model.movie.Movie;

/**
 * 页面跳转：各页面需要的数据以其读取的键放入 Intent。
 */
public final class ActivityCtrl {
	private static final String EXTRA_DATA = "extra_data";

	private ActivityCtrl() {
	}

	/** 打开不需要数据的页面 */
	public static void gotoSimple(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** 上映该影片的影院 */
	public static void gotoMovieCinemas(Context context, Movie movie) {
		Intent intent = new Intent(context, ActivityCinemas.class);
		intent.putExtra(ActivityCinemas.EXTRA_MOVIE, movie);
		context.startActivity(intent);
	}

	/** 影片详情（不显示购票栏） */
	public static void gotoMovieDetail(Context context, Movie movie) {
		Intent intent = new Intent(context, ActivityMovieDetail.class);
		intent.putExtra(EXTRA_DATA, movie);
		context.startActivity(intent);
	}

	public static void gotoCinemaDetail(Context context, Cinema cinema) {
		Intent intent = new Intent(context, ActivityCinemaDetail.class);
		intent.putExtra(EXTRA_DATA, cinema);
		context.startActivity(intent);
	}

	public static void gotoCinemaMap(Context context, Cinema cinema) {
		Intent intent = new Intent(context, ActivityCinemaMap.class);
		intent.putExtra(EXTRA_DATA, cinema);
		context.startActivity(intent);
	}

	public static void gotoCinemaMovies(Context context, Cinema cinema) {
		Intent intent = new Intent(context, ActivityCinemaMovie.class);
		intent.putExtra(EXTRA_DATA, cinema);
		context.startActivity(intent);
	}

	/** 影片在影院的排期 */
	public static void gotoPlans(Context context, Movie movie, Cinema cinema) {
		Intent intent = new Intent(context, ActivityMoviePlans.class);
		intent.putExtra(EXTRA_DATA, movie);
		intent.putExtra(ActivityMoviePlans.EXTRA_CINEMA, cinema);
		context.startActivity(intent);
	}

	public static void gotoChooseSeat(Context context, ChooseSeatExtra data) {
		Intent intent = new Intent(context, ActivityChooseSeat.class);
		intent.putExtra(EXTRA_DATA, data);
		context.startActivity(intent);
	}

	/** 支付订单：订单转换为支付页读取的 PayOrderExtra */
	public static void gotoPayOrder(Context context, TicketOrder order) {
		startWithOrder(context, ActivityPayOrder.class, ExtraDataHelper.createPayOrderExtra(order));
	}

	public static void gotoPayByMembercard(Context context, PayOrderExtra data) {
		startWithOrder(context, ActivityPayByMemberCard.class, data);
	}

	public static void gotoPayOrderSuccess(Context context, PayOrderExtra data) {
		startWithOrder(context, ActivityPayOrderSuccess.class, data);
	}

	public static void gotoMemberCard(Context context, MemberCard card) {
		Intent intent = new Intent(context, ActivityMemberCardDetail.class);
		intent.putExtra(EXTRA_DATA, card);
		context.startActivity(intent);
	}

	public static void gotoOrderDetail(Context context, TicketOrder order) {
		Intent intent = new Intent(context, ActivityOrderDetail.class);
		intent.putExtra(EXTRA_DATA, order);
		context.startActivity(intent);
	}

	private static void startWithOrder(Context context, Class<?> cls, PayOrderExtra data) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(EXTRA_DATA, data);
		context.startActivity(intent);
	}
}
