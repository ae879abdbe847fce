/*
 * 替身服务器（stand-in, not the real servers）：代替本 App 的影院数据服务器（MovieApp.sServerCias，/cias）、
 * 会员/订单服务器（MovieApp.sServerBuyMember，/member，动作见 MemberServer）、Kota 服务器的 /UploadImage
 * （/kota/UploadImage），并为数据里的海报/剧照地址提供纯色占位图片（/img/）。
 * 数据来自类路径上的 stubs/data.json；场次、座位状态、订单、验证码等均按请求计算。
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

	static final Charset UTF8 = Charset.forName("UTF-8");
	static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	/** 载入的数据（可改：测试可以调整如最新版本、lockMinutes、sessionMinutes） */
	public final JSONObject data;
	final Random random = new Random();
	/** 最近发出的验证码：手机号_类型 -> 验证码 */
	final Map<String, String> codes = new HashMap<String, String>();
	private final HttpServer server;
	private final MemberServer member;

	private StubServer(int port) throws IOException {
		Scanner in = new Scanner(StubServer.class.getResourceAsStream("/stubs/data.json"), "UTF-8");
		data = JSON.parseObject(in.useDelimiter("\\A").next(), Feature.OrderedField);
		in.close();
		member = new MemberServer(this);
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
	}

	/** 在指定端口启动（0 = 任一空闲端口） */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** 最近一次发给该手机号、该类型的验证码（代替短信），没有时为 null */
	public synchronized String validCode(String phone, int type) {
		return codes.get(phone + "_" + type);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("StubServer running at http://127.0.0.1:" + s.port() + "/ (cias, member, kota/UploadImage, img/)");
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				byte[] png = image(path.substring(5));
				ex.getResponseHeaders().set("Content-Type", "image/png");
				ex.sendResponseHeaders(200, png.length);
				ex.getResponseBody().write(png);
				return;
			}
			Map<String, String> p = params(ex);
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/";
			JSONObject r;
			try {
				synchronized (this) {
					if (path.startsWith("/cias"))
						r = cias(p, base);
					else if (path.startsWith("/member"))
						r = member.handle(p, base);
					else if (path.startsWith("/kota/UploadImage"))
						r = member.upload(p);
					else
						r = reply(1, "未知的地址：" + path);
				}
			} catch (Exception e) {
				e.printStackTrace();
				r = reply(1, "服务器错误：" + e);
			}
			byte[] out = r.toJSONString().getBytes(UTF8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	/** URL 查询串的参数，UTF-8 解码 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		Map<String, String> p = new HashMap<String, String>();
		if (q != null)
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (kv.length() > 0)
					p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
							i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		return p;
	}

	/** 应答：status 0 成功，1 拒绝，2 订单不能再处理，3 未登录或登录过期 */
	static JSONObject reply(int status, String message) {
		return new JSONObject(true).fluentPut("status", status).fluentPut("message", message);
	}

	static JSONObject ok() {
		return reply(0, "");
	}

	/** 成功应答，附带一个成员 */
	static JSONObject ok(String key, Object value) {
		return ok().fluentPut(key, value);
	}

	// ---------------------------------------------------------------- 影院数据服务器

	private JSONObject cias(Map<String, String> p, String base) {
		String m = p.containsKey("method") ? p.get("method") : String.valueOf(p.get("action"));
		Object d;
		if ("getcitysofcinemas".equals(m)) {
			d = data.getJSONArray("cities");
		} else if ("getcinemasbycityid".equals(m)) {
			JSONArray a = new JSONArray();
			for (JSONObject c : list(data, "cinemas"))
				if (c.getString("cityId").equals(p.get("cityId")))
					a.add(cinemaJson(c, base));
			d = a;
		} else if ("gethotmoviesbycityid".equals(m) || "gethotmoviesbycinemaid".equals(m)) {
			// 正在上映、且所选城市/影院的影厅时刻表里有的影片
			Set<String> ids = new LinkedHashSet<String>();
			for (JSONObject c : list(data, "cinemas"))
				if (c.getString("cityId").equals(p.get("cityId")) || c.getString("cinemaId").equals(p.get("cinemaId")))
					for (JSONObject h : list(c, "halls"))
						for (JSONObject t : list(h, "times"))
							ids.add(t.getString("movieId"));
			JSONArray a = new JSONArray();
			for (JSONObject mv : list(data, "movies"))
				if (ids.contains(mv.getString("movieId")) && mv.getIntValue("release") <= 0)
					a.add(movieJson(mv, base));
			d = a;
		} else if ("getfuturemovies".equals(m)) {
			JSONArray a = new JSONArray();
			for (JSONObject mv : list(data, "movies"))
				if (mv.getIntValue("release") > 0)
					a.add(movieJson(mv, base));
			d = a;
		} else if ("getmoviedetail".equals(m)) {
			JSONObject mv = find(data, "movies", "movieId", p.get("movieId"));
			if (mv == null)
				return reply(1, "影片不存在");
			d = movieJson(mv, base);
		} else if ("getgallerys".equals(m)) {
			JSONObject mv = find(data, "movies", "movieId", p.get("movieId"));
			JSONArray a = new JSONArray();
			if (mv != null)
				for (Object img : mv.getJSONArray("gallery")) {
					JSONObject g = new JSONObject(true);
					g.put("imgBig", base + img);
					a.add(g);
				}
			d = a;
		} else if ("getplandatesbycinemaidandmovieid".equals(m)) {
			// 未来几天里还有一小时后开场的场次的日期，形如 "2024-03-05,周二"（App 取逗号前的日期）
			JSONObject c = find(data, "cinemas", "cinemaId", p.get("cinemaId"));
			JSONArray a = new JSONArray();
			long now = System.currentTimeMillis();
			for (int i = 0; c != null && i < data.getIntValue("planDays"); i++) {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_MONTH, i);
				String date = fmt(cal.getTimeInMillis(), "yyyy-MM-dd");
				for (JSONObject plan : plans(c, p.get("movieId"), date))
					if (plan.getLongValue("_start") > now + 3600000L) {
						a.add(date + "," + WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1]);
						break;
					}
			}
			d = a;
		} else if ("getplansbycinemaandmovieandplandate".equals(m)) {
			JSONObject c = find(data, "cinemas", "cinemaId", p.get("cinemaId"));
			JSONArray a = new JSONArray();
			if (c != null)
				for (JSONObject plan : plans(c, p.get("movieId"), p.get("planDate")))
					a.add(pub(plan));
			d = new JSONObject().fluentPut("planInfo", a);
		} else if ("getseatbyplanid".equals(m)) {
			Plan plan = plan(p.get("planid"));
			if (plan == null)
				return reply(1, "场次不存在");
			Set<String> taken = member.takenSeats(plan.qid);
			JSONArray a = new JSONArray();
			for (JSONObject s : seats(plan.hall)) {
				s.put("seatStatus", taken.contains(s.getString("seatNo")) ? 1 : 0);
				a.add(s);
			}
			d = a;
		} else {
			return reply(1, "未知的方法：" + m);
		}
		return ok("data", d);
	}

	JSONObject cinemaJson(JSONObject c, String base) {
		return copy(c, "cinemaId cinemaName address tel introduction lat lon cityId")
				.fluentPut("frontImg", base + c.getString("frontImg")).fluentPut("logo", base + c.getString("logo"));
	}

	JSONObject movieJson(JSONObject m, String base) {
		return copy(m, "movieId movieName desc director actors movieType movieLen")
				.fluentPut("moviePoster", base + m.getString("moviePoster"))
				.fluentPut("showdate", fmt(dayStart(m.getIntValue("release")), "yyyy-MM-dd"));
	}

	// ---------------------------------------------------------------- 场次与座位

	/** 场次号 qid = 影院_影厅_影片_yyyyMMddHHmm 所指的场次 */
	static class Plan {
		String qid;
		JSONObject cinema, hall, movie;
		long start;
	}

	/** 由场次号找回场次；影院、影厅、影片不存在或该厅不放映该片时为 null */
	Plan plan(String qid) {
		String[] s = qid == null ? new String[0] : qid.split("_");
		if (s.length != 4)
			return null;
		Plan p = new Plan();
		p.qid = qid;
		p.cinema = find(data, "cinemas", "cinemaId", s[0]);
		p.hall = p.cinema == null ? null : find(p.cinema, "halls", "hallId", s[1]);
		p.movie = find(data, "movies", "movieId", s[2]);
		p.start = parse(s[3], "yyyyMMddHHmm");
		if (p.hall == null || p.movie == null || p.start == 0 || find(p.hall, "times", "movieId", s[2]) == null)
			return null;
		return p;
	}

	/** 某影院某影片某天（yyyy-MM-dd）的场次，按开场时间排序；"_start" 为开场毫秒数 */
	List<JSONObject> plans(JSONObject cinema, String movieId, String date) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		long base = (System.currentTimeMillis() / 600000L + 1) * 600000L; // 下一个整 10 分钟
		for (JSONObject h : list(cinema, "halls"))
			for (JSONObject t : list(h, "times")) {
				if (!t.getString("movieId").equals(movieId))
					continue;
				long start = t.containsKey("in") ? base + t.getIntValue("in") * 60000L
						: parse(date + " " + t.getString("time"), "yyyy-MM-dd HH:mm");
				if (start == 0 || !fmt(start, "yyyy-MM-dd").equals(date))
					continue;
				r.add(new JSONObject(true)
						.fluentPut("qid", cinema.getString("cinemaId") + "_" + h.getString("hallId") + "_" + movieId + "_"
								+ fmt(start, "yyyyMMddHHmm"))
						.fluentPut("starttime", fmt(start, "yyyy-MM-dd HH:mm:ss")).fluentPut("movieId", movieId)
						.fluentPut("cinemaId", cinema.getString("cinemaId")).fluentPut("hallId", h.getString("hallId"))
						.fluentPutAll(copy(h, "hallName screenType language price vipPrice")).fluentPut("_start", start));
			}
		Collections.sort(r, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(a.getLongValue("_start"), b.getLongValue("_start"));
			}
		});
		return r;
	}

	/**
	 * 影厅的座位（未设状态）。布局每行一个字符串：O 普通座，L/R 情侣座左/右，其它为过道。
	 * graphRow/graphCol 为图上位置（从 1 起），seatRow/seatCol 为排号/座号（只数座位），seatNo 厅内唯一。
	 */
	List<JSONObject> seats(JSONObject hall) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		JSONArray rows = data.getJSONObject("layouts").getJSONArray(hall.getString("layout"));
		int rowNo = 0;
		for (int i = 0; i < rows.size(); i++) {
			String line = rows.getString(i);
			if (line.matches("[^OLR]*"))
				continue;
			rowNo++;
			int colNo = 0;
			for (int j = 0; j < line.length(); j++) {
				char ch = line.charAt(j);
				if (ch != 'O' && ch != 'L' && ch != 'R')
					continue;
				colNo++;
				r.add(new JSONObject(true).fluentPut("seatNo", String.format("1%02d%02d", rowNo, colNo))
						.fluentPut("seatInfo", rowNo + "排" + colNo + "座").fluentPut("seatAreaId", "1")
						.fluentPut("seatRow", "" + rowNo).fluentPut("seatCol", "" + colNo).fluentPut("graphRow", i + 1)
						.fluentPut("graphCol", j + 1).fluentPut("seatType", ch == 'O' ? 0 : 1).fluentPut("loverL", ch == 'L'));
			}
		}
		return r;
	}

	// ---------------------------------------------------------------- 小工具

	/** 数组 key 里的对象 */
	static List<JSONObject> list(JSONObject o, String key) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (Object e : o.getJSONArray(key))
			r.add((JSONObject) e);
		return r;
	}

	/** 数组 key 里 field 等于 value 的第一个对象 */
	static JSONObject find(JSONObject o, String key, String field, String value) {
		for (JSONObject e : list(o, key))
			if (value != null && value.equals(e.getString(field)))
				return e;
		return null;
	}

	/** 只含 keys（空格分隔）的副本 */
	static JSONObject copy(JSONObject o, String keys) {
		JSONObject r = new JSONObject(true);
		for (String k : keys.split(" "))
			r.put(k, o.get(k));
		return r;
	}

	/** 去掉以 "_" 开头的内部字段后的副本 */
	static JSONObject pub(JSONObject o) {
		JSONObject r = new JSONObject(true);
		for (Map.Entry<String, Object> e : o.entrySet())
			if (!e.getKey().startsWith("_"))
				r.put(e.getKey(), e.getValue());
		return r;
	}

	static String fmt(long t, String pattern) {
		return new SimpleDateFormat(pattern).format(t);
	}

	/** 解析时间，失败为 0 */
	static long parse(String s, String pattern) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(pattern);
			f.setLenient(false);
			return f.parse(s).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** 今天起第 days 天的 0 点 */
	static long dayStart(int days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis();
	}

	// ---------------------------------------------------------------- 占位图片

	/** 按名字生成一张纯色 PNG：海报竖版，剧照/影院图横版，其它方形 */
	static byte[] image(String name) throws IOException {
		int w = 160, h = 160;
		if (name.startsWith("poster")) {
			w = 210;
			h = 300;
		} else if (name.startsWith("gallery") || name.startsWith("cinema")) {
			w = 320;
			h = 180;
		}
		int hash = name.hashCode();
		// 颜色取中等亮度，避免太浅或太深
		int r = 60 + (hash & 0x7f), g = 60 + ((hash >> 8) & 0x7f), b = 60 + ((hash >> 16) & 0x7f);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		byte[] row = new byte[1 + w * 3];
		for (int x = 0; x < w * 3; x++)
			row[1 + x] = (byte) (x % 3 == 0 ? r : x % 3 == 1 ? g : b);
		for (int y = 0; y < h; y++)
			z.write(row);
		z.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] {8, 2, 0, 0, 0}); // 8 位 RGB
		chunk(png, "IHDR", ihdr.toByteArray());
		chunk(png, "IDAT", raw.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(OutputStream out, String type, byte[] body) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(body.length);
		byte[] t = type.getBytes(UTF8);
		d.write(t);
		d.write(body);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		d.writeInt((int) crc.getValue());
	}
}
