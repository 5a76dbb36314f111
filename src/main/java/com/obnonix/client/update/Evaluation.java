package com.obnonix.client.update;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评价内容类
 * 
 */
public class Evaluation implements Serializable
{
	/**
	 * 评论id
	 */
	public int evaluateId;

	/**
	 * 评论用户的电话
	 */
	public String customerTelephone;

	/**
	 * 评论时间
	 */
	public String commentTime;

	/**
	 * 评星
	 */
	public int star;
	
	/**
	 * 用户名称
	 */
	public String customerName;

	/**
	 * 评论的文字内容
	 */
	public String comment;

	/**
	 * 印象、评价的文字
	 */
	public ArrayList<String> impressions = new ArrayList<String>();

	/**
	 * 评论中的图片列表
	 */
	public ArrayList<String> images = new ArrayList<String>();

	/**
	 * The serverTime argument is never read. Missing scalar keys become empty strings or 0.
	 */
	public static Evaluation fromJson(JSONObject json, long serverTime)
	{
		Evaluation eval = new Evaluation();
		eval.evaluateId = json.optInt("evaluate_id");
		eval.customerTelephone = json.optString("customer_telephone");
		eval.commentTime = json.optString("comment_time");
		eval.star = json.optInt("star");		
		eval.customerName=json.optString("customer_name");		
		eval.comment = json.optString("comment");
		// optJSONArray returns null when the key is absent; the lists then stay empty.
		JSONArray impressionsArray = json.optJSONArray("impressions");
		if (impressionsArray != null && impressionsArray.length() > 0)
		{
			for (int i = 0; i < impressionsArray.length(); i++)
			{
				// Each impression is an object whose "impression" text is kept, while each image
				// entry is read as a plain string.
				JSONObject object = impressionsArray.optJSONObject(i);
				eval.impressions.add(object.optString("impression"));
			}
		}

		JSONArray imagesArray = json.optJSONArray("images");
		if (imagesArray != null && imagesArray.length() > 0)
		{
			for (int i = 0; i < imagesArray.length(); i++)
			{
				eval.images.add(imagesArray.optString(i));
			}
		} 
		
		return eval;
	}

}
