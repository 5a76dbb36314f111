/*
 * Extends ServiceItem with photography fields read from a JSONObject and turns five int supply
 * flags into readable Chinese lines in serviceAttributes.
 */
package com.obnonix.client.update;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 摄影的服务项类
 * 
 * @see ServiceItem
 * 
 */
public class PhotoServiceItem extends ServiceItem implements Serializable {
	/**
	 * These defaults stay until fillFromJson overwrites each one; missing keys then give empty
	 * strings or 0.
	 */
	public String p_photoModifyCount = "";
	public int p_makeupSupply = 0;
	public int p_frameSupply = 0;
	public int p_clothesSupply = 0;
	public int p_albumSupply = 0;
	public int p_giveNegatives = 0;

	/**
	 * Filled only by fillFromJson, one line per flag; it stays empty on an object that was never
	 * filled.
	 */
	public ArrayList<String> serviceAttributes = new ArrayList<String>();
	public String p_duration = "";
	public String p_photoCount = "";
	public String p_preOrder = "";
	public String p_frameDesc = "";
	public String p_clothesDesc = "";
	public String p_makeupDesc = "";
	public String p_photoType = "";

	/**
	 * The base class fills shared fields first. Then serviceAttributes gets five fixed lines in
	 * order: album, makeup, clothes, frame, negatives.
	 */
	@Override
	public void fillFromJson(JSONObject json) {
		// serviceAttributes is appended to and never cleared, so filling the same object twice
		// doubles its lines.
		super.fillFromJson(json);
		this.p_photoModifyCount = json.optString("photo_modify_count");
		this.p_makeupSupply = json.optInt("makeup_supply");
		this.p_frameSupply = json.optInt("frame_supply");
		this.p_clothesSupply = json.optInt("clothes_supply");
		this.p_albumSupply = json.optInt("album_supply");
		// This field is read from the singular key "give_negative".
		this.p_giveNegatives = json.optInt("give_negative");
		// The seven text fields keep the JSON strings as sent; duration or photo count are not
		// parsed into numbers.
		this.p_duration = json.optString("duration");
		this.p_photoCount = json.optString("photo_count");
		this.p_preOrder = json.optString("pre_order");
		this.p_frameDesc = json.optString("frame_desc");
		this.p_clothesDesc = json.optString("clothes_desc");
		this.p_makeupDesc = json.optString("makeup_desc");
		this.p_photoType = json.optString("photo_type");

		// Only the exact value 1 counts as supplied; 0, 2, or a missing key (read as 0) all
		// produce the not-supplied line.
		if (this.p_albumSupply == 1) {
			serviceAttributes.add("提供相册");
		} else {
			serviceAttributes.add("不提供相册");
		}

		if (this.p_makeupSupply == 1) {
			serviceAttributes.add("提供化妆");
		} else {
			serviceAttributes.add("不提供化妆");
		}

		if (this.p_clothesSupply == 1) {
			serviceAttributes.add("提供服装");
		} else {
			serviceAttributes.add("不提供服装");
		}

		if (this.p_frameSupply == 1) {
			serviceAttributes.add("提供相框");
		} else {
			serviceAttributes.add("不提供相框");
		}

		if (this.p_giveNegatives == 1) {
			serviceAttributes.add("底片全送");
		} else {
			serviceAttributes.add("底片不全送");
		}
	}
}
