/*
 * Holds one refund record with the same shape as a complaint, except that returnId is read from
 * "return_id"; fillFromJson fills every field from JSON strings, using empty strings for absent
 * keys.
 */
package com.obnonix.client.update;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 订单退款记录信息类
 * 
 * 
 */
public class Refund implements Serializable
{
	/**
	 * 退款时间
	 */
	public String dateCreated;

	public String status;

	/**
	 * 退款原因
	 */
	public String reason;

	/**
	 * 退款详细信息
	 */
	public String detail;

	/**
	 * 退款id
	 */
	public String returnId;

	/**
	 * 技师id
	 */
	public String technicianId;

	/**
	 * 退款用户id
	 */
	public String customerId;

	/**
	 * 退款对应订单id
	 */
	public String orderId;
	
	/**
	 * 退款通知结果
	 */
	public String result;

	public void fillFromJson(JSONObject json)
	{
		this.dateCreated = json.optString("date_created");
		this.status = json.optString("status");
		this.reason = json.optString("reason");
		this.returnId = json.optString("return_id");
		this.technicianId = json.optString("technician_id");
		this.customerId = json.optString("customer_id");
		this.orderId = json.optString("order_id");
		this.detail = json.optString("detail");
		this.result = json.optString("result");
	}

	/**
	 * Status "1", "2" and "3" get distinct labels; any other value, including the empty string
	 * from a missing key, falls back to the label used for "1".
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
