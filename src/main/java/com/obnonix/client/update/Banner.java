/*
 * Copies image, url, title and three id strings plus an int action from a JSONObject in
 * fillFromJson; absent string keys become empty strings and an absent action becomes 0.
 */
package com.obnonix.client.update;

import org.json.JSONObject;

public class Banner
{
	public String image;
	public String recommendId;
	public String technicianId;
	public String categoryId;
	public String url;
	public int action;
	/**
	 * 标题
	 */
	public String title;

	public void fillFromJson(JSONObject json)
	{
		this.image = json.optString("image");
		this.recommendId = json.optString("recommend_id");
		this.technicianId = json.optString("technician_id");
		this.categoryId = json.optString("category_id");
		this.url = json.optString("url");
		this.action = json.optInt("action");
		this.title = json.optString("title");
	}
}
