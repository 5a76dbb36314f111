/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on loopback that
 * answers every action the app sends (one endpoint, `action=NAME`; see ApiUrls) over in-memory
 * state seeded from standin/seed.json. Listens on the port and path of the URL in the system
 * property `obnonix.server` (default http://localhost:8765/api); uploaded photos, and a generated
 * file for the update's app_path, are served under <url>/file/NAME. The system property
 * `sms_code_ttl_seconds`, when set, overrides the seed's lifetime of an SMS code.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandInServer implements HttpHandler {
	/** Order status codes; the app's AppConstants holds the same values. */
	static final String UNPAID = "1", PAID = "2", SERVED = "3", CANCELLED = "5",
			REFUNDING = "6", REFUNDED = "7";
	static final List<String> UNFINISHED = Arrays.asList(UNPAID, PAID, REFUNDING);
	static final List<String> INACTIVE = Arrays.asList(CANCELLED, REFUNDED);
	static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
	static final Charset UTF8 = Charset.forName("UTF-8");
	static final Charset LATIN1 = Charset.forName("ISO-8859-1");

	static StandInServer running;

	final HttpServer http;
	final String url;
	final String path;
	final JSONObject seed;
	final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
	final Map<String, Set<String>> favourites = new HashMap<String, Set<String>>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Random random = new Random();
	int lastId = 1000;

	public static synchronized StandInServer start() throws Exception {
		if (running == null) {
			running = new StandInServer(System.getProperty("obnonix.server", "http://localhost:8765/api"));
		}
		return running;
	}

	StandInServer(String url) throws Exception {
		this.url = url;
		URI uri = new URI(url);
		path = uri.getPath();
		String text = new String(readAll(StandInServer.class.getResourceAsStream("seed.json")), UTF8).replace("{server}", url);
		Matcher m = Pattern.compile("\\{day([+-]\\d+)\\}").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, day(Integer.parseInt(m.group(1).replace("+", ""))));
		}
		m.appendTail(sb);
		seed = new JSONObject(sb.toString());
		for (String name : new String[] { "technicians", "service_items", "comments", "orders", "customers",
				"coupons", "complaints", "refunds" }) {
			tables.put(name, list(seed.getJSONArray(name)));
		}
		String apk = seed.getJSONObject("update").getString("app_path");
		byte[] apkBytes = new byte[40 * 1024];
		random.nextBytes(apkBytes);
		files.put(apk.substring(apk.lastIndexOf('/') + 1), apkBytes);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
				uri.getPort() < 0 ? 80 : uri.getPort()), 0);
		http.createContext(path.length() == 0 ? "/" : path, this);
		http.start();
	}

	// ---- HTTP ----

	public synchronized void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			String p = ex.getRequestURI().getPath();
			if (p.startsWith(path + "/file/")) {
				out = files.get(p.substring(path.length() + 6));
				type = "application/octet-stream";
				if (out == null) {
					status = 404;
					out = new byte[0];
				}
			} else {
				Map<String, String> params = new HashMap<String, String>();
				List<String> photos = new ArrayList<String>();
				parseForm(ex.getRequestURI().getRawQuery(), params);
				byte[] body = readAll(ex.getRequestBody());
				String contentType = ex.getRequestHeaders().getFirst("Content-Type");
				if (contentType != null && contentType.startsWith("multipart/form-data")) {
					parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), params, photos);
				} else {
					parseForm(new String(body, UTF8), params);
				}
				JSONObject reply = answer(String.valueOf(params.get("action")), params, photos);
				if (reply == null) {
					status = 404;
					reply = fail(-1, "未知的操作");
				}
				out = reply.toString().getBytes(UTF8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes(UTF8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static void parseForm(String text, Map<String, String> params) throws IOException {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** Text parts become params; each file part is stored and its URL added to photos. */
	void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<String> photos) {
		Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
		Pattern fileName = Pattern.compile("filename=\"([^\"]*)\"");
		for (String part : new String(body, LATIN1).split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			Matcher n = name.matcher(head);
			Matcher f = fileName.matcher(head);
			if (f.find()) {
				String stored = (++lastId) + "_" + f.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
				files.put(stored, content.getBytes(LATIN1));
				photos.add(url + "/file/" + stored);
			} else if (n.find()) {
				params.put(n.group(1), new String(content.getBytes(LATIN1), UTF8));
			}
		}
	}

	// ---- actions ----

	JSONObject answer(String action, Map<String, String> p, List<String> photos) throws Exception {
		String customerId = str(p, "customer_id");
		String technicianId = str(p, "technician_id");
		String categoryId = str(p, "category_id");
		double lat = num(p, "latitude"), lng = num(p, "longitude");
		JSONObject r = new JSONObject();
		if ("home".equals(action)) {
			r.put("data", seed.getJSONArray("categories"));
			r.put("private_key", encryptedPayKey());
		} else if ("banner".equals(action)) {
			r.put("data", seed.getJSONArray("banners"));
		} else if ("technician_list".equals(action) || "search_technician".equals(action)) {
			String keyword = str(p, "keyword");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject t : table("technicians")) {
				if ("1".equals(t.optString("enabled")) && matches(t, "category_id", categoryId)
						&& (keyword.length() == 0 || searchText(t).contains(keyword))) {
					found.add(technician(t, lat, lng));
				}
			}
			String sort = str(p, "sort");
			sort(found, "star".equals(sort) ? "star" : "times".equals(sort) ? "service_times" : "distance",
					"star".equals(sort) || "times".equals(sort));
			r.put("data", page(found, p));
		} else if ("technician_detail".equals(action)) {
			JSONObject t = find("technicians", "technician_id", technicianId);
			if (t == null) {
				return fail(-1, "技师不存在");
			}
			r = technician(t, lat, lng);
			r.put("service_items", items(technicianId, categoryId));
		} else if ("technician_orders".equals(action)) {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject o : table("orders")) {
				if (technicianId.equals(o.optString("technician_id")) && matches(o, "category_id", categoryId)) {
					found.add(order(o));
				}
			}
			sort(found, "date_created", true);
			r.put("data", page(found, p));
			r.put("server_time", now() / 1000);
		} else if ("fav_check".equals(action)) {
			r.put("is_fav", favourites(customerId).contains(technicianId) ? "1" : "0");
		} else if ("fav_add".equals(action) || "fav_remove".equals(action)) {
			if (find("technicians", "technician_id", technicianId) == null || customerId.length() == 0) {
				return fail(-1, "收藏失败");
			}
			if ("fav_add".equals(action)) {
				favourites(customerId).add(technicianId);
			} else {
				favourites(customerId).remove(technicianId);
			}
			r.put("code", 0);
		} else if ("fav_list".equals(action)) {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject t : table("technicians")) {
				if (favourites(customerId).contains(t.optString("technician_id"))) {
					found.add(technician(t, lat, lng));
				}
			}
			r.put("data", page(found, p));
		} else if ("service_items".equals(action)) {
			r.put("service_items", items(technicianId, categoryId));
		} else if ("service_item".equals(action)) {
			JSONObject item = find("service_items", "service_item_id", str(p, "service_item_id"));
			return item == null ? fail(-1, "服务项不存在") : copy(item);
		} else if ("schedule".equals(action)) {
			JSONObject t = find("technicians", "technician_id", technicianId);
			if (t == null) {
				return fail(-1, "技师不存在");
			}
			for (String day : new String[] { "mon", "tue", "wed", "thu", "fri", "sat", "sun" }) {
				r.put(day + "_start", t.optInt(day + "_start"));
				r.put(day + "_end", t.optInt(day + "_end"));
			}
			List<String> booked = new ArrayList<String>();
			for (JSONObject o : table("orders")) {
				String date = o.optString("service_time").substring(0, 10);
				if (technicianId.equals(o.optString("technician_id")) && !INACTIVE.contains(o.optString("order_status"))
						&& date.compareTo(str(p, "start_date")) >= 0 && date.compareTo(str(p, "end_date")) <= 0) {
					booked.add(o.optString("service_time").substring(2));
				}
			}
			Collections.sort(booked);
			r.put("data", new JSONArray(booked));
			r.put("server_time", now() / 1000);
		} else if ("order_list".equals(action)) {
			String status = str(p, "status");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject o : table("orders")) {
				boolean unfinished = UNFINISHED.contains(o.optString("order_status"));
				if (customerId.equals(o.optString("customer_id"))
						&& ("unfinished".equals(status) ? unfinished : "finished".equals(status) ? !unfinished
								: matches(o, "order_status", status))) {
					found.add(order(o));
				}
			}
			sort(found, "date_created", true);
			r.put("data", page(found, p));
			r.put("server_time", now() / 1000);
		} else if ("order_detail".equals(action)) {
			JSONObject o = find("orders", "order_id", str(p, "order_id"));
			if (o == null) {
				return fail(-1, "订单不存在");
			}
			r = order(o);
			r.put("server_time", now() / 1000);
		} else if ("add_order".equals(action)) {
			if (!signed(p)) {
				return fail(-2, "签名错误");
			}
			if (find("technicians", "technician_id", technicianId) == null || find("customers", "customer_id", customerId) == null) {
				return fail(-1, "下单失败");
			}
			JSONObject o = new JSONObject();
			for (String key : new String[] { "customer_id", "technician_id", "category_id", "address", "telephone",
					"total_price", "pay_type", "count", "service_item_id" }) {
				o.put(key, str(p, key));
			}
			o.put("service_time", fullTime(str(p, "service_time")));
			if (!o.optString("service_time").matches(TIME)) {
				return fail(-1, "服务时间不正确");
			}
			if (slotTaken(o, null)) {
				return fail(-17, "当前时间已经被预约");
			}
			o.put("coupon_id", "0");
			o.put("discount", "0");
			if (p.containsKey("coupon_id") && !useCoupon(o, str(p, "coupon_id"), customerId)) {
				return fail(-1, "优惠券不可用");
			}
			o.put("order_id", "" + (++lastId));
			o.put("order_status", "1001".equals(o.optString("pay_type")) ? PAID : UNPAID);
			o.put("date_created", time(now()));
			o.put("date_finished", "");
			o.put("evaluate_id", "0");
			o.put("complaint_id", "0");
			table("orders").add(o);
			r.put("code", 0);
			r.put("order_id", o.get("order_id"));
		} else if ("edit_order".equals(action)) {
			JSONObject o = find("orders", "order_id", str(p, "order_id"));
			if (!signed(p)) {
				return fail(-2, "签名错误");
			}
			if (o == null || !UNPAID.equals(o.optString("order_status"))) {
				return fail(-1, "订单不可修改");
			}
			JSONObject edited = copy(o);
			for (String key : new String[] { "address", "telephone", "service_item_id", "count", "total_price", "pay_type" }) {
				if (p.containsKey(key)) {
					edited.put(key, str(p, key));
				}
			}
			if (p.containsKey("service_time")) {
				edited.put("service_time", fullTime(str(p, "service_time")));
				if (!edited.optString("service_time").matches(TIME)) {
					return fail(-1, "服务时间不正确");
				}
				if (slotTaken(edited, o)) {
					return fail(-17, "当前时间已经被预约");
				}
			}
			if (p.containsKey("coupon_id") && !str(p, "coupon_id").equals(o.optString("coupon_id"))) {
				if (!useCoupon(edited, str(p, "coupon_id"), o.optString("customer_id"))) {
					return fail(-1, "优惠券不可用");
				}
				releaseCoupon(o);
			}
			table("orders").set(table("orders").indexOf(o), edited);
			r.put("code", 0);
			r.put("order_id", edited.get("order_id"));
		} else if ("cancel_order".equals(action)) {
			JSONObject o = find("orders", "order_id", str(p, "order_id"));
			if (o == null || !(UNPAID.equals(o.optString("order_status")) || PAID.equals(o.optString("order_status")))) {
				return fail(-1, "订单不可取消");
			}
			o.put("order_status", CANCELLED);
			releaseCoupon(o);
			r.put("code", 0);
		} else if ("impressions".equals(action)) {
			JSONArray data = new JSONArray();
			for (JSONObject i : list(seed.getJSONArray("impressions"))) {
				if (matches(i, "category_id", categoryId)) {
					data.put(i);
				}
			}
			r.put("data", data);
		} else if ("add_comment".equals(action)) {
			JSONObject o = find("orders", "order_id", str(p, "order_id"));
			if (o == null || !SERVED.equals(o.optString("order_status"))) {
				return fail(-1, "订单不可评价");
			}
			JSONObject customer = find("customers", "customer_id", o.optString("customer_id"));
			JSONArray impressions = new JSONArray();
			for (String tag : str(p, "impressions").split(",")) {
				JSONObject known = null;
				for (JSONObject i : list(seed.getJSONArray("impressions"))) {
					known = tag.equals(i.optString("impression_id")) ? i : known;
				}
				if (tag.trim().length() > 0) {
					impressions.put(new JSONObject().put("impression", known == null ? tag.trim() : known.optString("impression")));
				}
			}
			JSONObject c = new JSONObject();
			c.put("evaluate_id", "" + (++lastId));
			c.put("technician_id", o.optString("technician_id"));
			c.put("category_id", o.optString("category_id"));
			c.put("customer_telephone", customer.optString("telephone"));
			c.put("customer_name", customer.optString("name"));
			c.put("comment_time", time(now()));
			c.put("star", Math.max(1, Math.min(5, (int) num(p, "star"))));
			c.put("comment", str(p, "comment"));
			c.put("impressions", impressions);
			c.put("images", new JSONArray(photos));
			table("comments").add(c);
			o.put("evaluate_id", c.get("evaluate_id"));
			r.put("code", 0);
		} else if ("comment_list".equals(action)) {
			String type = str(p, "type");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject c : table("comments")) {
				if (technicianId.equals(c.optString("technician_id")) && matches(c, "category_id", categoryId)
						&& (type.length() == 0 || "0".equals(type) || type.equals(commentType(c)))) {
					found.add(c);
				}
			}
			sort(found, "comment_time", true);
			r.put("data", page(found, p));
			r.put("server_time", now() / 1000);
		} else if ("complain_reasons".equals(action)) {
			r.put("data", seed.getJSONArray("complain_reasons"));
		} else if ("refund_reasons".equals(action)) {
			r.put("data", seed.getJSONArray("refund_reasons"));
		} else if ("add_complaint".equals(action) || "add_refund".equals(action)) {
			boolean refund = "add_refund".equals(action);
			JSONObject o = find("orders", "order_id", str(p, "order_id"));
			if (o == null || !customerId.equals(o.optString("customer_id"))) {
				return fail(-1, "订单不存在");
			}
			for (JSONObject earlier : table(refund ? "refunds" : "complaints")) {
				if (o.optString("order_id").equals(earlier.optString("order_id")) && !"2".equals(earlier.optString("status"))) {
					return fail(-1, refund ? "已申请过退款" : "已投诉过");
				}
			}
			JSONObject a = new JSONObject();
			a.put(refund ? "return_id" : "complaint_id", "" + (++lastId));
			a.put("customer_id", customerId);
			a.put("technician_id", o.optString("technician_id"));
			a.put("order_id", o.optString("order_id"));
			a.put("reason", str(p, "reason"));
			a.put("detail", str(p, "detail"));
			a.put("status", "1");
			a.put("result", "");
			a.put("date_created", time(now()));
			table(refund ? "refunds" : "complaints").add(a);
			if (refund) {
				a.put("order_status_before", o.optString("order_status"));
				o.put("order_status", REFUNDING);
			} else {
				o.put("complaint_id", a.get("complaint_id"));
			}
			r.put("code", 0);
			r.put("customer_id", customerId);
		} else if ("cancel_complaint".equals(action) || "cancel_refund".equals(action)) {
			boolean refund = "cancel_refund".equals(action);
			JSONObject a = refund ? find("refunds", "return_id", str(p, "return_id"))
					: find("complaints", "complaint_id", str(p, "complaint_id"));
			if (a == null || !"1".equals(a.optString("status"))) {
				return fail(-1, "不可取消");
			}
			a.put("status", "2");
			a.put("result", "用户已取消");
			if (refund) {
				find("orders", "order_id", a.optString("order_id")).put("order_status", a.optString("order_status_before"));
			}
			r.put("code", 0);
		} else if ("complain_list".equals(action) || "refund_list".equals(action)) {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject a : table("complain_list".equals(action) ? "complaints" : "refunds")) {
				if (customerId.equals(a.optString("customer_id"))) {
					found.add(a);
				}
			}
			sort(found, "date_created", true);
			r.put("data", page(found, p));
		} else if ("coupon_list".equals(action)) {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject c : table("coupons")) {
				if (customerId.equals(c.optString("customer_id"))) {
					if ("1".equals(c.optString("status")) && c.optString("valid_date").compareTo(time(now())) < 0) {
						c.put("status", "3");
					}
					if (matches(c, "status", str(p, "status"))) {
						found.add(c);
					}
				}
			}
			sort(found, "status", false);
			r.put("data", new JSONArray(found));
		} else if ("send_code".equals(action)) {
			String phone = str(p, "telephone");
			if (!phone.matches("1\\d{10}")) {
				return fail(-1, "手机号码不正确");
			}
			String code = String.valueOf(100000 + random.nextInt(900000));
			smsCodes.put(phone, new String[] { code, "" + (now() + Long.getLong("sms_code_ttl_seconds", seed.getLong("sms_code_ttl_seconds")) * 1000) });
			r.put("code", 0);
			r.put("validate_code", code);
		} else if ("login".equals(action) || "confirm_code".equals(action)) {
			String phone = str(p, "telephone");
			String[] sent = smsCodes.get(phone);
			if (sent == null || !sent[0].equals(str(p, "validate_code"))) {
				return fail(-1, "验证码错误");
			}
			if (now() > Long.parseLong(sent[1])) {
				return fail(-7, "验证码已过期");
			}
			r.put("code", 0);
			if ("login".equals(action)) {
				smsCodes.remove(phone);
				JSONObject c = find("customers", "telephone", phone);
				if (c == null) {
					c = newCustomer(phone);
				}
				r.put("customer_id", c.get("customer_id"));
				r.put("telephone", phone);
				r.put("name", c.optString("name"));
			}
		} else if ("check_update".equals(action)) {
			return copy(seed.getJSONObject("update"));
		} else if ("register_device".equals(action) || "bind_device".equals(action)) {
			JSONObject c = find("customers", "customer_id", customerId);
			if (c == null) {
				return fail(-1, "用户不存在");
			}
			if ("register_device".equals(action)) {
				c.put("device_token", str(p, "device_token"));
			} else {
				c.put("uniqid", str(p, "uniqid"));
			}
			r.put("code", 0);
		} else {
			return null;
		}
		return r;
	}

	// ---- state helpers ----

	List<JSONObject> table(String name) {
		return tables.get(name);
	}

	JSONObject find(String table, String key, String value) {
		for (JSONObject o : table(table)) {
			if (o.optString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	Set<String> favourites(String customerId) {
		if (!favourites.containsKey(customerId)) {
			favourites.put(customerId, new HashSet<String>());
		}
		return favourites.get(customerId);
	}

	/** A technician as the app reads it: star and comment counts from the comments, order count, distance. */
	JSONObject technician(JSONObject t, double lat, double lng) throws JSONException {
		JSONObject r = copy(t);
		int[] counts = new int[4];
		int stars = 0;
		for (JSONObject c : table("comments")) {
			if (t.optString("technician_id").equals(c.optString("technician_id"))) {
				counts[Integer.parseInt(commentType(c))]++;
				stars += c.optInt("star");
			}
		}
		int comments = counts[1] + counts[2] + counts[3];
		if (comments > 0) {
			r.put("star", String.format(Locale.US, "%.1f", (double) stars / comments));
		}
		JSONArray evaluate = new JSONArray();
		for (int type = 3; type >= 1; type--) {
			evaluate.put(new JSONObject().put("type", "" + type).put("count", counts[type]));
		}
		r.put("evaluate", evaluate);
		int orders = 0;
		for (JSONObject o : table("orders")) {
			if (t.optString("technician_id").equals(o.optString("technician_id")) && !INACTIVE.contains(o.optString("order_status"))) {
				orders++;
			}
		}
		r.put("service_times", t.optInt("service_times") + orders);
		if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
			r.put("distance", distance(lat, lng, t.optDouble("latitude"), t.optDouble("longitude")));
		}
		return r;
	}

	static String commentType(JSONObject c) {
		int star = c.optInt("star");
		return star >= 4 ? "3" : star == 3 ? "2" : "1";
	}

	String searchText(JSONObject t) {
		return t.optString("name") + t.optString("job") + t.optString("introduce") + t.optString("tags")
				+ t.optString("interest") + items(t.optString("technician_id"), "");
	}

	JSONArray items(String technicianId, String categoryId) {
		JSONArray r = new JSONArray();
		for (JSONObject i : table("service_items")) {
			if (matches(i, "technician_id", technicianId) && matches(i, "category_id", categoryId)) {
				r.put(i);
			}
		}
		return r;
	}

	/** An order as the app reads it: the stored fields plus technician, customer and item fields. */
	JSONObject order(JSONObject o) throws JSONException {
		JSONObject r = copy(o);
		JSONObject t = find("technicians", "technician_id", o.optString("technician_id"));
		JSONObject c = find("customers", "customer_id", o.optString("customer_id"));
		JSONObject i = find("service_items", "service_item_id", o.optString("service_item_id"));
		r.put("technician_name", t.optString("name"));
		r.put("technician_tel", t.optString("telephone"));
		r.put("technician_age", t.optString("age"));
		r.put("technician_photo", t.optString("photo"));
		r.put("customer_name", c == null ? "" : c.optString("name"));
		if (i != null) {
			r.put("service_item_title", i.optString("title"));
			r.put("service_item_price", i.optInt("price"));
			r.put("service_item_price_unit", i.optString("price_unit"));
		}
		r.put("service_item_count", o.optInt("count"));
		r.put("need_pay_amount", o.optDouble("total_price", 0));
		return r;
	}

	/** Another active order of the same technician at the same time (the same day for photography). */
	boolean slotTaken(JSONObject order, JSONObject except) {
		int length = "3".equals(order.optString("category_id")) ? 10 : 19;
		for (JSONObject o : table("orders")) {
			if (o != except && o.optString("technician_id").equals(order.optString("technician_id"))
					&& !INACTIVE.contains(o.optString("order_status"))
					&& o.optString("service_time").substring(0, length).equals(order.optString("service_time").substring(0, length))) {
				return true;
			}
		}
		return false;
	}

	boolean useCoupon(JSONObject order, String couponId, String customerId) throws JSONException {
		JSONObject c = find("coupons", "coupon_id", couponId);
		if (c == null || !customerId.equals(c.optString("customer_id")) || !"1".equals(c.optString("status"))
				|| c.optString("valid_date").compareTo(time(now())) < 0) {
			return false;
		}
		c.put("status", "2");
		order.put("coupon_id", couponId);
		order.put("discount", c.optString("discount"));
		return true;
	}

	void releaseCoupon(JSONObject order) throws JSONException {
		JSONObject c = find("coupons", "coupon_id", order.optString("coupon_id"));
		if (c != null) {
			c.put("status", "1");
		}
	}

	JSONObject newCustomer(String phone) throws JSONException {
		JSONObject c = new JSONObject().put("customer_id", "" + (++lastId)).put("telephone", phone).put("name", phone);
		table("customers").add(c);
		for (JSONObject gift : list(seed.getJSONArray("new_customer_coupons"))) {
			table("coupons").add(new JSONObject().put("coupon_id", "" + (++lastId)).put("customer_id", c.get("customer_id"))
					.put("title", gift.optString("title")).put("discount", gift.optString("discount"))
					.put("valid_date", day(gift.optInt("valid_days")) + " 23:59:59").put("status", "1"));
		}
		return c;
	}

	/** add_order and edit_order carry `sign`: MD5 of the other params sorted by key, joined as k=v&k=v. */
	static boolean signed(Map<String, String> p) throws Exception {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
			if (!"sign".equals(e.getKey())) {
				text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
			}
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(UTF8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString().equals(p.get("sign"));
	}

	/** The Alipay signing key, RSA-encrypted in 117-byte blocks with the app's public key, Base64. */
	String encryptedPayKey() throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.getDecoder().decode(seed.getString("app_public_key")))));
		byte[] plain = seed.getString("pay_private_key").getBytes(UTF8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < plain.length; i += 117) {
			out.write(cipher.doFinal(plain, i, Math.min(117, plain.length - i)));
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	// ---- small helpers ----

	static JSONObject fail(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	static String str(Map<String, String> p, String key) {
		return p.containsKey(key) ? p.get(key) : "";
	}

	static double num(Map<String, String> p, String key) {
		try {
			return Double.parseDouble(p.get(key));
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	/** An empty wanted value matches everything. */
	static boolean matches(JSONObject o, String key, String wanted) {
		return wanted.length() == 0 || wanted.equals(o.optString(key));
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			r.add(a.optJSONObject(i));
		}
		return r;
	}

	static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}

	static JSONArray page(List<JSONObject> found, Map<String, String> p) {
		int offset = Double.isNaN(num(p, "offset")) ? 0 : (int) num(p, "offset");
		int limit = Double.isNaN(num(p, "limit")) ? 20 : (int) num(p, "limit");
		return new JSONArray(found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size())));
	}

	static void sort(List<JSONObject> found, String key, boolean descending) {
		Collections.sort(found, new ByKey(key, descending ? -1 : 1));
	}

	/** Orders JSON objects by one key: numbers by value, everything else as text. */
	static class ByKey implements Comparator<JSONObject> {
		final String key;
		final int direction;

		ByKey(String key, int direction) {
			this.key = key;
			this.direction = direction;
		}

		public int compare(JSONObject a, JSONObject b) {
			double x = a.optDouble(key), y = b.optDouble(key);
			int c = Double.isNaN(x) || Double.isNaN(y) ? a.optString(key).compareTo(b.optString(key)) : Double.compare(x, y);
			return c * direction;
		}
	}

	static int distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** "yyyy-MM-dd" and "yyyy-MM-dd HH:mm" as sent by the app, stored as "yyyy-MM-dd HH:mm:ss". */
	static String fullTime(String t) {
		return t.length() == 10 ? t + " 00:00:00" : t.length() == 16 ? t + ":00" : t;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
