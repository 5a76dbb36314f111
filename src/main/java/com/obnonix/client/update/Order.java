/*
 * Holds one order built by fillFromJson from a flat JSONObject, including one ServiceItem
 * assembled from the service_item_* keys. getServiceTitle joins the titles in serviceItems and
 * falls back to serviceItemTitle. getStatusText compares orderStatus with AppConstants values to
 * pick a Chinese label. isOnlinePayment tests payType, which only fillFromJson or a direct
 * assignment sets.
 */
package com.obnonix.client.update;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

import com.obnonix.client.util.AppConstants;

/**
 * 订单基本数据类
 * 
 * 
 */
public class Order implements Serializable {

	/**
	 * 技师id
	 */
	public String technicianId;

	/**
	 * 技师姓名
	 */
	public String technicianName;

	/**
	 * 技师电话
	 */
	public String technicianTel;

	/**
	 * 技师年龄
	 */
	public String technicianAge;

	/**
	 * 技师图像
	 */
	public String technicianPhoto;

	/**
	 * 用户id
	 */
	public String customerId;

	/**
	 * 用户名称
	 */
	public String customerName;

	/**
	 * 用户电话
	 */
	public String telephone;

	/**
	 * 折扣
	 */
	public String discount;

	/**
	 * 总价，订单最终价格
	 */
	public Double totalPrice;
	/**
	 * 订单生成需要支付的金额
	 */
	public Double needPayAmount;

	/**
	 * 优惠券id
	 */
	public String couponId;

	/**
	 * 订单id
	 */
	public String orderId;

	/**
	 * 订单状态
	 */
	public String orderStatus = "0";

	/**
	 * 订单对应分类id
	 */
	public String categoryId;

	/**
	 * 评价id
	 */
	public String evaluateId;

	/**
	 * 投诉id
	 */
	public String complaintId;

	/**
	 * 订单创建时间
	 */
	public String dateCreated;

	/**
	 * 订单中的服务数量
	 */
	public int count;

	public String dateFinished;
	/**
	 * 服务地址
	 */
	public String address;

	public String contactPhone;
	/**
	 * 服务时间
	 */
	public String serviceTime;
	public String serverTime;

	/**
	 * 支付方式
	 */
	public String payType;

	public String serviceItemTitle;
	public String serviceItemPriceUnit;
	/**
	 * 包含的服务项列表
	 */
	public ArrayList<ServiceItem> serviceItems = new ArrayList<ServiceItem>();

	public void fillFromJson(JSONObject json) {
		this.technicianId = json.optString("technician_id");
		this.technicianName = json.optString("technician_name");
		this.technicianTel = json.optString("technician_tel");
		this.technicianAge = json.optString("technician_age");
		this.technicianPhoto = json.optString("technician_photo");
		this.customerId = json.optString("customer_id");
		this.customerName = json.optString("customer_name");
		this.telephone = json.optString("telephone");
		// optDouble yields NaN, not null, when the key is missing, so needPayAmount and totalPrice
		// are never null after a fill.
		this.needPayAmount = json.optDouble("need_pay_amount");
		this.serverTime = json.optString("server_time");
		// contactPhone is read from the same "telephone" key as telephone, so both hold the same
		// value after a fill.
		this.contactPhone = json.optString("telephone");
		this.evaluateId = json.optString("evaluate_id");
		this.complaintId = json.optString("complaint_id");

		// The flat service_item_* keys describe one item; optInt truncates a fractional price or
		// count, so 12.5 becomes 12.
		ServiceItem item = new ServiceItem();
		item.id = json.optString("service_item_id");
		item.title = json.optString("service_item_title");
		item.price = json.optInt("service_item_price");
		item.count = json.optInt("service_item_count");

		// Each call appends a new item without clearing serviceItems, so filling the same Order
		// twice leaves two items.
		this.addServiceItem(item);

		this.orderId = json.optString("order_id");
		this.count = json.optInt("count");
		this.totalPrice = json.optDouble("total_price");
		// The same "service_item_title" key also feeds the item built above, so this fallback
		// equals the title of the item just added.
		this.serviceItemTitle = json.optString("service_item_title");
		this.dateCreated = json.optString("date_created");
		this.dateFinished = json.optString("date_finished");
		this.serviceTime = json.optString("service_time");
		this.orderStatus = json.optString("order_status");
		this.address = json.optString("address");
		this.categoryId = json.optString("category_id");

		this.payType = json.optString("pay_type");
		this.serviceItemPriceUnit = json.optString("service_item_price_unit");
		this.couponId = json.optString("coupon_id");
		this.discount = json.optString("discount");
	}

	public void addServiceItem(ServiceItem item) {
		this.serviceItems.add(item);
	}

	/**
	 * Titles are concatenated with no separator, so items titled "A" and "B" give "AB"; when the
	 * list is empty or every title is empty, serviceItemTitle is returned instead.
	 */
	public String getServiceTitle() {
		String serviceTitle = "";

		for (int i = 0; i < serviceItems.size(); i++) {
			serviceTitle += serviceItems.get(i).title;
		}

		return "".equals(serviceTitle) ? this.serviceItemTitle : serviceTitle;

	}

	/**
	 * Any status equal to none of the six AppConstants values yields an empty string.
	 */
	public String getStatusText() {
		if (orderStatus.equals(AppConstants.ORDER_STATUS_UNPAID))
			return "待支付";
		else if (orderStatus.equals(AppConstants.ORDER_STATUS_ORDERED))
			return "已下单";
		else if (orderStatus.equals(AppConstants.ORDER_STATUS_FINISHED))
			return "已完成";
		else if (orderStatus.equals(AppConstants.ORDER_STATUS_CANCELED))
			return "已取消";
		else if (orderStatus.equals(AppConstants.ORDER_STATUS_REFUNDED))
			return "已退款";
		else if (orderStatus.equals(AppConstants.ORDER_STATUS_REFUNDING))
			return "退款处理中";
		else
			return "";
	}

	/**
	 * 是否为在线支付
	 */
	public boolean isOnlinePayment() {
		// payType comes only from the "pay_type" key in fillFromJson, and the comparison ignores
		// letter case.
		return payType.equalsIgnoreCase("1001");
	}
}
