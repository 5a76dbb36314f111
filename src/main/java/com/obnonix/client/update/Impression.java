/*
 * Holds an impression id, category id and text read from JSON; selected starts false and
 * fillFromJson never changes it, so callers own that flag.
 */
package com.obnonix.client.update;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 评价标签数据类
 * 
 */
public class Impression implements Serializable
{
	public String impressionId;

	public String categoryId;

	public String impression;
	
	public boolean selected=false;
	public void fillFromJson(JSONObject json)
	{
		this.impressionId = json.optString("impression_id");
		this.categoryId = json.optString("category_id");
		this.impression = json.optString("impression");
	}
}
