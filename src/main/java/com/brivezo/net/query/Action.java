/*
 * Collects the string constants that name server-side methods, plus the two request keys, METHOD
 * and ACTION, under which such names are sent. The names come in two styles: underscore names such
 * as user_Login, and all-lowercase names such as getcinemasbycityid. Nothing here ties either
 * style to one key, so each caller decides which key to use. Interface fields are implicitly
 * public, static and final, so the modifiers written here change nothing.
 */
package com.brivezo.net.query;

/**
 * 服务器端方法action列表
 * 
 */
public interface Action {

	/** 请求中方法名的参数键 */
	public final String METHOD = "method";
	/** 请求中 action 的参数键 */
	public final String ACTION = "action";

	/** 登录事件 */
	public final String USER_LOGIN = "user_Login";

	/** 更新事件 */
	public final String USER_EDIT = "user_Edit";

	/** 验证码事件 */
	public final String USER_RESET = "user_Reset";

	/** 注册事件 */
	public final String USER_REGISTER = "user_Register";

	/** 验证注册码有效性 */
	public final String VALIDCODE_QUERY = "validcode_Query";

	/** 查询时间 */
	public final String PLAN_DATE = "getplandatesbycinemaidandmovieid";

	/** 确认订单 */
	public final String ORDER_CONFIRM = "order_Confirm";

	/** OM 查询 */
	public final String ORDER_QUERY = "order_Query";

	/** OM 添加 */
	public final String ORDER_ADD = "order_Add";

	/** OM 订单 删除 */
	public final String ORDER_DELETE = "order_Delete";

	/**
	 * 影院查询方法
	 */
	public static final String CINEMA_QUERY = "getcinemasbycityid";

	/**
	 * 正在热映电影查询方法（传泰影城编号）
	 */
	public static final String MOVIE_IN_CINEMA = "gethotmoviesbycinemaid";
	/**
	 * 正在热映电影查询方法（传城市编号）
	 */
	public static final String MOVIE_IN_CITY = "gethotmoviesbycityid";
	/**
	 * 即将上映的电影查询方法
	 */
	public static final String MOVIE_COMING = "getfuturemovies";

	/**
	 * The value is sent as written, so its spelling must stay exactly as the server expects.
	 */
	public static final String MOVIE_GALLERIES = "getgallerys";

	/**
	 * This holds only the method name; the caller adds whatever parameters the lookup needs.
	 */
	public static final String MOVIE_DETAIL = "getmoviedetail";

	/** 城市查询 */
	public static final String CITY_QUERY = "getcitysofcinemas";

	/** 查询影片 某天的 场次 */
	public static final String PLAN_QUERY = "getplansbycinemaandmovieandplandate";

	/** 根据场次 查询 座位信息 */
	public static final String SEAT_QUERY = "getseatbyplanid";

	/** 用户绑定优惠券 */
	public static final String COUPON_BINDING = "coupon_Binding";

	/** 用户查询优惠券 */
	public static final String COUPON_QUERY = "coupon_Query";

	/** 查询优惠券 */
	public static final String COUPON_CHECK = "coupon_Check";

	/** 会员卡查询 */
	public static final String MEMBER_QUERY = "member_Query";
	
	/**
	 * 绑定会员卡
	 */
	public static final String MEMBER_BIND = "member_Add";

	/**
	 * 删除绑定会员卡
	 */
	public static final String MEMBER_DELETE = "member_Delete";

	/**
	 * 会员卡储值
	 */
	public static final String MEMBER_IMPREST = "member_Imprest";

	/** 版本查询 */
	public static final String VERSION_QUERY = "version_Query";
	
}
