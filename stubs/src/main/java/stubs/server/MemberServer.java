/*
 * 替身服务器（stand-in, not the real server）：代替本 App 的会员/订单服务器（MovieApp.sServerBuyMember，参数 action）
 * 和 Kota 服务器的 /UploadImage。用户、会话、验证码、订单、会员卡、优惠券都在内存里按请求计算，
 * 初始的用户、会员卡和优惠券来自 StubServer.data。短信验证码打印在控制台上，测试可用 StubServer.validCode 读取。
 */
package stubs.server;

import static stubs.server.StubServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class MemberServer {

	private final StubServer s;
	private final JSONObject data;
	/** 会话：token -> {手机号, 最近使用时间} */
	private final Map<String, Object[]> sessions = new HashMap<String, Object[]>();
	/** 所有订单，按下单先后；"_" 开头的字段只在服务器内部用 */
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private int orderSeq = 0;

	MemberServer(StubServer s) {
		this.s = s;
		this.data = s.data;
	}

	/** 当前会话的手机号；没有或超过 sessionMinutes 未用时为 null */
	private String session(Map<String, String> p) {
		Object[] se = p.get("token") == null ? null : sessions.get(p.get("token"));
		long now = System.currentTimeMillis();
		if (se == null || now - (Long) se[1] > data.getLongValue("sessionMinutes") * 60000L)
			return null;
		se[1] = now;
		return (String) se[0];
	}

	JSONObject upload(Map<String, String> p) {
		String me = session(p);
		if (me == null)
			return reply(3, "登录已过期，请重新登录");
		if (p.containsKey("email"))
			find(data, "users", "mobile", me).put("email", p.get("email"));
		return ok();
	}

	JSONObject handle(Map<String, String> p, String base) {
		String a = String.valueOf(p.get("action"));
		if ("version_Query".equals(a)) {
			JSONObject v = data.getJSONObject("version").clone();
			if (!v.getString("url").startsWith("http"))
				v.put("url", base + v.getString("url"));
			return ok("version", v);
		}
		if ("user_Login".equals(a))
			return login(p);
		if ("user_Register".equals(a) || "user_Reset".equals(a))
			return register(p, "user_Register".equals(a));
		if ("validcode_Query".equals(a) && p.get("valid_type").matches("[12]"))
			return sendCode(p, null);
		String me = session(p);
		if (me == null)
			return reply(3, "登录已过期，请重新登录");
		expireOrders();
		if ("validcode_Query".equals(a))
			return sendCode(p, me);
		if ("user_Edit".equals(a)) {
			JSONObject u = find(data, "users", "mobile", me);
			if (!u.getString("password").equalsIgnoreCase(p.get("old_password")))
				return reply(1, "原密码错误");
			u.put("password", p.get("new_password"));
			return ok();
		}
		if (a.startsWith("order_"))
			return order(a, p, me, base);
		if (a.startsWith("member_"))
			return member(a, p, me);
		if (a.startsWith("coupon_"))
			return coupon(a, p, me);
		return reply(1, "未知的操作：" + a);
	}

	// ---------------------------------------------------------------- 用户与验证码

	private JSONObject login(Map<String, String> p) {
		JSONObject u = find(data, "users", "userName", p.get("user_name"));
		if (u == null)
			u = find(data, "users", "mobile", p.get("user_name"));
		if (u == null || !u.getString("password").equalsIgnoreCase(p.get("password")))
			return reply(1, "用户名或密码错误");
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, new Object[] {u.getString("mobile"), System.currentTimeMillis()});
		return ok("user", copy(u, "userId userName mobile").fluentPut("token", token));
	}

	/** 注册（user_name, password, valid_code）或重置密码（mobile, new_password, valid_code） */
	private JSONObject register(Map<String, String> p, boolean isRegister) {
		String mobile = isRegister ? p.get("user_name") : p.get("mobile");
		JSONObject u = find(data, "users", "mobile", mobile);
		if (isRegister == (u != null))
			return reply(1, isRegister ? "该手机号已注册" : "该手机号尚未注册");
		if (!useCode(mobile, isRegister ? 1 : 2, p.get("valid_code")))
			return reply(1, "验证码错误");
		if (isRegister)
			data.getJSONArray("users").add(new JSONObject(true).fluentPut("userId", "u" + (data.getJSONArray("users").size() + 1))
					.fluentPut("userName", mobile).fluentPut("mobile", mobile).fluentPut("password", p.get("password")));
		else
			u.put("password", p.get("new_password"));
		return ok();
	}

	/** 发验证码：1 注册，2 找回密码，12 绑定会员卡，13 解绑会员卡 */
	private JSONObject sendCode(Map<String, String> p, String me) {
		String mobile = String.valueOf(p.get("mobile"));
		int type = Integer.parseInt(p.get("valid_type"));
		boolean registered = find(data, "users", "mobile", mobile) != null;
		String err = !mobile.matches("1\\d{10}") ? "请输入正确的手机号码"
				: type == 1 && registered ? "该手机号已注册"
				: type == 2 && !registered ? "该手机号尚未注册"
				: type == 12 || type == 13 ? cardError(p, me, type)
				: type == 1 || type == 2 ? null : "验证码类型错误";
		if (err != null)
			return reply(1, err);
		String code = String.format("%06d", s.random.nextInt(1000000));
		s.codes.put(mobile + "_" + type, code);
		System.out.println("[StubServer] 短信验证码 " + mobile + " (类型 " + type + ")：" + code);
		return reply(0, "验证码已发送");
	}

	/** 校验并用掉验证码 */
	private boolean useCode(String mobile, int type, String code) {
		boolean ok = code != null && code.equals(s.codes.get(mobile + "_" + type));
		if (ok)
			s.codes.remove(mobile + "_" + type);
		return ok;
	}

	// ---------------------------------------------------------------- 订单

	/** 已锁定（未支付）或已售出的座位号 */
	Set<String> takenSeats(String qid) {
		expireOrders();
		Set<String> r = new HashSet<String>();
		for (JSONObject o : orders)
			if (o.getString("_qid").equals(qid) && o.getString("orderStatus").matches("[14]"))
				for (Object no : o.getJSONArray("_seats"))
					r.add((String) no);
		return r;
	}

	/** 超过 lockMinutes 或已开场的未支付订单取消，座位随之释放 */
	private void expireOrders() {
		long now = System.currentTimeMillis();
		for (JSONObject o : orders)
			if ("1".equals(o.getString("orderStatus")) && (now >= o.getLongValue("_start")
					|| now - o.getLongValue("_created") >= data.getLongValue("lockMinutes") * 60000L))
				o.fluentPut("orderStatus", "2").put("orderMessage", "订单超时未支付，已取消");
	}

	private JSONObject order(String a, Map<String, String> p, String me, String base) {
		if ("order_Add".equals(a))
			return addOrder(p, me, base);
		JSONArray mine = new JSONArray();
		JSONObject o = null;
		for (int i = orders.size() - 1; i >= 0; i--)
			if (orders.get(i).getString("_user").equals(me)) {
				mine.add(pub(orders.get(i)));
				if (orders.get(i).getString("orderId").equals(p.get("order_id")))
					o = orders.get(i);
			}
		if ("order_Query".equals(a)) {
			// 分页列出用户的订单（新的在前），或只有所查的一个
			if (p.get("order_id") == null)
				return ok("orders", page(mine, p));
			return ok("orders", o == null ? new JSONArray() : new JSONArray().fluentAdd(pub(o)));
		}
		if ("order_Delete".equals(a)) {
			if (o == null || "4".equals(o.getString("orderStatus")))
				return reply(1, o == null ? "订单不存在" : "已支付的订单不能删除");
			orders.remove(o);
			return ok();
		}
		if ("coupon_Binding".equals(a))
			return o == null || !"1".equals(o.getString("orderStatus")) ? reply(1, "订单不存在或已支付") : ok();
		if (!"order_Confirm".equals(a))
			return reply(1, "未知的操作：" + a);
		if (o == null || !"1".equals(o.getString("orderStatus")))
			return reply(2, "订单已失效，请重新下单");
		int method = p.get("pay_method") == null ? 0 : Integer.parseInt(p.get("pay_method"));
		if (method == 1) {
			// 会员卡：按该卡的会员价扣余额，积分按支付金额累加
			JSONObject c = myCard(p.get("membercard_no"), me);
			String err = c == null ? "您没有绑定该会员卡" : !c.getString("cardPass").equals(p.get("membercard_password"))
					? "会员卡密码错误" : c.getIntValue("validDays") < 0 ? "会员卡已过期" : null;
			double pay = c == null ? 0 : round(cardPrice(c, o.getDoubleValue("_price")) * o.getIntValue("count"));
			if (err == null && c.getDoubleValue("balance") < pay)
				err = "会员卡余额不足";
			if (err != null)
				return reply(1, err);
			c.fluentPut("balance", round(c.getDoubleValue("balance") - pay)).put("point", c.getIntValue("point") + (int) pay);
			paid(o, pay);
			return reply(0, "支付成功");
		}
		List<JSONObject> used = new ArrayList<JSONObject>();
		double value = 0;
		for (String id : String.valueOf(p.get("coupon_ids")).split(",")) {
			if (p.get("coupon_ids") == null || id.length() == 0)
				continue;
			JSONObject c = find(data, "coupons", "couponId", id);
			String err = couponError(c, id, me, true);
			if (err != null)
				return reply(1, err);
			used.add(c);
			value += c.getDoubleValue("value");
		}
		double remain = round(o.getDoubleValue("money") - value);
		if (remain <= 0) {
			// 券已足够：用掉券，订单支付完成
			for (JSONObject c : used)
				c.put("used", true);
			paid(o, 0);
			return ok("payInfo", new JSONObject().fluentPut("payOrder", ""));
		}
		if (method != 2)
			return reply(1, "抵用券金额不足，请选择支付方式");
		// 支付宝：给出剩余金额的支付订单串，订单保持未支付（没有支付回调）
		return ok("payInfo", new JSONObject().fluentPut("payOrder", payOrder(o.getString("orderId"), "电影票", remain)));
	}

	/** 下单：锁定所选座位并计价；同场次已有未支付订单时答 unpaid */
	private JSONObject addOrder(Map<String, String> p, String me, String base) {
		Plan plan = s.plan(p.get("plan_id"));
		if (plan == null || plan.start <= System.currentTimeMillis())
			return reply(1, plan == null ? "场次不存在" : "该场次已开场，不能购票");
		for (JSONObject o : orders)
			if (o.getString("_user").equals(me) && o.getString("_qid").equals(plan.qid) && "1".equals(o.getString("orderStatus")))
				return reply(1, "您有该场次未支付的订单").fluentPut("unpaid", pub(o));
		String seatNo = "," + p.get("seat_no") + ",";
		Set<String> taken = takenSeats(plan.qid);
		JSONArray nos = new JSONArray();
		StringBuilder info = new StringBuilder();
		for (JSONObject seat : s.seats(plan.hall))
			if (seatNo.contains("," + seat.getString("seatNo") + ",")) {
				if (taken.contains(seat.getString("seatNo")))
					return reply(1, "座位" + seat.getString("seatInfo") + "已被占用，请重新选座");
				nos.add(seat.getString("seatNo"));
				info.append(info.length() > 0 ? " " : "").append(seat.getString("seatInfo"));
			}
		if (nos.isEmpty() || nos.size() != seatNo.split(",").length - 1)
			return reply(1, "座位不存在，请重新选座");
		double price = plan.hall.getDoubleValue("price");
		JSONObject o = new JSONObject(true)
				.fluentPut("orderId", fmt(System.currentTimeMillis(), "yyyyMMddHHmmss") + String.format("%04d", ++orderSeq))
				.fluentPut("plan", copy(plan.hall, "hallName screenType language price vipPrice").fluentPut("planId", plan.qid)
						.fluentPut("featureTime", fmt(plan.start, "yyyy-MM-dd HH:mm"))
						.fluentPut("movie", s.movieJson(plan.movie, base)).fluentPut("cinema", s.cinemaJson(plan.cinema, base)))
				.fluentPut("seatInfo", info.toString()).fluentPut("mobile", p.get("mobile")).fluentPut("count", nos.size())
				.fluentPut("money", round(price * nos.size())).fluentPut("orderStatus", "1")
				.fluentPut("orderMessage", "座位已锁定，请在" + data.getIntValue("lockMinutes") + "分钟内完成支付")
				.fluentPut("ticketCode", "").fluentPut("_user", me).fluentPut("_qid", plan.qid).fluentPut("_seats", nos)
				.fluentPut("_price", price).fluentPut("_start", plan.start).fluentPut("_created", System.currentTimeMillis());
		orders.add(o);
		return reply(0, "锁座成功").fluentPut("order", pub(o));
	}

	/** 支付完成：订单成功并发取票码 */
	private void paid(JSONObject o, double payMoney) {
		String code = String.format("%08d", s.random.nextInt(100000000));
		o.fluentPut("orderStatus", "4").fluentPut("ticketCode", code).fluentPut("orderMessage", "购票成功，取票码：" + code)
				.put("payMoney", payMoney);
	}

	/** 交给支付宝 SDK（替身）的支付订单串 */
	private static String payOrder(String tradeNo, String subject, double money) {
		// The string gets a fixed partner value "stub" and no sign or sign_type field, both of
		// which a real Alipay mobile payment order string carries. The stub PayTask ignores the
		// string it is given and always answers resultStatus=6001.
		return "partner=\"stub\"&out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject + "\"&total_fee=\""
				+ BigDecimal.valueOf(money).stripTrailingZeros().toPlainString() + "\"&service=\"mobile.securitypay.pay\"";
	}

	// ---------------------------------------------------------------- 会员卡

	private JSONObject myCard(String no, String me) {
		JSONObject c = find(data, "cards", "cardNo", no);
		return c != null && me.equals(c.getString("mobile")) ? c : null;
	}

	/** 绑定（12）/解绑（13）会员卡前的检查：卡号、密码，以及是否已被绑定；可以时为 null */
	private String cardError(Map<String, String> p, String me, int type) {
		JSONObject c = find(data, "cards", "cardNo", p.get("membercard_no"));
		if (c == null || !c.getString("cardPass").equals(p.get("membercard_password")))
			return "会员卡号或密码错误";
		if (type == 12 && c.getString("mobile").length() > 0)
			return "该会员卡已被绑定";
		return type == 13 && !me.equals(c.getString("mobile")) ? "您没有绑定该会员卡" : null;
	}

	/** 该卡的每张票价：有会员价时取会员价（不高于原价），否则原价 */
	private static double cardPrice(JSONObject c, double price) {
		double vip = c.getDoubleValue("memberPrice");
		return vip > 0 ? Math.min(vip, price) : price;
	}

	private static JSONObject cardJson(JSONObject c) {
		int days = c.getIntValue("validDays");
		return copy(c, "cardNo cardPass cardName cinemaId minInAmt memberPrice")
				.fluentPut("balance", BigDecimal.valueOf(c.getDoubleValue("balance")).stripTrailingZeros().toPlainString())
				.fluentPut("point", c.getString("point"))
				.fluentPut("invalidationDate", days == 0 ? "" : fmt(dayStart(days + 1) - 1000, "yyyy-MM-dd HH:mm:ss"));
	}

	private JSONObject member(String a, Map<String, String> p, String me) {
		String no = p.get("membercard_no");
		JSONObject c = myCard(no, me);
		if ("member_Query".equals(a) && no == null) {
			JSONArray list = new JSONArray();
			for (JSONObject card : list(data, "cards"))
				if (me.equals(card.getString("mobile")))
					list.add(cardJson(card));
			return ok("members", list);
		}
		if ("member_Add".equals(a) || "member_Delete".equals(a)) {
			int type = "member_Add".equals(a) ? 12 : 13;
			String err = cardError(p, me, type);
			if (err == null && !useCode(String.valueOf(p.get("mobile")), type, p.get("valid_code")))
				err = "验证码错误";
			if (err != null)
				return reply(1, err);
			find(data, "cards", "cardNo", no).put("mobile", type == 12 ? me : "");
			return ok();
		}
		if (c == null)
			return reply(1, "您没有绑定该会员卡");
		if ("member_Query".equals(a))
			return ok("member", cardJson(c));
		if ("member_Imprest".equals(a)) {
			// 充值：给出支付订单串（没有支付回调，余额不变）
			double money = Double.parseDouble(p.get("money"));
			String err = !c.getString("cardPass").equals(p.get("membercard_password")) ? "会员卡密码错误"
					: money < c.getIntValue("minInAmt") ? "充值金额不能低于" + c.getIntValue("minInAmt") + "元"
					: !"2".equals(p.get("pay_method")) ? "暂不支持该支付方式" : null;
			return err != null ? reply(1, err) : ok("payOrder", payOrder("C" + System.currentTimeMillis(), "会员卡充值" + no, money));
		}
		if ("member_Discount".equals(a)) {
			Plan plan = s.plan(p.get("plan_id"));
			if (plan == null)
				return reply(1, "场次不存在");
			return ok("vipPrice", c.getDoubleValue("memberPrice") > 0 ? cardPrice(c, plan.hall.getDoubleValue("price")) : 0);
		}
		return reply(1, "未知的操作：" + a);
	}

	// ---------------------------------------------------------------- 优惠券

	/** 券不能用的原因，能用时为 null；mine：必须已绑定到此用户，否则只要没被别人绑定 */
	private static String couponError(JSONObject c, String id, String me, boolean mine) {
		if (c == null)
			return "券" + id + "不存在";
		String owner = c.getString("mobile");
		if (mine ? !me.equals(owner) : owner.length() > 0 && !me.equals(owner))
			return mine ? "券" + id + "不属于您" : "券" + id + "已被绑定";
		if (c.getBooleanValue("used"))
			return "券" + id + "已使用";
		return c.getIntValue("endDays") < 0 ? "券" + id + "已过期" : null;
	}

	private static JSONObject couponJson(JSONObject c) {
		return copy(c, "couponId title value").fluentPut("endDate", fmt(dayStart(c.getIntValue("endDays")), "yyyy-MM-dd"));
	}

	private JSONObject coupon(String a, Map<String, String> p, String me) {
		if ("coupon_Query".equals(a)) {
			// 用户未使用的券；带 order_id 时只列出可用于支付的
			JSONArray list = new JSONArray();
			for (JSONObject c : list(data, "coupons"))
				if (me.equals(c.getString("mobile")) && !c.getBooleanValue("used")
						&& (p.get("order_id") == null || couponError(c, "", me, true) == null))
					list.add(couponJson(c));
			return ok("coupons", page(list, p));
		}
		if ("coupon_Binding".equals(a) && p.get("coupon_id") == null)
			return order(a, p, me, null);
		if ("coupon_Binding".equals(a)) {
			String id = p.get("coupon_id");
			JSONObject c = find(data, "coupons", "couponId", id);
			String err = couponError(c, id, me, false);
			if (err == null && me.equals(c.getString("mobile")))
				err = "您已绑定过该券";
			if (err != null)
				return reply(1, err);
			c.put("mobile", me);
			return ok("coupon", couponJson(c));
		}
		if (!"coupon_Check".equals(a))
			return reply(1, "未知的操作：" + a);
		if (p.get("coupon_ids") == null) {
			// 单张券码的面值（coupon_no，或 order_type "c" 时的 coupon_id）
			String id = p.containsKey("coupon_no") ? p.get("coupon_no") : p.get("coupon_id");
			JSONObject c = find(data, "coupons", "couponId", id);
			String err = couponError(c, id, me, false);
			return err != null ? reply(1, err) : ok("value", c.getDoubleValue("value"));
		}
		// 合计所选券的抵扣额；有一张不能用时给出 detail
		double total = 0;
		for (String id : p.get("coupon_ids").split(",")) {
			JSONObject c = find(data, "coupons", "couponId", id);
			String err = couponError(c, id, me, true);
			if (err != null)
				return reply(0, err).fluentPut("detail", new JSONObject(true).fluentPut("couponId", id).fluentPut("reason", err));
			total += c.getDoubleValue("value");
		}
		return ok("value", round(total));
	}

	// ---------------------------------------------------------------- 小工具

	/** 分页（page 从 1 起，count 默认 10） */
	private static JSONArray page(JSONArray list, Map<String, String> p) {
		int page = p.get("page") == null ? 1 : Integer.parseInt(p.get("page"));
		int count = p.get("count") == null ? 10 : Integer.parseInt(p.get("count"));
		JSONArray r = new JSONArray();
		for (int i = Math.max(0, (page - 1) * count); i < list.size() && i < page * count; i++)
			r.add(list.get(i));
		return r;
	}

	private static double round(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}
}
