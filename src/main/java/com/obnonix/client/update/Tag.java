/*
 * Holds a tag id, its category id and tag text, filled by fillFromJson from matching JSON keys,
 * with empty strings when absent.
 */
package com.obnonix.client.update;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 技师标签数据类
 * 
 */
public class Tag implements Serializable {
	/**
	 * 标签id
	 */
	public String tagId;

	/**
	 * 对应分类id
	 */
	public String categoryId;

	/**
	 * 标签内容
	 */
	public String tag;

	public void fillFromJson(JSONObject json) {
		this.tagId = json.optString("tag_id");
		this.categoryId = json.optString("category_id");
		this.tag = json.optString("tag");
	}
}
