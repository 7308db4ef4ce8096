/*
 * Stand-in for the app's servers: the API at http://api.slimlife.example/ (index.php?m=..&a=..),
 * the feedback host, the update host (apkdownload/update.php), the image hosts app.example and
 * images.example, and app.example's web pages (index.php?m=web&a=index&webid=N). One port serves
 * them all by path. Users, records, replies, votes, reminders, orders, sign-ups, feedback and
 * uploaded images live in memory; what only an administrator makes comes from data.txt beside
 * this file. Spec: the requests the app sends and the answers its code parses (mostly data/UserData.java).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInServer implements HttpHandler {
	static final String SALT = "CHECK_SALT_PLACEHOLDER";
	static final String DEFAULT_PORTRAIT = "images/portrait/default_portrait.png";
	static final String[] IMAGE_KEYS = { "file_url", "expert_img", "drug_img", "activity_img",
			"merchant_logo", "merchant_pic", "apic", "icon" };

	private HttpServer http;
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final Set<String> votes = new HashSet<String>();
	private int upload;

	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer();
		s.load("stubs/server/data.txt");
		s.listen(port);
		return s;
	}

	/** Serves on the port, again after stop() with the same data (a test's phone goes offline and back). */
	public void listen(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/**
	 * A copy of one table (user, ask, reply, child, tag, buy, join, feedback, ...) for tests. Its rows
	 * are the live ones: a test may change one (e.g. the version's verCode).
	 */
	public synchronized List<Map<String, Object>> table(String kind) {
		return new ArrayList<Map<String, Object>>(t(kind));
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("StandInServer at http://127.0.0.1:" + s.port() + "/");
	}

	// ---- data file: "kind|key=value|key=value", # comments; "+3d"/"-2d"/"now" are times ----
	private void load(String file) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		long now = now();
		for (String line; (line = r.readLine()) != null;) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|");
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (int i = 1; i < f.length; i++) {
				int eq = f[i].indexOf('=');
				String k = f[i].substring(0, eq), v = f[i].substring(eq + 1);
				if (v.equals("now")) {
					v = String.valueOf(now);
				} else if (v.matches("[+-]\\d+d")) {
					v = String.valueOf(now + Long.parseLong(v.substring(v.startsWith("+") ? 1 : 0, v.length() - 1)) * 86400);
				}
				row.put(k, k.equals("drug_img") ? new ArrayList<String>(java.util.Arrays.asList(v.split(","))) : v);
			}
			if (f[0].equals("user")) {
				row.put("password", md5(s(row, "password")));
			}
			t(f[0]).add(row);
			for (String k : IMAGE_KEYS) {
				Object v = row.get(k);
				for (Object p : v instanceof List ? (List<?>) v : Collections.singletonList(v)) {
					if (p != null && !p.equals("") && !p.equals("''")) {
						images.put((String) p, png((String) p));
					}
				}
			}
		}
		r.close();
		images.put(DEFAULT_PORTRAIT, png(DEFAULT_PORTRAIT));
	}

	// ---- HTTP ----
	public void handle(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "text/html; charset=utf-8";
		int code = 200;
		try {
			Map<String, String> p = new HashMap<String, String>();
			form(ex.getRequestURI().getRawQuery(), p);
			form(new String(ex.getRequestBody().readAllBytes(), "UTF-8"), p);
			String path = ex.getRequestURI().getPath().substring(1);
			Object res;
			synchronized (this) {
				if (path.equals("index.php")) {
					res = api(p.containsKey("m") ? p.get("m").toLowerCase() : "", p.get("a"), p);
				} else if (path.equals("apkdownload/update.php")) {
					Map<String, Object> v = new LinkedHashMap<String, Object>(t("version").get(0));
					String host = ex.getRequestHeaders().getFirst("Host");
					v.put("apkurl", "http://" + host + "/" + v.get("apkurl"));
					res = json(v);
				} else {
					res = images.get(path);
				}
			}
			if (res instanceof byte[]) {
				out = (byte[]) res;
				// Not image/*: the JDK's URL.getContent() (AsyncImageLoader) hands those to AWT
				// instead of returning the stream as Android does.
				type = "application/octet-stream";
			} else if (res == null) {
				out = "not found".getBytes("UTF-8");
				code = 404;
			} else {
				out = (res instanceof String ? (String) res : json(res)).getBytes("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = String.valueOf(e).getBytes("UTF-8");
			code = 500;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void form(String s, Map<String, String> p) throws IOException {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (IllegalArgumentException e) {
				// not encoded (ask_action's query)
			}
			p.put(URLDecoder.decode(k, "UTF-8"), v);
		}
	}

	// ---- the API: answers as UserData parses them ----
	private Object api(String m, String a, Map<String, String> p) {
		String uid = v(p, "uid");
		long now = now();
		if (a == null) {
			return null;
		}
		if (m.equals("web") && a.equals("index")) {
			Map<String, Object> w = find("web", "id", v(p, "webid"));
			return w == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + s(w, "title")
					+ "</title></head><body><h3>" + s(w, "title") + "</h3>" + s(w, "content") + "</body></html>";
		}
		switch (a) {
		// 1. users
		case "userLogin": {
			Map<String, Object> u = find("user", "username", v(p, "username"));
			if (!checkOk(v(p, "check")) || u == null || !s(u, "password").equalsIgnoreCase(v(p, "password"))) {
				return "2";
			}
			String openId = v(p, "open_id");
			if (openId.length() > 0) {
				for (Map<String, Object> o : t("user")) {
					if (openId.equals(o.get("open_id"))) {
						o.put("open_id", "");
					}
				}
				u.put("open_id", openId);
			}
			return login(u);
		}
		case "UseOpenIdLogin": {
			Map<String, Object> u = v(p, "open_id").length() == 0 ? null : find("user", "open_id", v(p, "open_id"));
			return u == null ? "2" : login(u);
		}
		case "judgeUserName":
			return find("user", "username", v(p, "username")) != null ? "3" : "2";
		case "doAddUser": {
			String name = v(p, "username"), pw = v(p, "password");
			if (name.length() == 0 || pw.length() == 0 || find("user", "username", name) != null) {
				return "2";
			}
			insert("user", "id", row("username", name, "password", md5(pw), "open_id", "", "aname", name,
					"age", "", "sex", "0", "area", "", "email", "", "constellation", "", "phone", "", "qq", "",
					"height", "", "weight", "", "portrait_small", DEFAULT_PORTRAIT));
			return "3";
		}
		case "getUserData": {
			long fl = 0, egg = 0, n = 0;
			for (Map<String, Object> r : where("ask", "uid", uid)) {
				fl += n(r, "jingdian");
				egg += n(r, "xiudou");
				n++;
			}
			return list(row("jingdian", fl, "xiudou", egg, "ask", n));
		}
		case "useUidGetPortrait":
			return row("portrait_small", s(user(uid), "portrait_small"));
		case "userInfo": {
			Map<String, Object> u = user(uid);
			return row("aname", s(u, "aname"), "age", s(u, "age"), "area", s(u, "area"), "email", s(u, "email"),
					"sex", s(u, "sex"), "constellation", s(u, "constellation"), "phone", s(u, "phone"), "qq",
					s(u, "qq"), "weight", s(u, "weight"), "height", s(u, "height"));
		}
		case "doAlterUserInfo": {
			Map<String, Object> u = find("user", "id", uid);
			boolean changed = false;
			for (String k : new String[] { "aname", "age", "sex", "area", "height", "weight", "constellation",
					"phone", "qq", "email" }) {
				if (u != null && p.containsKey(k)) {
					u.put(k, p.get(k).trim());
					changed = true;
				}
			}
			return changed ? "3" : "2";
		}
		case "alterPortrait": {
			Map<String, Object> u = find("user", "id", uid);
			byte[] img = decode(v(p, "portrait"));
			if (u == null || img == null) {
				return "2";
			}
			u.put("portrait_small", store("upload/face/u" + uid, img));
			return "3";
		}
		// 2. records
		case "askListInfo": {
			List<Map<String, Object>> l;
			if (v(p, "aid").length() > 0) {
				l = where("ask", "id", v(p, "aid"));
			} else {
				l = page(newest(p.containsKey("b") ? where("ask", "b", v(p, "b")) : t("ask"), "id"), p);
			}
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> r : l) {
				out.add(record(r));
			}
			return out;
		}
		case "getRecommend": {
			// the most liked and most discussed records
			List<Map<String, Object>> l = newest(t("ask"), "id");
			Collections.sort(l, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> x, Map<String, Object> y) {
					long c = n(y, "jingdian") - n(x, "jingdian");
					return (int) Math.signum(c != 0 ? c : n(y, "hot") - n(x, "hot"));
				}
			});
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> r : l.subList(0, Math.min(20, l.size()))) {
				out.add(record(r));
			}
			return out;
		}
		case "getMyAsk": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> r : page(newest(where("ask", "uid", uid), "id"), p)) {
				out.add(pick(r, "id", "uid", "content", "jingdian", "xiudou", "add_time", "hot"));
			}
			return out;
		}
		case "getAskpic": {
			List<Object> out = new ArrayList<Object>();
			Map<String, Object> r = find("ask", "id", v(p, "aid"));
			if (r != null) {
				for (Object pic : (List<?>) r.get("pics")) {
					out.add(row("pic", pic));
				}
			}
			return out;
		}
		case "doAddAsk": {
			if (find("user", "id", uid) == null || v(p, "content").length() == 0) {
				return "0";
			}
			Map<String, Object> r = insert("ask", "id", row("uid", uid, "username", v(p, "username"), "content",
					v(p, "content"), "b", v(p, "b"), "reg", v(p, "reg"), "add_time", now, "jingdian", 0L, "xiudou",
					0L, "hot", 0L));
			List<String> pics = new ArrayList<String>();
			for (String enc : v(p, "pic").split(",")) {
				byte[] img = decode(enc);
				if (img != null) {
					pics.add(store("upload/ask/a" + r.get("id"), img));
				}
			}
			r.put("pics", pics);
			return String.valueOf(r.get("id"));
		}
		case "delAsk": {
			Map<String, Object> r = find("ask", "id", v(p, "aid"));
			if (r == null || !checkOk(v(p, "check"))) {
				return "2";
			}
			t("ask").remove(r);
			for (Object pic : (List<?>) r.get("pics")) {
				images.remove(pic);
			}
			t("reply").removeAll(where("reply", "aid", s(r, "id")));
			t("child").removeAll(where("child", "aid", s(r, "id")));
			return "3";
		}
		case "ask_action":
			return vote("ask", "id", v(p, "aid"), uid, v(p, "action").equals("1") ? "jingdian" : "xiudou");
		// 3. replies
		case "replyListInfo": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> r : page(newest(where("reply", "aid", v(p, "aid")), "rid"), p)) {
				Map<String, Object> u = user(s(r, "uid"));
				out.add(row("rid", r.get("rid"), "uid", r.get("uid"), "aname", s(u, "aname"), "reply_time",
						r.get("reply_time"), "area", s(u, "area"), "portrait_small", s(u, "portrait_small"), "reply",
						r.get("reply")));
				if (v(p, "read").equals("1")) {
					r.put("seen", "1");
				}
			}
			return out;
		}
		case "doAddReply": {
			Map<String, Object> r = find("ask", "id", v(p, "aid"));
			if (r == null || uid.length() == 0 || v(p, "reply").length() == 0) {
				return "2";
			}
			insert("reply", "rid", row("aid", v(p, "aid"), "uid", uid, "a_uid", v(p, "a_uid"), "reply",
					v(p, "reply"), "reply_time", now, "seen", ""));
			r.put("hot", n(r, "hot") + 1);
			return "3";
		}
		case "lookReplyMore": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : oldest(where("child", "reply_id", v(p, "reply_id")), "id")) {
				out.add(pick(c, "id", "uid", "reply_more_content"));
			}
			return out;
		}
		case "addRelyMore": {
			if (find("reply", "rid", v(p, "reply_id")) == null || !checkOk(v(p, "check"))) {
				return "2";
			}
			insert("child", "id", row("aid", v(p, "aid"), "reply_id", v(p, "reply_id"), "reply_uid",
					v(p, "reply_uid"), "uid", uid, "reply_more_content", v(p, "reply_more_content"), "time", now,
					"seen", ""));
			return "3";
		}
		// 4. experts
		case "getExpertList":
			return byId("expert", p, "id", "expert_name", "expert_unit", "phone", "expert_info", "expert_img",
					"expert_user_id");
		case "replyExpertList": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> q : page(newest(where("question", "expert_id", v(p, "expert_id")), "rid"), p)) {
				Map<String, Object> u = user(s(q, "uid"));
				out.add(row("rid", q.get("rid"), "expert_id", q.get("expert_id"), "uid", q.get("uid"), "aname",
						s(u, "aname"), "area", s(u, "area"), "reply_content", q.get("reply_content"), "reply_time",
						q.get("reply_time"), "portrait", s(u, "portrait_small")));
			}
			return out;
		}
		case "doAddReplyExpert":
			if (find("expert", "id", v(p, "expert_id")) == null || v(p, "reply_content").length() == 0) {
				return "2";
			}
			insert("question", "rid", row("expert_id", v(p, "expert_id"), "uid", uid, "reply_content",
					v(p, "reply_content"), "reply_time", now));
			return "3";
		case "getExpertReplyMore": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : oldest(where("followup", "expert_reply_id", v(p, "expert_reply_id")), "id")) {
				out.add(pick(c, "id", "expert_reply_more_uid", "expert_reply_more_content"));
			}
			return out;
		}
		case "addExpertRelyMore":
			if (find("question", "rid", v(p, "expert_reply_id")) == null || !checkOk(v(p, "check"))) {
				return "2";
			}
			insert("followup", "id", row("expert_id", v(p, "expert_id"), "expert_reply_id", v(p, "expert_reply_id"),
					"expert_reply_uid", v(p, "expert_reply_uid"), "expert_reply_more_uid",
					v(p, "expert_reply_more_uid"), "expert_reply_more_content", v(p, "expert_reply_more_content")));
			return "3";
		case "addExpert":
			for (String k : new String[] { "expert_name", "expert_unit", "phone", "expert_info" }) {
				if (v(p, k).trim().length() == 0) {
					return "2";
				}
			}
			insert("application", "id", row("expert_name", v(p, "expert_name"), "expert_unit", v(p, "expert_unit"),
					"phone", v(p, "phone"), "expert_info", v(p, "expert_info")));
			return "3";
		// 5. shared reminders
		case "addTag":
			if (find("user", "id", uid) == null || v(p, "content").length() == 0) {
				return "2";
			}
			insert("tag", "tid", row("uid", uid, "tag", v(p, "tag"), "content", v(p, "content"), "tag_time",
					n(v(p, "tag_time")), "add_time", now, "jingdian", 0L, "xiudou", 0L));
			return "3";
		case "getTagList": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> g : page(newest(t("tag"), "tid"), p)) {
				Map<String, Object> u = user(s(g, "uid"));
				Map<String, Object> o = pick(g, "tid", "tag", "uid", "content", "tag_time", "jingdian", "xiudou",
						"add_time");
				o.put("aname", s(u, "aname"));
				o.put("portrait", s(u, "portrait_small"));
				out.add(o);
			}
			return out;
		}
		// 6. messages: replies to the user's records (news1), child replies to the user's replies (news2)
		case "getNews1": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> r : news1(v(p, "a_uid"))) {
				out.add(row("r_uid", r.get("uid"), "aid", r.get("aid"), "content",
						s(find("ask", "id", s(r, "aid")), "content"), "reply", r.get("reply"), "news_time_1",
						r.get("reply_time")));
				r.put("seen", "1");
			}
			return out;
		}
		case "getNews2": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : news2(v(p, "r_uid"))) {
				out.add(row("aid", c.get("aid"), "rm_uid", c.get("uid"), "reply",
						s(find("reply", "rid", s(c, "reply_id")), "reply"), "reply_more_content",
						c.get("reply_more_content"), "news_time_2", c.get("time")));
				c.put("seen", "1");
			}
			return out;
		}
		case "getCountMessage": {
			int c = 0;
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			if (!v(p, "mark").equals("2")) {
				l.addAll(news1(uid));
			}
			if (!v(p, "mark").equals("1")) {
				l.addAll(news2(uid));
			}
			for (Map<String, Object> r : l) {
				c += s(r, "seen").length() == 0 ? 1 : 0;
			}
			return String.valueOf(c);
		}
		// 7. goods
		case "getDrugList":
			return byId("goods", p, "id", "drug_title", "drug_price", "drug_original_price", "drug_taobao_sid",
					"drug_about", "drug_addtime", "hospital", "drug_img");
		case "doAddDrugtBuy":
			if (find("goods", "id", v(p, "drug_id")) == null || v(p, "buy_phone").length() == 0
					|| v(p, "buy_name").length() == 0 || v(p, "buy_address").length() == 0) {
				return "2";
			}
			insert("buy", "id", row("uid", uid, "drug_id", v(p, "drug_id"), "buy_phone", v(p, "buy_phone"), "buy_name",
					v(p, "buy_name"), "buy_address", v(p, "buy_address"), "hospital", v(p, "hospital")));
			return "3";
		case "getCountBuyDrug":
			return String.valueOf(where("buy", "drug_id", v(p, "drug_id")).size());
		// 8. activities: -1 not started, 0 open, 1 joined, 2 ended; without uid the sign-up count
		case "getActivityList":
			return byId("activity", p, "id", "activity_title", "details", "activity_area", "activity_detail_area",
					"activity_img", "organization", "activity_phone", "consumption", "activity_start_time",
					"activity_end_time", "activity_starttime", "activity_add_time");
		case "getJoinActivity": {
			List<Map<String, Object>> joins = where("join", "activity_id", v(p, "activity_id"));
			if (!p.containsKey("uid")) {
				return String.valueOf(joins.size());
			}
			Map<String, Object> ac = find("activity", "id", v(p, "activity_id"));
			if (ac == null || now < n(ac, "activity_start_time")) {
				return "-1";
			}
			if (uid.length() > 0 && where(joins, "order_uid", uid).size() > 0) {
				return "1";
			}
			return now > n(ac, "activity_end_time") ? "2" : "0";
		}
		case "orderActivity": {
			Map<String, Object> ac = find("activity", "id", v(p, "activity_id"));
			String ou = v(p, "order_uid");
			if (ac == null || ou.length() == 0 || now < n(ac, "activity_start_time")
					|| now > n(ac, "activity_end_time")) {
				return "2";
			}
			if (where(where("join", "activity_id", v(p, "activity_id")), "order_uid", ou).size() > 0) {
				return "1";
			}
			insert("join", "id", row("activity_id", v(p, "activity_id"), "order_uid", ou, "order_phone",
					v(p, "order_phone"), "order_name", v(p, "order_name"), "order_sex", v(p, "order_sex"),
					"order_age", v(p, "order_age"), "order_address", v(p, "order_address")));
			return "3";
		}
		// 9. recommendations, magazines, home page
		case "flashMap": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> f : where("flash", "location", v(p, "location"))) {
				out.add(pick(f, "id_value", "file_url", "mark", "yse_no", "yes_no_web"));
			}
			return out;
		}
		case "getLibrary": {
			List<Map<String, Object>> l = n(v(p, "id")) != 0 ? where("library", "id", v(p, "id"))
					: where("library", "recommend", v(p, "recommend"));
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> b : l) {
				out.add(pick(b, "id", "library_title", "library_describe", "library_content"));
			}
			return out;
		}
		case "getHome":
			return t("home").get(0);
		// 10. merchants
		case "getMerchant":
			return byId("merchant", p, "merchant_name", "merchant_content", "merchant_logo", "merchant_phone",
					"merchant_app_url", "merchant_pic", "merchant_address");
		// 11. feedback (feedback host)
		case "doAddmessage":
			insert("feedback", "id", row("message", v(p, "message"), "app", v(p, "app"), "name", v(p, "name"),
					"phone", v(p, "phone"), "time", now));
			return "1";
		default:
			return null;
		}
	}

	private Map<String, Object> login(Map<String, Object> u) {
		return row("id", s(u, "id"), "aname", s(u, "aname"), "username", s(u, "username"));
	}

	private Map<String, Object> record(Map<String, Object> r) {
		Map<String, Object> u = user(s(r, "uid"));
		Map<String, Object> o = pick(r, "id", "uid", "content", "add_time", "jingdian", "xiudou", "hot");
		o.put("aname", s(u, "aname"));
		o.put("portrait_small", s(u, "portrait_small"));
		o.put("area", s(u, "area"));
		if (s(u, "age").length() > 0) {
			o.put("age", s(u, "age"));
		}
		return o;
	}

	/** A flower or egg: 3 done, 1 already voted on this item today, 2 no such item or voter. */
	private String vote(String kind, String key, String id, String uid, String counter) {
		Map<String, Object> r = find(kind, key, id);
		if (r == null || find("user", "id", uid) == null) {
			return "2";
		}
		if (!votes.add(kind + "|" + id + "|" + uid + "|" + new SimpleDateFormat("yyyyMMdd").format(new Date()))) {
			return "1";
		}
		r.put(counter, n(r, counter) + 1);
		return "3";
	}

	private List<Map<String, Object>> news1(String uid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : newest(where("reply", "a_uid", uid), "rid")) {
			if (!uid.equals(s(r, "uid"))) {
				l.add(r);
			}
		}
		return l;
	}

	private List<Map<String, Object>> news2(String uid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : newest(where("child", "reply_uid", uid), "id")) {
			if (!uid.equals(s(c, "uid"))) {
				l.add(c);
			}
		}
		return l;
	}

	/** id=0: a page of all; otherwise the one with that id. */
	private List<Object> byId(String kind, Map<String, String> p, String... keys) {
		List<Map<String, Object>> l = n(v(p, "id")) != 0 ? where(kind, "id", v(p, "id")) : page(t(kind), p);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> r : l) {
			out.add(pick(r, keys));
		}
		return out;
	}

	// ---- tables ----
	private List<Map<String, Object>> t(String kind) {
		List<Map<String, Object>> l = tables.get(kind);
		if (l == null) {
			tables.put(kind, l = new ArrayList<Map<String, Object>>());
		}
		return l;
	}

	private Map<String, Object> find(String kind, String key, String val) {
		List<Map<String, Object>> l = where(kind, key, val);
		return l.isEmpty() ? null : l.get(0);
	}

	private Map<String, Object> user(String uid) {
		Map<String, Object> u = find("user", "id", uid);
		return u == null ? new HashMap<String, Object>() : u;
	}

	private List<Map<String, Object>> where(String kind, String key, String val) {
		return where(t(kind), key, val);
	}

	private static List<Map<String, Object>> where(List<Map<String, Object>> l, String key, String val) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : l) {
			if (s(r, key).equals(val)) {
				out.add(r);
			}
		}
		return out;
	}

	private Map<String, Object> insert(String kind, String key, Map<String, Object> r) {
		long max = 0;
		for (Map<String, Object> o : t(kind)) {
			max = Math.max(max, n(o, key));
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put(key, max + 1);
		o.putAll(r);
		t(kind).add(o);
		return o;
	}

	private static List<Map<String, Object>> newest(List<Map<String, Object>> l, final String key) {
		List<Map<String, Object>> out = oldest(l, key);
		Collections.reverse(out);
		return out;
	}

	private static List<Map<String, Object>> oldest(List<Map<String, Object>> l, final String key) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(l);
		Collections.sort(out, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> x, Map<String, Object> y) {
				return Long.compare(n(x, key), n(y, key));
			}
		});
		return out;
	}

	/** cs is 1-based (0 counts as 1), pagenum the page size; past the end gives an empty page. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> l, Map<String, String> p) {
		long size = Math.max(0, n(v(p, "pagenum"))), from = Math.max(0, n(v(p, "cs")) - 1) * size;
		if (!p.containsKey("pagenum")) {
			return l;
		}
		return from >= l.size() ? new ArrayList<Map<String, Object>>()
				: l.subList((int) from, (int) Math.min(l.size(), from + size));
	}

	private static Map<String, Object> pick(Map<String, Object> r, String... keys) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			o.put(k, r.containsKey(k) ? r.get(k) : "");
		}
		return o;
	}

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static List<Object> list(Object... items) {
		return new ArrayList<Object>(java.util.Arrays.asList(items));
	}

	private static String v(Map<String, String> p, String k) {
		String s = p.get(k);
		return s == null ? "" : s;
	}

	private static String s(Map<String, Object> r, String k) {
		Object o = r == null ? null : r.get(k);
		return o == null ? "" : String.valueOf(o);
	}

	private static long n(Map<String, Object> r, String k) {
		return n(s(r, k));
	}

	private static long n(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	// ---- check token: md5(local midnight in s + salt), any UTC offset, yesterday..tomorrow ----
	private static boolean checkOk(String check) {
		long day = now() / 86400 * 86400;
		for (long d = day - 86400; d <= day + 86400; d += 86400) {
			for (long off = -12 * 3600; off <= 14 * 3600; off += 900) {
				if (md5((d - off) + SALT).equalsIgnoreCase(check)) {
					return true;
				}
			}
		}
		return false;
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// ---- images ----
	private static byte[] decode(String enc) {
		if (enc.trim().length() == 0) {
			return null;
		}
		try {
			byte[] b = Base64.getMimeDecoder().decode(enc);
			return b.length == 0 ? null : b;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** Stores an upload under a name no other image has (and without "portrait" in it). */
	private String store(String prefix, byte[] img) {
		String path = prefix + "_" + (++upload) + (img.length > 1 && img[0] == (byte) 0x89 ? ".png" : ".jpg");
		images.put(path, img);
		return path;
	}

	/** A small solid PNG, its colour taken from the name. */
	static byte[] png(String name) {
		try {
			int w = 120, h = 80, c = name.hashCode() | 0x404040;
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			for (int y = 0; y < h; y++) {
				z.write(0);
				for (int x = 0; x < w; x++) {
					z.write(c >> 16);
					z.write(c >> 8);
					z.write(c);
				}
			}
			z.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		d.writeInt(data.length);
		d.write(type.getBytes("US-ASCII"));
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	// ---- JSON out ----
	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(b.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			b.append('}');
		} else if (o instanceof List) {
			b.append('[');
			for (Object x : (List<?>) o) {
				b.append(b.length() > 1 ? "," : "").append(json(x));
			}
			b.append(']');
		} else if (o instanceof Number) {
			b.append(o);
		} else {
			b.append('"');
			for (char ch : String.valueOf(o == null ? "" : o).toCharArray()) {
				if (ch == '"' || ch == '\\') {
					b.append('\\').append(ch);
				} else if (ch < 0x20) {
					b.append(String.format("\\u%04x", (int) ch));
				} else {
					b.append(ch);
				}
			}
			b.append('"');
		}
		return b.toString();
	}
}
