/*
 * Backs the current-orders list with one row per Order, reusing or inflating a row and filling it
 * through AQuery. Each row has a single action button that is restyled and rebound by order
 * status. Completed orders get a comment button, unpaid orders a pay button, and all others a
 * contact button. Each button is wired to a listener that reads this adapter's context.
 */
package com.obnonix.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.obnonix.client.R;
import com.obnonix.client.update.Order;
import com.obnonix.client.util.AppConstants;
import com.obnonix.client.util.AppUtils;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
    private ArrayList<Order> orders;
    /**
     * Package-private so the click listeners in this package can start activities and dial from
     * it.
     */
    Context context;
	
	public OrderListAdapter(Context context, ArrayList<Order> orders) {
        this.orders = orders;
        this.context = context;
	}

    public void setOrders(ArrayList<Order> orders) {
		this.orders = orders;
	}


	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View focusView = ((Activity) context).getCurrentFocus();
		if (focusView != null) {
			focusView.clearFocus();
		}
		
		View view = convertView;
		
		if (view == null) {
			view = View.inflate(context, R.layout.order_list_item, null);
		}
		
		if (getItem(position) == null) {
			view = null;
		} else {	

			Order order = orders.get(position);
			AQuery aq = new AQuery(view);

			//日期
			String[] dateAndTime = order.dateCreated.split(" ");
			aq.id(R.id.tv_order_begin_time).text(dateAndTime[0]);
			
			//订单状态
			aq.id(R.id.tv_order_status).text(order.getStatusText());  //订单状态
			
			String serviceTitle = order.getServiceTitle();
			if (serviceTitle == null || serviceTitle.trim().length() == 0 || serviceTitle.equalsIgnoreCase("null")) {
				aq.id(R.id.tv_service_description).text("该服务项目已下架");
			} else {
				aq.id(R.id.tv_service_description).text(order.getServiceTitle());
			}
			if(order.isOnlinePayment()){//当面付
				aq.id(R.id.tv_paid).text("当面付");
			}else{
				// The discount string is parsed as a whole number and taken off the total, with a
				// floor of zero: 120 less "30" shows 90元, and 120 less "150" shows 0元.
				double totalPrice = order.totalPrice - Integer.parseInt(order.discount);
				if (totalPrice <= 0) {
				totalPrice = 0;
				}
				aq.id(R.id.tv_paid).text((int) totalPrice + "元");
			}
			// Category "3" passes the service time through trimSeconds; every other category goes
			// through getDatePart.
			if("3".equals(order.categoryId)){
				aq.id(R.id.tv_service_begin_time).text(AppUtils.trimSeconds(order.serviceTime));
			}else{
				aq.id(R.id.tv_service_begin_time).text(AppUtils.getDatePart(order.serviceTime));
			}
			aq.id(R.id.tv_technician_name).text(order.technicianName);
			if("3".equals(order.categoryId)){
				aq.id(R.id.tv_technician_name_prefix).text("摄影师");
			}else if("1".equals(order.categoryId) || "2".equals(order.categoryId)){
				aq.id(R.id.tv_technician_name_prefix).text("IT工程师");
			}else{
				aq.id(R.id.tv_technician_name_prefix).text("服务者");
			}
			// The button is reset to visible first because a recycled row may have had it hidden
			// by the completed-order branch.
			aq.id(R.id.btn_handle).visible();
			if (AppConstants.ORDER_STATUS_COMPLETED.equals(order.orderStatus)) {
				aq.id(R.id.btn_handle).background(R.drawable.btn_comment);

				boolean valid = true;
				try {
				    // A positive evaluate id hides the button. An id that fails to parse, such as
				    // null or non-numeric text, leaves it visible: "12" hides it, while "0" keeps
				    // it.
				    valid = Integer.parseInt(order.evaluateId) > 0 ? false : true;
				} catch (Exception e) {
					e.printStackTrace();
					valid = true;
				}
				if (valid) {
					aq.id(R.id.btn_handle).visible();
				} else {
					aq.id(R.id.btn_handle).gone();
				}
				aq.id(R.id.btn_handle).clicked(new CommentClickListener(this,order));
			} else if (AppConstants.ORDER_STATUS_UNPAID.equals(order.orderStatus)) {//代付款
				aq.id(R.id.btn_handle).background(R.drawable.btn_pay);
				aq.id(R.id.btn_handle).clicked(new PayClickListener(this,order));
			} else {
				aq.id(R.id.btn_handle).background(R.drawable.btn_contact);
				aq.id(R.id.btn_handle).clicked(new ContactClickListener(this,order));
			}

		}
		return view;
	}	
	
}
