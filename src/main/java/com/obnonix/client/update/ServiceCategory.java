/*
 * Holds a service category read from JSON; serviceStyle comes from "service_item_style" and
 * deductRatio from "deduct_radio".
 */
package com.obnonix.client.update;

import org.json.JSONObject;

/**
 * 服务分类数据类
 * 
 */
public class ServiceCategory
{
	public String categoryId;

	public String name;

	public String icon;

	public String serviceStyle;
	public int allReturnTime;
	public int deductRatio;

	public int sortOrder;

	public void fillFromJson(JSONObject json)
	{
		this.categoryId = json.optString("category_id");
		this.name = json.optString("name");
		this.icon = json.optString("icon");
		this.serviceStyle = json.optString("service_item_style");
		this.allReturnTime = json.optInt("all_return_time");
		this.deductRatio = json.optInt("deduct_radio");
		// sortOrder is reset to 0 on every fill rather than read from JSON.
		this.sortOrder = 0;
	}
}
