/*
 * Holds a technician profile read from one JSONObject by fillFromJson. It takes plain strings and
 * a distance, a star rating capped at 5, Interest and Tag lists built from nested arrays, and
 * three evaluation counts picked by type from an "evaluate" array. The lists are appended to and
 * never cleared, so filling the same object twice duplicates their entries.
 */
package com.obnonix.client.update;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技师数据类
 * 
 * 
 */
public class Technician implements Serializable {
	/**
	 * 技师id
	 */
	public String technicianId;

	/**
	 * 技师所在分类id
	 */
	public String categoryId;

	/**
	 * 有效标志
	 */
	public String enabled;

	public String serviceTimes;

	/**
	 * 姓名
	 */
	public String name;

	/**
	 * 电话
	 */
	public String telephone;

	/**
	 * 年龄
	 */
	public String age;

	/**
	 * 标签列表
	 */
	public ArrayList<Tag> interestTags = new ArrayList<Tag>();

	/**
	 * 兴趣列表
	 */
	public ArrayList<Interest> interests = new ArrayList<Interest>();

	/**
	 * 工作
	 */
	public String job;

	/**
	 * 教育程度
	 */
	public String education;

	/**
	 * 头像
	 */
	public String photo;

	/**
	 * 家乡
	 */
	public String home;

	/**
	 * 身份证号
	 */
	public String idCard;

	/**
	 * 加入时间
	 */
	public String dateAdded;

	/**
	 * 纬度
	 */
	public String latitude;

	/**
	 * 经度
	 */
	public String longitude;

	/**
	 * 价格
	 */
	public String price;

	/**
	 * 生日
	 */
	public String birthday;

	public String bloodType;
	public String constellation;
	public String introduce;
	public int distance;
	/**
	 * These three counts are set only from matching entries in the "evaluate" array and otherwise
	 * keep their earlier values.
	 */
	public int praiseCount;
	public int neutralCount;
	public int badCount;
	public float star;

	public void fillFromJson(JSONObject json) {
		this.technicianId = json.optString("technician_id");
		this.categoryId = json.optString("category_id");
		this.enabled = json.optString("enabled");
		this.serviceTimes = json.optString("service_times");
		this.name = json.optString("name");
		this.telephone = json.optString("telephone");
		this.age = json.optString("age");
		this.job = json.optString("job");
		this.education = json.optString("edu");
		this.photo = json.optString("photo");
		this.home = json.optString("home");
		this.idCard = json.optString("id_card");
		this.dateAdded = json.optString("date_added");
		this.latitude = json.optString("latitude");
		this.longitude = json.optString("longitude");
		this.price = json.optString("price");
		this.birthday = json.optString("birthday");
		this.bloodType = json.optString("blood_type");
		this.constellation = json.optString("constellation");
		this.introduce = json.optString("introduce");
		this.distance = json.optInt("distance");

		// A missing key gives "", which fails to parse; the exception is logged and star keeps its
		// previous value, 0 on a new object.
		String starStr = json.optString("star");

		try {
			this.star = Float.parseFloat(starStr);

			// Only the upper bound is capped: "7.5" becomes 5, while "-1" stays -1.
			if (this.star > 5) {
				this.star = 5;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONArray interestJsonArr = json.optJSONArray("interest");
		if (interestJsonArr != null) {
			for (int i = 0; i < interestJsonArr.length(); i++) {
				Interest interest = new Interest();
				// A non-object element makes getJSONObject throw; the error is logged and an
				// Interest with null fields is still added, so the list length matches the array.
				try {
					interest.fillFromJson(interestJsonArr.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				this.interests.add(interest);
			}
		}

		JSONArray tagJsonArr = json.optJSONArray("tags");
		if (tagJsonArr != null) {
			for (int i = 0; i < tagJsonArr.length(); i++) {
				Tag tag = new Tag();
				try {
					// Tags follow the same rule: a non-object element still adds a Tag with null
					// fields.
					tag.fillFromJson(tagJsonArr.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				this.interestTags.add(tag);
			}
		}

		JSONArray evaluateJsonArr = json.optJSONArray("evaluate");
		if (evaluateJsonArr != null) {
			for (int i = 0; i < evaluateJsonArr.length(); i++) {
				JSONObject object = evaluateJsonArr.optJSONObject(i);

				// Type "3" sets praiseCount, "2" neutralCount and "1" badCount; other types are
				// ignored, and a repeated type keeps the count from its last entry.
				if ("3".equals(object.optString("type"))) {
					this.praiseCount = object.optInt("count");
				} else if ("2".equals(object.optString("type"))) {
					this.neutralCount = object.optInt("count");
				} else if ("1".equals(object.optString("type"))) {
					this.badCount = object.optInt("count");
				}
			}
		}
	}
}
