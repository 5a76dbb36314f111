/*
 * Backs a list of past orders with one row per Order. Each row reuses convertView when one is
 * given and otherwise inflates a row layout, then its text views are filled through AQuery by view
 * id. The adapter keeps the caller's list itself, not a copy.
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
import com.obnonix.client.util.AppUtils;

import java.util.ArrayList;

public class OrderHistoryAdapter extends BaseAdapter {

	private ArrayList<Order> orders;
    private Context context;
	public OrderHistoryAdapter(Context context, ArrayList<Order> orders) {
		this.orders = orders;
		this.context = context;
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
		
		// The context is cast to Activity, so it must be one. Clearing the focused view keeps it
		// from holding focus while rows are rebound.
		View focusView = ((Activity)context).getCurrentFocus();
		if (focusView != null) {
			focusView.clearFocus();
		}
		
		View view = convertView;
		
		if (view == null) {
			view = View.inflate(context, R.layout.order_history_item, null);
		}
		
		if (getItem(position) == null) {
			view = null;
		} else {

			Order order = orders.get(position);
			AQuery aq = new AQuery(view);

			String customerName = order.customerName;
			// With no name, an 11-character phone becomes its first four and last four characters
			// around "****": 12345678901 gives 1234****8901. Other lengths leave the name as it
			// was.
			if (customerName == null || customerName.length() == 0) { //如果没用户，以电话前四位和后四位代
			    if (order.contactPhone != null && order.contactPhone.length() == 11) {
			    	customerName = order.contactPhone.substring(0, 4) + "****" + order.contactPhone.substring(order.contactPhone.length() - 4);
			    }
			}

			aq.id(R.id.tv_customer_name).text(customerName);
			aq.id(R.id.tv_service_time).text(AppUtils.trimSeconds(order.dateCreated));
			
			String serviceTitle = order.getServiceTitle();
			if (serviceTitle == null || serviceTitle.trim().length() == 0 || serviceTitle.equalsIgnoreCase("null")) {
				aq.id(R.id.tv_service_description).text("该服务项目已下架");
			} else {
				aq.id(R.id.tv_service_description).text(serviceTitle);
			}

			// The price text drops the fraction through intValue: a total of 99.5 shows as 99元/
			// followed by the unit.
			if(order.isOnlinePayment()){
				aq.id(R.id.tv_service_price).text("当面付");
			}else{
				aq.id(R.id.tv_service_price).text(order.totalPrice.intValue() + "元/" + order.serviceItemPriceUnit);
			}

		}
		return view;
	}

	

	

}
