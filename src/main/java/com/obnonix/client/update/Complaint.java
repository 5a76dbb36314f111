/*
 * Holds one complaint record filled from a JSONObject by fillFromJson, where every field is a
 * string and absent keys become empty strings; getStatusText then maps the stored status code to a
 * Chinese label.
 */
package com.obnonix.client.update;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 投诉数据类
 * 
 */
public class Complaint implements Serializable
{
	/**
	 * 投诉时间
	 */
	public String dateCreated;

	public String status;

	/**
	 * 投诉原因
	 */
	public String reason;

	/**
	 * 投诉详细信息
	 */
	public String detail;

	/**
	 * 投诉id
	 */
	public String complaintId;

	/**
	 * 技师id
	 */
	public String technicianId;

	/**
	 * 投诉用户id
	 */
	public String customerId;

	/**
	 * 投诉对应订单id
	 */
	public String orderId;
	
	/**
	 * 投诉通知结果
	 */
	public String result;

	public void fillFromJson(JSONObject json)
	{
		this.dateCreated = json.optString("date_created");
		this.status = json.optString("status");
		this.reason = json.optString("reason");
		this.detail = json.optString("detail");
		this.complaintId = json.optString("complaint_id");
		this.technicianId = json.optString("technician_id");
		this.customerId = json.optString("customer_id");
		this.orderId = json.optString("order_id");
		this.result = json.optString("result");
	}

	/**
	 * Only "1", "2" and "3" are told apart; any other status, including the empty string from a
	 * missing key, gets the same label as "1".
	 */
	public String getStatusText()
	{
		if ("1".equals(status))
		{
			return "处理中";
		}
		else if ("2".equals(status))
		{
			return "已关闭";
		}
		else if ("3".equals(status))
		{
			return "已退款";
		}
		else
		{
			return "处理中";
		}

	}
}
