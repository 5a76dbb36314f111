/*
 * Builds every request the app sends to its single server endpoint. GET requests come from url(),
 * which appends the action and URL-encoded pairs to AppConstants.serverUrl. POST bodies come from
 * params(), a map that carries the action among its pairs; ResourceManager form-encodes it, or
 * sends it as multipart when a value is a list. signParams adds an MD5 "sign" over the sorted
 * params. Every getter that returns getApiUrl() gives the bare endpoint for a POST whose action is
 * in its params.
 */
package com.obnonix.client.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import android.content.Context;

import com.obnonix.client.update.Impression;
import com.obnonix.client.update.Order;

/**
 * Server URLs and request params. One endpoint, AppConstants.serverUrl: a GET names its action in
 * the query ("?action=NAME&k=v"), a POST among its params.
 */
public class ApiUrls {

	/** serverUrl?action=ACTION&k1=v1&k2=v2..., values URL-encoded */
	static String url(String action, Object... keyValues) {
		// Example: url("fav_check", "customer_id", "7", "technician_id", "a b") gives
		// serverUrl?action=fav_check&customer_id=7&technician_id=a+b.
		StringBuilder sb = new StringBuilder(AppConstants.serverUrl).append("?action=").append(action);
		// keyValues must hold pairs; an odd count reads past the end and throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keyValues.length; i += 2) {
			// Keys are appended as they are and only values are encoded, after String.valueOf, so
			// a null value becomes the text "null" and a double 31.2 becomes "31.2".
			sb.append('&').append(keyValues[i]).append('=').append(encode(String.valueOf(keyValues[i + 1])));
		}
		return sb.toString();
	}

	/** POST params: action plus the key/value pairs */
	static HashMap<String, Object> params(String action, Object... keyValues) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", action);
		for (int i = 0; i < keyValues.length; i += 2) {
			// Each key must be a String. A repeated key keeps its last value, and a pair keyed
			// "action" would replace the action. Values keep their type, which matters because a
			// List value makes the transport send multipart.
			params.put((String) keyValues[i], keyValues[i + 1]);
		}
		return params;
	}

	static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this branch does not run in practice.
			throw new RuntimeException(e);
		}
	}

	/**
	 * All POSTs go to this bare endpoint, with the action in the body.
	 */
	public static String getApiUrl() {
		return AppConstants.serverUrl;
	}

	/**
	 * This and the other getters down to getUploadUrl return the same endpoint; the params sent
	 * with it decide the request.
	 */
	public static String getCancelUrl() {
		return getApiUrl();
	}

	public static String getEditOrderUrl() {
		return getApiUrl();
	}

	public static String getCommentUrl() {
		return getApiUrl();
	}

	public static String getComplainUrl() {
		return getApiUrl();
	}

	public static String getSendCodeUrl() {
		return getApiUrl();
	}

	public static String getSmsCodeUrl() {
		return getApiUrl();
	}

	public static String getUploadUrl() {
		return getApiUrl();
	}

	public static String getHomeUrl(Context context) {
		return url("home");
	}

	public static String getBannerUrl(Context context) {
		return url("banner");
	}

	public static String getCheckUpdateUrl(Context context) {
		return url("check_update");
	}

	public static String getReasonsUrl(Context context) {
		return url("complain_reasons");
	}

	public static String getRefundPolicyUrl(Context context) {
		return url("refund_reasons");
	}

	public static String technicianList(Context context, String categoryId, String sortType, double lat, double lng,
			int offset, int limit) {
		// Latitude and longitude are sent as Java prints doubles, and offset and limit page the
		// list.
		return url("technician_list", "category_id", categoryId, "sort", sortType, "latitude", lat, "longitude", lng,
				"offset", offset, "limit", limit);
	}

	public static String getTechnicianSearchUrl(Context context, String keyword, String categoryId, String sortType,
			double lat, double lng, int offset, int limit) {
		return url("search_technician", "keyword", keyword, "category_id", categoryId, "sort", sortType, "latitude",
				lat, "longitude", lng, "offset", offset, "limit", limit);
	}

	public static String getServiceItemsUrl(Context context, String categoryId, String technicianId) {
		return url("service_items", "category_id", categoryId, "technician_id", technicianId);
	}

	public static String getServiceItemUrl(Context context, String serviceItemId) {
		return url("service_item", "service_item_id", serviceItemId);
	}

	/** dates yyyy-MM-dd */
	public static String getScheduleUrl(Context context, String technicianId, String startDate, String endDate) {
		return url("schedule", "technician_id", technicianId, "start_date", startDate, "end_date", endDate);
	}

	public static String getOrderListUrl(Context context, String uid, String statusFilter, int offset, int limit) {
		return url("order_list", "customer_id", uid, "status", statusFilter, "offset", offset, "limit", limit);
	}

	public static String getOrderDetailUrl(Context context, String orderId) {
		return url("order_detail", "order_id", orderId);
	}

	/** the customer and order of a cancel; the caller puts the action */
	public static Map<String, Object> getOrderParams(Context context, String orderId) {
		// No action key is set here, and the uid is read from preferences at call time.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("customer_id", PrefUtil.getString(context, "uid"));
		params.put("order_id", orderId);
		return params;
	}

	/**
	 * A copy of the params with "sign": the lowercase hex MD5 of "k1=v1&k2=v2..." over the params
	 * sorted by key.
	 */
	public static HashMap<String, Object> signParams(Context context, HashMap<String, String> params) {
		// TreeMap sorts keys in String order, so {b=2, a=1} is read as a=1 then b=2.
		TreeMap<String, Object> sorted = new TreeMap<String, Object>(params);
		// Any old "sign" is dropped first, so re-signing a signed map hashes the same string.
		sorted.remove("sign");
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : sorted.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Keys and values are joined raw, not URL-encoded, so the example above hashes
			// "a=1&b=2".
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			// BigInteger with signum 1 reads the 16 digest bytes as a positive number, and %032x
			// pads to 32 lowercase hex digits, keeping leading zeros.
			sorted.put("sign", String.format("%032x", new BigInteger(1, digest)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// A new map is returned and the caller's map is left as it was.
		return new HashMap<String, Object>(sorted);
	}

	public static Map<String, Object> signParams(Context context, JSONObject params) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Iterator<String> keys = params.keys(); keys.hasNext();) {
			String key = keys.next();
			// Each value becomes its String.valueOf text, so a nested object is signed in its JSON
			// text form.
			map.put(key, String.valueOf(params.opt(key)));
		}
		return signParams(context, map);
	}

	public static String getImpressionTagsUrl(Context context, String categoryId) {
		return url("impressions", "category_id", categoryId);
	}

	/**
	 * The chosen impressions go as their ids joined by ","; the photos as a list of local paths,
	 * which the transport uploads as "photo" file parts.
	 */
	public static Map<String, Object> getCommentParams(Context context, Order order, String comment, int score,
			ArrayList<Impression> tags, ArrayList<String> photoPaths) {
		StringBuilder impressions = new StringBuilder();
		for (Impression tag : tags) {
			if (tag.selected) {
				// Only selected tags count: ids 3 and 5 selected give "3,5", and none selected
				// gives an empty string.
				impressions.append(impressions.length() > 0 ? "," : "").append(tag.impressionId);
			}
		}
		// photoPaths is a List, so ResourceManager sends this map as multipart, with each path as
		// a "photo" file part; an empty list still makes it multipart.
		return params("add_comment", "order_id", order.orderId, "customer_id", order.customerId, "technician_id",
				order.technicianId, "category_id", order.categoryId, "comment", comment, "star", score,
				"impressions", impressions.toString(), "photo", photoPaths);
	}

	public static String getCommentListUrl(Context context, String technicianId, String categoryId, int type,
			int skip, int limit) {
		// skip is sent under the key "offset".
		return url("comment_list", "technician_id", technicianId, "category_id", categoryId, "type", type, "offset",
				skip, "limit", limit);
	}

	public static HashMap<String, Object> getComplainParams(Context context, String customerId, String technicianId,
			String orderId, String reason, String detail) {
		return params("add_complaint", "customer_id", customerId, "technician_id", technicianId, "order_id", orderId,
				"reason", reason, "detail", detail);
	}

	public static HashMap<String, Object> getCancelComplainParams(Context context, String complaintId) {
		return params("cancel_complaint", "complaint_id", complaintId);
	}

	public static String getComplainListUrl(Context context, String uid) {
		return url("complain_list", "customer_id", uid);
	}

	public static HashMap<String, Object> getRefundApplyParams(Context context, String customerId,
			String technicianId, String orderId, String reason, String detail) {
		return params("add_refund", "customer_id", customerId, "technician_id", technicianId, "order_id", orderId,
				"reason", reason, "detail", detail);
	}

	public static HashMap<String, Object> getCancelRefundParams(Context context, String returnId) {
		return params("cancel_refund", "return_id", returnId);
	}

	public static String getRefundListUrl(Context context, String uid) {
		return url("refund_list", "customer_id", uid);
	}

	public static String getCollectListUrl(Context context, String uid) {
		return url("fav_list", "customer_id", uid);
	}

	/**
	 * TechnicianDetailActivity appends "&status=1" to this URL, which works because it already has
	 * a query.
	 */
	public static String getCouponListUrl(Context context, String uid) {
		return url("coupon_list", "customer_id", uid);
	}

	public static Map<String, Object> getSendCodeParams(Context context, String phone) {
		return params("send_code", "telephone", phone);
	}

	public static String getLoginUrl(Context context, String phone, String code) {
		return url("login", "telephone", phone, "validate_code", code);
	}

	public static String getConfirmUrl(Context context, String phone, String code) {
		return url("confirm_code", "telephone", phone, "validate_code", code);
	}

	public static HashMap<String, Object> buildRegisterParams(Context context, String uid, String phone,
			String deviceToken) {
		// No value is a list, so these go as form fields.
		return params("register_device", "customer_id", uid, "telephone", phone, "device_token", deviceToken);
	}

	/** a form-encoded body */
	public static String buildUploadParams(Context context, String uid, String uniqid) {
		// Already encoded, so the String form of fetchWithParams writes it as the body unchanged.
		return "action=bind_device&customer_id=" + encode(uid) + "&uniqid=" + encode(uniqid);
	}

	public static String getTechnicianDetailUrl(Context context, String technicianId, String categoryId) {
		return url("technician_detail", "technician_id", technicianId, "category_id", categoryId);
	}

	public static String getTechnicianOrdersUrl(Context context, String technicianId, String categoryId, int offset,
			int limit) {
		return url("technician_orders", "technician_id", technicianId, "category_id", categoryId, "offset", offset,
				"limit", limit);
	}

	public static String getFavCheckUrl(Context context, String uid, String technicianId) {
		return url("fav_check", "customer_id", uid, "technician_id", technicianId);
	}

	public static HashMap<String, Object> getFavAddParams(Context context, String uid, String technicianId) {
		return params("fav_add", "customer_id", uid, "technician_id", technicianId);
	}

	/**
	 * The same pair as fav_add with only the action changed; TechnicianDetailActivity picks one
	 * from its favorite flag.
	 */
	public static HashMap<String, Object> getFavRemoveParams(Context context, String uid, String technicianId) {
		return params("fav_remove", "customer_id", uid, "technician_id", technicianId);
	}
}
