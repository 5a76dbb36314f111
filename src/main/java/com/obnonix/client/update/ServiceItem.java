/*
 * Holds one bookable service of a technician, filled from JSON by fillFromJson. It is
 * Serializable, so it can be written into intents and bundles.
 */
package com.obnonix.client.update;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务项类
 * 
 * @see PhotoServiceItem
 * 
 */
public class ServiceItem implements Serializable {
	public String id;
	public String title;
	/**
	 * optInt gives 0 when the reply has no price.
	 */
	public int price;
	public int count;
	public String unit;
	public String imageUrl;
	public ArrayList<String> photoUrls = new ArrayList<String>();
	public String categoryId;
	public String technicianId;
	public String description;
	public boolean selected;

	/**
	 * Reads one entry of "service_items", or the reply of one service item; "photos" is a list of
	 * image URLs.
	 */
	public void fillFromJson(JSONObject json) {
		// A missing key gives "" here, never null. count and selected are not read from JSON.
		this.id = json.optString("service_item_id");
		this.title = json.optString("title");
		this.price = json.optInt("price");
		this.unit = json.optString("price_unit");
		this.imageUrl = json.optString("image");
		this.categoryId = json.optString("category_id");
		this.technicianId = json.optString("technician_id");
		this.description = json.optString("description");
		JSONArray photos = json.optJSONArray("photos");
		if (photos != null) {
			// Cleared only when "photos" is present; without it, the earlier URLs stay.
			this.photoUrls.clear();
			for (int i = 0; i < photos.length(); i++) {
				this.photoUrls.add(photos.optString(i));
			}
		}
	}
}
