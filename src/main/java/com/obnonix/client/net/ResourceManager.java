package com.obnonix.client.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's transport. GET a URL or POST params on a worker thread, then hand the reply to the
 * callback on the UI thread as a JSONObject, or {"result56": Integer.MIN_VALUE} when the request
 * failed or the body was no JSON. The boolean of the GET forms keeps the reply in memory by URL
 * and answers later calls with it.
 */
public class ResourceManager {

	/**
	 * Must not occur inside any field value or file, or the server will split the body there.
	 */
	static final String BOUNDARY = "----obnonix-form-boundary";

	/**
	 * Grows without limit; a hit hands the same JSONObject to every caller.
	 */
	static final Map<String, JSONObject> cache = Collections.synchronizedMap(new HashMap<String, JSONObject>());

	public static void fetch(Context context, String url, boolean useCache, ResponseCallback callback) {
		// A cache hit still arrives through the main looper, never synchronously inside fetch.
		JSONObject cached = useCache ? cache.get(url) : null;
		if (cached != null) {
			new Handler(Looper.getMainLooper()).post(new ReplyDelivery(callback, cached));
		} else {
			new RequestThread(url, null, useCache, callback).start();
		}
	}

	/**
	 * The Map and String forms never cache.
	 */
	public static void fetchWithParams(Context context, String url, Map<String, Object> params, ResponseCallback callback) {
		new RequestThread(url, params, false, callback).start();
	}

	/** params: an already form-encoded body. */
	public static void fetchWithParams(Context context, String url, String params, ResponseCallback callback) {
		new RequestThread(url, params, false, callback).start();
	}

	/**
	 * A GET when params is null, else a POST: form-encoded, or multipart/form-data when a value is
	 * a list of local file paths (each sent as a file part under its key).
	 */
	static String request(String url, Object params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15 s to connect, 30 s to read; either timeout throws, so the callback gets the sentinel.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (params != null) {
			conn.setDoOutput(true);
			// One List value anywhere turns the whole body multipart; the other values then go as
			// plain parts.
			if (params instanceof Map && hasFiles((Map<?, ?>) params)) {
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				OutputStream out = conn.getOutputStream();
				writeMultipart(out, (Map<?, ?>) params);
				out.close();
			} else {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write((params instanceof Map ? formEncode((Map<?, ?>) params) : params.toString()).getBytes("UTF-8"));
				out.close();
			}
		}
		// Any status but 200, other 2xx included, throws and so becomes the sentinel reply.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		copy(in, body);
		in.close();
		// Decoded as UTF-8 whatever charset the response declares.
		return body.toString("UTF-8");
	}

	static boolean hasFiles(Map<?, ?> params) {
		for (Object value : params.values()) {
			if (value instanceof List) {
				return true;
			}
		}
		return false;
	}

	static String formEncode(Map<?, ?> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<?, ?> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Keys and values pass through String.valueOf, so null becomes "null"; {"q": "a b"}
			// encodes as q=a+b.
			sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	static void writeMultipart(OutputStream out, Map<?, ?> params) throws IOException {
		for (Map.Entry<?, ?> e : params.entrySet()) {
			if (e.getValue() instanceof List) {
				for (Object path : (List<?>) e.getValue()) {
					File file = new File(String.valueOf(path));
					// Each path becomes its own part under the same name, and only the file name
					// is sent.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					copy(in, out);
					in.close();
					out.write("\r\n".getBytes("UTF-8"));
				}
			} else {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		// The closing boundary carries two trailing dashes and is written even for an empty map.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}

	/**
	 * Neither stream is closed here; callers close them.
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
