/*
 * Holds an interest id, its category id and its text; fillFromJson reads them from the
 * "interest_id", "category_id" and "interest" keys, using empty strings when absent.
 */
package com.obnonix.client.update;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 技师兴趣数据类
 * 
 */
public class Interest implements Serializable
{
	/**
	 * 兴趣id
	 */
	public String interestId;

	/**
	 * 对应分类id
	 */
	public String categoryId;

	/**
	 * 兴趣内容
	 */
	public String interest;

	public void fillFromJson(JSONObject json)
	{
		this.interestId = json.optString("interest_id");
		this.categoryId = json.optString("category_id");
		this.interest = json.optString("interest");
	}
}
