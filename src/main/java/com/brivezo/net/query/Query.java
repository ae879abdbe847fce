/*
 * Builds and sends the app's network requests as static methods grouped into nested classes by
 * domain. Each method fills a RequestParams with an Action key and its fields. It wraps them in a
 * MovieRequest aimed at MovieApp.sServerBuyMember, or a CiasRequest aimed at MovieApp.sServerCias,
 * or, for profile edits, a MovieRequest to sServerKota plus "/UploadImage". RequestWrapper then
 * parses a named response field into a model or list and reports through an IRespondListener; a
 * few methods instead give a raw AsyncHttpResponseHandler to HttpRequestClient. Register and
 * password reset chain into login, which updates UserManager's shared login state.
 */
package com.brivezo.net.query;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payment;
import com.brivezo.model.Cinema;
import com.brivezo.model.City;
import com.brivezo.model.Coupon;
import com.brivezo.model.MemberCard;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.User;
import com.brivezo.model.data.UserInfo;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieGallery;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.HttpRequest;
import com.brivezo.net.HttpRequestClient;
import com.brivezo.net.RequestParams;
import com.brivezo.net.RequestWrapper;
import com.brivezo.net.request.CiasRequest;
import com.brivezo.net.request.MovieRequest;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.HttpResultFactory;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.MD5;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.widget.seat.Seat;

import java.util.Comparator;
import java.util.List;

/**
 * 网络查询类。
 * <p>
 * 这里统一所有网络请求。
 */
public final class Query {

	/**
	 * Sent as the uid parameter by every method in this file that builds a CiasRequest; no
	 * MovieRequest method adds it.
	 */
	private static final String UID = "app";

	/**
	 * Both methods send the same VALIDCODE_QUERY action and differ only in valid_type: "1" for
	 * registration, "2" for password reset. MemberQuery reuses this action with valid_type 12 and
	 * 13 for card binding and unbinding.
	 */
	public static class ValidcodeQuery {
		/**
		 * 获取短信验证码，注册
		 * 
		 * @param context
		 * @param mobile
		 * @param callback
		 */
		public static final void registerValidcode(Context context, String mobile, IRespondListener<Void> callback) {
			// No card or cinema fields here; the server tells the purpose apart only by
			// valid_type.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.VALIDCODE_QUERY)
				.add("mobile", mobile)
				.add("valid_type", "1");
			
			// RequestWrapper.query is given a Void listener, so only success, failure and
			// lifecycle callbacks carry meaning and no response field is parsed.
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			RequestWrapper.query(context, request, callback);
		}
		
