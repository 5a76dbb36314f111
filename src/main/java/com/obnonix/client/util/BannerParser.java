/*
 * Turns each element of the reply's "data" array into a Banner filled by its own fillFromJson,
 * keeping the array's order.
 */
package com.obnonix.client.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obnonix.client.update.Banner;

/**
 * Reads the banners of a banner reply's "data" array.
 */
public class BannerParser {

	public static ArrayList<Banner> parse(JSONObject reply) {
		ArrayList<Banner> banners = new ArrayList<Banner>();
		JSONArray data = reply.optJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			Banner banner = new Banner();
			// optJSONObject gives null for an element that is not an object.
			banner.fillFromJson(data.optJSONObject(i));
			banners.add(banner);
		}
		return banners;
	}
}
