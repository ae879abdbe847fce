/*
 * Copies movie, cinema and plan fields into flat extra-data objects: seat-choice data from model
 * objects or from pay-order data, and pay-order data from a ticket order. The builders share no
 * state, and each call returns a new object.
 */
package com.brivezo.model.data;

import com.brivezo.model.Cinema;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.Plan;

public final class ExtraDataHelper {
	
	public static final String EXTRA_KEY = "extra_data";

	/**
	 * All three arguments must be non-null, since each one is dereferenced directly. The plan id
	 * comes from getQid and the time from getStarttime, whereas createPayOrderExtra reads
	 * getPlanId and getFeatureTime.
	 */
	public static ChooseSeatExtra createChooseSeatExtra(Plan plan, Movie movie, Cinema cinema) {
		ChooseSeatExtra data = new ChooseSeatExtra();
		data.setMovieId(movie.getMovieId());
		data.setMovieName(movie.getMovieName());
		data.setCinemaId(cinema.getCinemaId());
		data.setCinemaName(cinema.getCinemaName());
		data.setPlanId(plan.getQid());
		data.setPlanTime(plan.getStarttime());
		data.setHallName(plan.getHallName());
		data.setScreenType(plan.getScreenType());
		data.setLanguage(plan.getLanguage());

		return data;
	}
	
	/**
	 * Carries over only the movie, cinema and plan fields, so the order id, seats, mobile, count
	 * and money are dropped.
	 */
	public static ChooseSeatExtra createChooseSeatExtra(PayOrderExtra data) {
		ChooseSeatExtra extra = new ChooseSeatExtra();
		extra.setMovieId(data.getMovieId());
		extra.setMovieName(data.getMovieName());
		
		extra.setCinemaId(data.getCinemaId());
		extra.setCinemaName(data.getCinemaName());
		
		extra.setPlanId(data.getPlanId());
		extra.setPlanTime(data.getPlanTime());
		extra.setHallName(data.getHallName());
		extra.setScreenType(data.getScreenType());
		extra.setLanguage(data.getLanguage());

		return extra;
	}
	

	/**
	 * The order must be non-null, and its own fields are always copied. With no plan, the plan,
	 * cinema and movie fields stay unset; a plan without a cinema or movie leaves only those
	 * unset.
	 */
	public static PayOrderExtra createPayOrderExtra(TicketOrder order){
		Plan plan = order.getPlan();
		Movie movie = plan != null ? plan.getMovie() : null;
		Cinema cinema = plan != null ? plan.getCinema() : null;
		
		PayOrderExtra data = new PayOrderExtra();
		data.setOrderId(order.getOrderId());
		data.setSeatInfo(order.getSeatInfo());
		data.setMobile(order.getMobile());
		data.setCount(order.getCount());
		data.setOrderMoney(order.getMoney());
		
		if(plan != null){
			data.setPlanId(plan.getPlanId());
			data.setPlanTime(plan.getFeatureTime());
			data.setLanguage(plan.getLanguage());
			data.setScreenType(plan.getScreenType());
			data.setHallName(plan.getHallName());
		}
		if(cinema != null){
			data.setCinemaId(cinema.getCinemaId());
			data.setCinemaName(cinema.getCinemaName());			
		}
		if(movie != null){
			data.setMovieId(movie.getMovieId());
			data.setMovieName(movie.getMovieName());		
		}
		
		return data;
	}
	
}