		/**
		 * Requests the code that resetPassword later sends as valid_code.
		 */
		public static final void resetValidcode(Context context, String mobile, IRespondListener<Void> callback) {
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.VALIDCODE_QUERY)
				.add("mobile", mobile)
				.add("valid_type", "2");
			
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			RequestWrapper.query(context, request, callback);
		}
	}

	/**
	 * Account operations against sServerBuyMember. Register and resetPassword report their final
	 * result through the IOnLoginListener of the login they trigger, not through a listener of
	 * their own.
	 */
	public static class UserQuery {
		/**
		 * 用户注册
		 * 
		 * @param context
		 * @param mobile
		 * @param password
		 * @param validcode
		 * @param listener
		 */
		public static final void register(final Context context,
				final String mobile,
				final String password,
				String validcode,
				final UserManager.IOnLoginListener listener) {
			// The password is MD5-hashed for this request, but the plaintext stays captured for
			// the follow-up login, which hashes it again itself; passing an already hashed value
			// into register would make login send a hash of a hash.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.USER_REGISTER)
				.add("user_name", mobile)
				.add("password", MD5.makeMd5(password))
				.add("valid_code", validcode);
			
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			// On success a toast is shown and login runs with the same mobile and plaintext
			// password, so the listener learns the outcome only from login. On failure the
			// progress dialog is dismissed and the server message toasted, and the listener is not
			// called on this path.
			RequestWrapper.query(context, request, new SimpleRespondListener<Void>() {
				@Override
				public void onSuccess(Void data) {
					ToastUtil.showShort(context, "注册成功");
					// 注册成功后直接登录
					login(context, mobile, password, listener);
				}
				
				@Override
				public void onFailure(int status, String message, HttpResult result) {
					Progress.dismissProgress();
					ToastUtil.showShort(context, message);
				}
			});
        }
        
		/**
		 * 用户登录
		 * 
		 * @param context
		 * @param userName
		 * @param password
		 * @param listener
		 */
		public static final void login(final Context context, 
				String userName, String password, final UserManager.IOnLoginListener listener) {
			// The site field is fixed at 1. queryObject parses the "user" field of the response
			// into a User.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.USER_LOGIN)
				.add("user_name", userName)
				.add("password", MD5.makeMd5(password))
				.add("site", 1);
			
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			RequestWrapper.queryObject(context, request, "user",  
					User.class, new SimpleRespondListener<User>() {
				// UserManager.setLoginSuccess runs before the listener is told true, so the stored
				// login state is already updated when onLoginFinished(true) arrives.
				@Override
				public void onSuccess(User data) {
					// 登录成功
					UserManager.setLoginSuccess(data);
					if(null != listener) {
						listener.onLoginFinished(true);
					}
				}
				
				// setLoginFailure runs, the server message is toasted, then the listener gets
				// false. The listener may be null on either path, which is why both paths check
				// it.
				@Override
				public void onFailure(int status, String message, HttpResult result) {
					// 登录失败
					UserManager.setLoginFailure();
					ToastUtil.showShort(context, message);
					if(null != listener) {
						listener.onLoginFinished(false);
					}
				}
			});
		}
		
		/**
		 * 修改密码
		 * 
		 * @param context
		 * @param oldPwd
		 * @param newPwd
		 * @param callback
		 */
		public static final void changePassword(Context context, 
				String oldPwd, String newPwd, IRespondListener<Void> callback) {
			// Both old and new passwords are MD5-hashed, the same way login and register send
			// passwords. The request adds no user identifier of its own.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.USER_EDIT)
				.add("old_password", MD5.makeMd5(oldPwd))
				.add("new_password", MD5.makeMd5(newPwd));
			
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			RequestWrapper.query(context, request, callback);
		}
		
		/**
		 * 重置密码
		 * 
		 * @param context
		 * @param mobile
		 * @param password
		 * @param validcode
		 * @param listener
		 */
		public static final void resetPassword(final Context context, 
				final String mobile, 
				final String password, 
				String validcode,
				final UserManager.IOnLoginListener listener) {
			// The account is identified by mobile plus the code obtained through resetValidcode
			// (valid_type "2"); only the new password is sent, hashed.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.USER_RESET)
				.add("mobile", mobile)
				.add("new_password", MD5.makeMd5(password))
				.add("valid_code", validcode);
			
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			// On success the user is logged in with the new plaintext password, which login
			// hashes. On failure the progress dialog is dismissed, the message toasted, and the
			// listener is left uncalled, as in register.
			RequestWrapper.query(context, request, new SimpleRespondListener<Void>() {
				
				@Override
				public void onSuccess(Void data) {
					//重置成功
					ToastUtil.showShort(context, "密码已更新");
					// 密码重置后直接登录
					login(context, mobile, password, listener);
				}
				
				@Override
				public void onFailure(int status, String message, HttpResult result) {
					Progress.dismissProgress();
					ToastUtil.showShort(context, message);
				}
			});
		}
		
		/**
		 * 编辑/更新用户信息
		 * @param context
		 * @param callback
		 */
		public static final void edit(Context context, UserInfo userInfo, IRespondListener<Void> callback) {
			// Only email is sent, and only when non-empty. With an empty email the params stay
			// empty and carry no Action key. userInfo is dereferenced, so it must not be null.
			RequestParams params = new RequestParams();
			if (!TextUtils.isEmpty(userInfo.email)) {
				params.add("email", userInfo.email);
			}
			
			// Unlike the other MovieRequest calls, this one targets sServerKota with
			// "/UploadImage" appended.
			HttpRequest request = new MovieRequest(context, MovieApp.sServerKota + "/UploadImage", params);
			RequestWrapper.query(context, request, callback);
		}
    }
	
	/**
	 * Seat states come from the CIAS server, like the movie, city and cinema lookups.
	 */
	public static class SeatQuery {
		
		/**
		 * 查询放映计划的座位状态
		 * 
		 * @param context
		 * @param planId
		 * @param callback
		 */
		public static final void seats(Context context, String planId, IRespondListener<List<Seat>> callback) {
			// As in every CiasRequest built here, the same constant is sent as both ACTION and
			// METHOD, together with uid.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.SEAT_QUERY)
				.add(Action.METHOD, Action.SEAT_QUERY)
				.add("planid", planId)
				.add("uid", UID);
			
			HttpRequest request = new CiasRequest(context, MovieApp.sServerCias, params);
			// The "data" array of the response is parsed into a list of Seat.
			RequestWrapper.queryArray(context, request, "data", Seat.class, callback);
		}
	}
	
	/**
	 * Ticket-order lifecycle: create, confirm payment, pay by member card, delete, and list or
	 * look up orders.
	 */
	public static class OrderQuery {
		/**
		 * 生成电影票订单
		 * 
		 * @param context
		 * @param mobile
		 * @param seatNo
		 * @param seatInfo
		 * @param planId
		 * @param callback
		 */
		public static final void addTicketOrder(Context context, 
		        String mobile, String seatNo, String seatInfo, 
		        String planId, AsyncHttpResponseHandler callback) {
			// Order creation does not go through RequestWrapper. The raw handler gets the response
			// unparsed, so the caller must read any order id or error itself.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.ORDER_ADD)
				.add("mobile", mobile)
				.add("seat_no", seatNo)
				.add("seat_info", seatInfo)
				.add("plan_id", planId);

			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			HttpRequestClient.getInstance().get(context, request, callback);
		}
		
		/**
		 * 支付确认
		 * 
		 * @param context
		 * @param orderId
		 * @param couponIds
		 * @param callback
		 */
		public static final void confirm(Context context, String orderId, String couponIds, 
		        Payment payment, IRespondListener<PayResult> callback) {
			// pay_method comes from payment.method(), or is "0" when payment is null. coupon_ids
			// is added only when non-empty. For example, confirm(ctx, "A1", null, null, cb) sends
			// only the action, order_id=A1 and pay_method=0.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.ORDER_CONFIRM)
				.add("order_id", orderId);
			if (payment != null) {
                params.add("pay_method", payment.method());
            } else {
                params.add("pay_method", "0");
            }
			if (!TextUtils.isEmpty(couponIds)) {
				params.add("coupon_ids", couponIds);
			}
			
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			// The "payInfo" field is parsed into a PayResult that is handed to the callback.
			RequestWrapper.queryObject(context, request, "payInfo", PayResult.class, callback);
		}
		
		/**
		 * delete order
		 * 
		 * @param context
		 * @param orderId
		 * @param callback
		 */
		public static final void delete(Context context, String orderId, IRespondListener<Void> callback) {
			// Sends only the order id with ORDER_DELETE; the Void callback reports success or
			// failure.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.ORDER_DELETE)
				.add("order_id", orderId);
			
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			RequestWrapper.query(context, request, callback);
		}
		
		
		/**
		 * VIP卡支付
		 * 
		 * @param context
		 * @param orderId
		 * @param membercard_no
		 * @param membercard_password
		 * @param callback
		 */
		public static final void payByMemberCard(Context context, String orderId,
                String membercard_no, String membercard_password, IRespondListener<Void> callback) {
			// Uses the same ORDER_CONFIRM action as confirm, but pay_method is always
			// Payment.VIP_CARD.method() and the card number and password go in plain form. No
			// coupon_ids is sent, and the response body is not parsed.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.ORDER_CONFIRM)
				.add("order_id", orderId)
				.add("membercard_no", membercard_no)
				.add("membercard_password", membercard_password)
				.add("pay_method", Payment.VIP_CARD.method());
			
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			RequestWrapper.query(context, request, callback);
		}
		
		/**
		 * query movie order list
		 * 
		 * @param context
		 * @param pageNo
		 * @param count
		 * @param cb
		 */
		public static final void tickets(Context context, int pageNo, int count,
		        IRespondListener<List<TicketOrder>> cb) {
			// order_type is fixed at 0 and paging is passed through as page and count without
			// checks. The "orders" array becomes the list.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.ORDER_QUERY)
				.add("order_type", 0)
				.add("page", pageNo)
				.add("count", count);
			
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			RequestWrapper.queryArray(context, request, "orders", TicketOrder.class, cb);
		}
		
		
		/**
		 * get detail of ticket order
		 * 
		 * @param context
		 * @param orderId
		 * @param listener
		 */
		public static final void detail(Context context, String orderId, final IRespondListener<TicketOrder> listener) {
			// Reuses ORDER_QUERY, filtered by order_id, and reads the same "orders" array as
			// tickets.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.ORDER_QUERY)
				.add("order_id", orderId);
			
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			// This adapter turns the list into a single order. A non-empty list yields its first
			// element and any further elements are dropped. An empty or null list becomes
			// onFailure with status 0, the message "查询订单失败" and an empty HttpResult from
			// HttpResultFactory. Start, cancel and failure are forwarded unchanged, each guarded
			// against a null listener.
			RequestWrapper.queryArray(context, request, "orders", TicketOrder.class, new SimpleRespondListener<List<TicketOrder>>() {
				@Override
				public void onSuccess(List<TicketOrder> data) {
					if(null != listener) {
						if(!CollectionUtil.isEmpty(data)) {
							listener.onSuccess(data.get(0));
						} else {
							listener.onFailure(0, "查询订单失败", HttpResultFactory.makeEmptyResult());
						}
					}
				}
				
				@Override
				public void onFailure(int status, String message, HttpResult result) {
					if(null != listener) {
						listener.onFailure(status, message, result);
					}
				}
				
				@Override
				public void onStart() {
					if(null != listener) {
						listener.onStart();
					}
				}
				
				@Override
				public void onCancel(int errorCode) {
					if(null != listener) {
						listener.onCancel(errorCode);
					}
				}
			});
		}
	}
	
	/**
	 * Movie, schedule and gallery lookups. Every method here uses a named RequestParams, a
	 * CiasRequest to sServerCias, the same constant for ACTION and METHOD, and uid.
	 */
	public static class MovieQuery {
		// 查询电影相关信息

		/**
		 * 查询正在热映影片
		 * 
		 * @param context
		 * @param cityId
		 * @param callback
		 */
		public static final void queryMovieInCity(Context context, String cityId,
                IRespondListener<List<Movie>> callback) {
			// The "data" array becomes the list of movies now showing in the given city.
			RequestParams params = new RequestParams("movie_in_city");
			params.add(Action.ACTION, Action.MOVIE_IN_CITY)
				.add(Action.METHOD, Action.MOVIE_IN_CITY)
				.add("cityId", cityId)
				.add("uid", UID);
			
			HttpRequest request = new CiasRequest(context, MovieApp.sServerCias, params);
			RequestWrapper.queryArray(context, request, "data", Movie.class, callback);
		}

		/**
		 * 获取电影详情
		 * 
		 * @param context
		 * @param movieId
		 * @param callback
		 */
		public static final void queryDetail(Context context, String movieId,
                IRespondListener<Movie> callback) {
			// queryObject reads "data" as a single Movie instead of an array.
			RequestParams params = new RequestParams("movie_detail");
			params.add(Action.ACTION, Action.MOVIE_DETAIL)
				.add(Action.METHOD, Action.MOVIE_DETAIL)
				.add("movieId", movieId)
				.add("uid", UID);
			
			HttpRequest request = new CiasRequest(context, MovieApp.sServerCias, params);
			RequestWrapper.queryObject(context, request, "data", Movie.class, callback);
		}

		/**
		 * 查询即将上映影片
		 * 
		 * @param context
		 * @param cityId
		 * @param callback
		 */
		public static final void queryComing(final Context context, String cityId,
                final IRespondListener<List<Movie>> callback) {
			// The only lookup here that changes the result: the list is sorted before it reaches
			// the caller.
			RequestParams params = new RequestParams("movie_coming");
			params.add(Action.ACTION, Action.MOVIE_COMING)
				.add(Action.METHOD, Action.MOVIE_COMING)
				.add("cityId", cityId)
				.add("uid", UID);
			
			HttpRequest request = new CiasRequest(context, MovieApp.sServerCias, params);
			
			// A full IRespondListener is implemented so every callback, including onFetchCache,
			// can be forwarded. Cached data passed to onFetchCache is forwarded unsorted; only
			// onSuccess sorts.
			RequestWrapper.queryArray(context, request, "data", Movie.class, new IRespondListener<List<Movie>>() {

				@Override
				public void onStart() {
					if(null != callback) {
						callback.onStart();
					}
				}
				
				@Override
				public void onFetchCache(List<Movie> data) {
					if(null != callback) {
						callback.onFetchCache(data);
					}
				}

				@Override
				public void onSuccess(List<Movie> movies) {
					// 排序：上映时间>电影名称
					CollectionUtil.sort(movies, new Comparator<Movie>() {
						@Override
						public int compare(Movie lhs, Movie rhs) {
							long lPublishTime = lhs.getShowdateLong();
							long rPublishTime = rhs.getShowdateLong();
							if (lPublishTime < rPublishTime) {
								return -1;
							}
							if (lPublishTime > rPublishTime) {
								return 1;
							}

							String lMovieName = lhs.getMovieName();
							String rMovieName = rhs.getMovieName();
							if (!TextUtils.isEmpty(lMovieName)
                                    && !TextUtils.isEmpty(rMovieName)) {
								return lMovieName.compareTo(rMovieName);
							}
							return 0;
						}
					});
					// The callback receives the same list object that was just sorted.
					if(null != callback) {
						callback.onSuccess(movies);
					}
				}

				@Override
				public void onFailure(int status, String message, HttpResult result) {
					if(null != callback) {
						callback.onFailure(status, message, result);
					}
				}

				@Override
				public void onCancel(int errorCode) {
					if(null != callback) {
						callback.onCancel(errorCode);
					}
				}
			});
		}

		/**
		 * 获取影片排期所在的日期。
		 * 
		 * @param context
		 * @param cinemaId
		 * @param movieId
		 * @param callback
		 */
		public static final void queryPlanDate(Context context, String cinemaId,
                String movieId, IRespondListener<List<String>> callback) {
			// The "data" array is parsed as plain strings, one per date on which the movie has
			// screenings at that cinema.
			RequestParams params = new RequestParams("plan_date");
			params.add(Action.ACTION, Action.PLAN_DATE)
				.add(Action.METHOD, Action.PLAN_DATE)
				.add("cinemaId", cinemaId)
				.add("movieId", movieId)
				.add("uid", UID);
			
			HttpRequest request = new CiasRequest(context, MovieApp.sServerCias, params);
			RequestWrapper.queryArray(context, request, "data", String.class, callback);
		}

		/**
		 * 获取影片排期情况。
		 * 
		 * @param context
		 * @param movieId
		 * @param cinemaId
		 * @param planDate
		 * @param callback
		 */
		public static final void queryPlans(Context context, String movieId,
	            String cinemaId, String planDate, IRespondListener<MoviePlan> callback) {
			// All three filters are sent as given, and "data" is parsed as a single MoviePlan
			// object rather than a list.
			RequestParams params = new RequestParams("plan_list");
			params.add(Action.ACTION, Action.PLAN_QUERY)
				.add(Action.METHOD, Action.PLAN_QUERY)
				.add("movieId", movieId)
				.add("cinemaId", cinemaId)
				.add("planDate", planDate)
				.add("uid", UID);
			
			HttpRequest request = new CiasRequest(context, MovieApp.sServerCias, params);
			RequestWrapper.queryObject(context, request, "data", MoviePlan.class, callback);
		}
		
		/**
		 * 获取城市某影院正在热映的电影
		 * 
		 * @param context
		 * @param cinemaId
		 * @param cb
		 */
		public static final void queryMovieInCinema(Context context, String cinemaId,
                IRespondListener<List<Movie>> cb) {
			// Same shape as queryMovieInCity but filtered by cinemaId instead of cityId.
			RequestParams params = new RequestParams("movie_in_cinema");
			params.add(Action.ACTION, Action.MOVIE_IN_CINEMA)
				.add(Action.METHOD, Action.MOVIE_IN_CINEMA)
				.add("cinemaId", cinemaId)
				.add("uid", UID);

			HttpRequest request = new CiasRequest(context, MovieApp.sServerCias, params);
			RequestWrapper.queryArray(context, request, "data", Movie.class, cb);
		}

		/**
		 * 获取某部影片的所有剧照
		 * 
		 * @param context
		 * @param movieId
		 * @param callback
		 */
		public static final void queryGalleries(Context context, 
				String movieId, IRespondListener<List<MovieGallery>> callback) {
			// The "data" array is parsed into MovieGallery entries for one movie.
			RequestParams params = new RequestParams("movie_galleries");
			params.add(Action.ACTION, Action.MOVIE_GALLERIES)
				.add(Action.METHOD, Action.MOVIE_GALLERIES)
				.add("movieId", movieId)
				.add("uid", UID);
			
			HttpRequest request = new CiasRequest(context, MovieApp.sServerCias, params);
			RequestWrapper.queryArray(context, request, "data", MovieGallery.class, callback);
		}
	}
	
	/**
	 * Member (VIP) card queries, binding with SMS codes, unbinding and top-up, all on
	 * sServerBuyMember. Card passwords are sent as given, not hashed.
	 */
	public static class MemberQuery {
		/**
		 * 查询VIP卡信息。
		 * 
		 * @param context
		 * @param membercardNo
		 * @param callback
		 */
		public static final void queryDetail(Context context, String membercardNo,
                IRespondListener<MemberCard> callback) {
			// MEMBER_QUERY with a card number reads the single "member" object. queryBindedCards
			// sends the same action without a number and reads the "members" array instead.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.MEMBER_QUERY)
				.add("membercard_no", membercardNo);

			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			RequestWrapper.queryObject(context, request, "member", MemberCard.class, callback);
		}
		
		/**
		 * 请求验证码，绑定vip卡，需要输入卡号和密码
		 * 
		 * @param context
		 * @param mobile
		 * @param cinemaId
		 * @param number
		 * @param password
		 * @param callback
		 */
		public static final void bindValidcode(final Context context, 
				String mobile, String cinemaId, String number, String password, final IRespondListener<Void> callback) {
			// valid_type 12 asks for a binding code. It is passed as an int here, whereas
			// ValidcodeQuery passes strings. cinema_id is added only when non-empty, unlike bind,
			// which always sends it.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.VALIDCODE_QUERY)
				.add("mobile", mobile)
				.add("valid_type", 12)
				.add("membercard_no", number)
				.add("membercard_password", password);
			
			if (!TextUtils.isEmpty(cinemaId)) {
				params.add("cinema_id", cinemaId);
			}
			
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			RequestWrapper.query(context, request, callback);
		}
		
		/**
		 * 请求验证码，解绑vip卡
		 * 
		 * @param context
		 * @param mobile
		 * @param number
		 * @param password
		 * @param callback
		 */
		public static final void unbindValidcode(Context context, 
				String mobile, String number, String password, IRespondListener<Void> callback) {
			// valid_type 13 asks for an unbinding code. There is no cinema field.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.VALIDCODE_QUERY)
				.add("mobile", mobile)
				.add("valid_type", 13)
				.add("membercard_no", number)
				.add("membercard_password", password);
			
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			RequestWrapper.query(context, request, callback);
		}

		/**
		 * 绑定vip卡
		 * 
		 * @param context
		 * @param cinemaId
		 * @param number
		 * @param password
		 * @param mobile
		 * @param validCode
		 * @param callback
		 */
		public static final void bind(Context context, String cinemaId, String number, 
				String password, String mobile, String validCode, IRespondListener<Void> callback) {
			// cinema_id is always added, even when empty or null. valid_code carries the code
			// requested through bindValidcode.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.MEMBER_BIND)
				.add("cinema_id", cinemaId)
				.add("membercard_no", number)
				.add("membercard_password", password)
				.add("mobile", mobile)
				.add("valid_code", validCode);
			
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			RequestWrapper.query(context, request, callback);
		}
		
		/**
		 * 解绑VIP
		 * 
		 * @param context
		 * @param number
		 * @param password
		 * @param mobile
		 * @param verify
		 * @param callback
		 */
		public static final void unbind(Context context, String number, String password, 
				String mobile, String verify, IRespondListener<Void> callback) {
			// MEMBER_DELETE identifies the card by number and password; the verify argument is
			// sent as valid_code.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.MEMBER_DELETE)
				.add("membercard_no", number)
				.add("membercard_password", password)
				.add("mobile", mobile)
				.add("valid_code", verify);
			
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			RequestWrapper.query(context, request, callback);
		}
		
		/**
		 * 查询绑定的卡信息
		 * 
		 * @param context
		 * @param callback
		 */
		public static final void queryBindedCards(Context context, IRespondListener<List<MemberCard>> callback) {
			// No card number is sent; the result is read from the "members" array.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.MEMBER_QUERY);
			
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			RequestWrapper.queryArray(context, request, "members", MemberCard.class, callback);
		}
		
		/**
		 * 会员卡存值
		 * 
		 * @param context
		 * @param number
		 * @param password
		 * @param money
		 * @param payMethod
		 * @param callback
		 */
		public static final void imprest(Context context, String number, String password, 
		        String money, int payMethod, IRespondListener<PayResult> callback) {
			// money is passed as a string without checks, and payMethod as an int code. The result
			// is parsed as a PayResult.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.MEMBER_IMPREST)
				.add("membercard_no", number)
				.add("membercard_password", password)
				.add("money", money)
				.add("pay_method", payMethod);

			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			RequestWrapper.queryObject(context, request, "", PayResult.class, callback);
		}
	}
	
	/**
	 * One request for the list of cities.
	 */
	public static class CityQuery {
		/**
		 * 查询有影片交易的城市
		 * 
		 * @param context
		 * @param callback
		 */
		public final static void queryCitys(Context context, IRespondListener<List<City>> callback) {
			// The "data" array is parsed into City entries; uid is the only filter.
			RequestParams params = new RequestParams("city_list");
			params.add(Action.ACTION, Action.CITY_QUERY)
				.add(Action.METHOD, Action.CITY_QUERY)
				.add("uid", UID);
			
			HttpRequest request = new CiasRequest(context, MovieApp.sServerCias, params);
			RequestWrapper.queryArray(context, request, "data", City.class, callback);
		}
	}
	
	/**
	 * Cinemas are looked up per city through the CIAS server.
	 */
	public static class CinemaQuery {
		/**
		 * 获取某个城市的影院。
		 * 
		 * @param context
		 * @param cityId
		 * @param callback
		 */
		public static final void queryCinemas(Context context,
                String cityId, IRespondListener<List<Cinema>> callback) {
			// cityId is passed through as given and the "data" array is parsed into Cinema
			// entries.
			RequestParams params = new RequestParams("cinema_in_city");
			params.add(Action.ACTION, Action.CINEMA_QUERY)
				.add(Action.METHOD, Action.CINEMA_QUERY)
				.add("cityId", cityId)
				.add("uid", UID);

			HttpRequest request = new CiasRequest(context, MovieApp.sServerCias, params);
			RequestWrapper.queryArray(context, request, "data", Cinema.class, callback);
		}
	}
	
	/**
	 * Coupon listing, binding to the account or to an order, and three COUPON_CHECK variants that
	 * differ only in their fields.
	 */
	public static class CouponQuery {
		/**
		 * Pages through the account's coupons with page and count, reading the "coupons" array.
		 */
		public static final void binded(Context context, int pageIndex, 
				int pageSize, IRespondListener<List<Coupon>> callback) {
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.COUPON_QUERY)
				.add("page", pageIndex)
				.add("count", pageSize);
			
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			RequestWrapper.queryArray(context, request, "coupons", Coupon.class, callback);
		}
		
		/**
		 * get coupon which can use for ticket
		 * 
		 * @param orderId
		 * @param callback
		 */
		public static final void binded(Context context,
                String orderId, int pageIndex, int pageSize,
                IRespondListener<List<Coupon>> callback) {
			// Sends the same request as the other binded overload, plus order_id.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.COUPON_QUERY)
				.add("page", pageIndex)
				.add("count", pageSize)
				.add("order_id", orderId);
			
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			RequestWrapper.queryArray(context, request, "coupons", Coupon.class, callback);
		}
		
		/**
		 * 绑定优惠券
		 * 
		 * @param context
		 * @param couponId
		 * @param callback
		 */
		public static final void bind(Context context, String couponId, IRespondListener<Coupon> callback) {
			// COUPON_BINDING with coupon_id binds one coupon and reads the bound "coupon" object
			// back.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.COUPON_BINDING)
				.add("coupon_id", couponId);
			
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			RequestWrapper.queryObject(context, request, "coupon", Coupon.class, callback);
		}
		
		/**
		 * 将已经绑定的优惠券与订单绑定
		 * 
		 * @param context
		 * @param orderId
		 * @param callback
		 */
		public static final void byOrder(Context context, String orderId, IRespondListener<Void> callback) {
			// Uses the same COUPON_BINDING action as bind but sends order_id instead of coupon_id;
			// the Void callback carries no payload.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.COUPON_BINDING)
				.add("order_id", orderId);
			
			HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
			RequestWrapper.query(context, request, callback);
		}
		
		/**
		 * 优惠验证
		 * 
		 * @param context
		 * @param planId
		 * @param couponIds
		 * @param callback
		 */
		public static final void check(Context context,
		        String planId, String couponIds, AsyncHttpResponseHandler callback) {
			// plan_id is added only when TextUtil reports it non-empty. coupon_ids is always
			// added, even when null or empty. The caller's raw handler must parse the reply.
			RequestParams params = new RequestParams();
			params.add(Action.ACTION, Action.COUPON_CHECK);
            if (!TextUtil.isEmpty(planId)) {
                params.add("plan_id", planId);
            }
            params.add("coupon_ids", couponIds);

			HttpRequest request = new MovieRequest(context,
					MovieApp.sServerBuyMember, params);
			HttpRequestClient.getInstance().get(context, request, callback);
		}

        /**
         * 订单无优惠券情况下的抵用券验证
         * @param context
         * @param couponNo
         * @param orderType
         * @param callback
         */
		public static final void checkValue(Context context,
                                            String couponNo, String orderType, AsyncHttpResponseHandler callback) {
            // Identifies the coupon by coupon_no. order_type is added only when non-empty, so a
            // call without it differs from check by field names alone.
            RequestParams params = new RequestParams();
            params.add(Action.ACTION, Action.COUPON_CHECK).add("coupon_no", couponNo);
            if (!TextUtil.isEmpty(orderType)) {
                params.add("order_type", orderType);
            }

            HttpRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            HttpRequestClient.getInstance().get(context, request, callback);
        }

        /*
        * 充值抵用券验证
        * */
        public static final void checkCharge(Context context,
                                            String couponPasswd, AsyncHttpResponseHandler callback) {
            // The couponPasswd argument is sent under the coupon_id key, and order_type is fixed
            // at "c". The raw handler receives the reply unparsed.
            RequestParams params = new RequestParams();
            params.add(Action.ACTION, Action.COUPON_CHECK).add("coupon_id", couponPasswd).add("order_type", "c");

            HttpRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            HttpRequestClient.getInstance().get(context, request, callback);
        }
		
	}
}
