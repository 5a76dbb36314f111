/*
 * Lists the service items of a category, one row each with icon, title, price per unit and an
 * order button, with backgrounds cycling through three colours. mode picks the row behaviour. With
 * mode 0 the order button calls orderService through ServiceSubtypeOrderListener; otherwise it is
 * hidden. A tap on the row opens ServiceDetailActivity when mode is 1 and otherwise broadcasts the
 * item through broadcastSelection. technicianId and categoryId travel with every order to
 * OrderWritePayActivity.
 */
package com.obnonix.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.obnonix.client.R;
import com.obnonix.client.activity.OrderWritePayActivity;
import com.obnonix.client.activity.ServiceDetailActivity;
import com.obnonix.client.update.Order;
import com.obnonix.client.update.ServiceItem;
import com.obnonix.client.util.UiHelper;

import java.util.ArrayList;

public class ServiceSubtypeAdapter extends BaseAdapter {
	public ArrayList<ServiceItem> items;
	public Context context;
	/**
	 * Static and shared by all instances; each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	public String technicianId;
	public String categoryId;
	/**
	 * Package-visible so ServiceSubtypeItemListener can read it; 1 is only the default before the
	 * constructor overwrites it.
	 */
	int mode = 1;
	
	@Override
	public Object getItem(int position) {
		return getService(position);
	}
	
	public ServiceSubtypeAdapter(Context context, ArrayList<ServiceItem> items, String technicianId, String categoryId, int mode) {
		this.context = context;
		this.items = items;
		this.technicianId = technicianId;
		this.categoryId = categoryId;
		this.mode = mode;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return this.items == null ? 0: this.items.size();
	}
	
	public ServiceItem getService(int position) {
		return (this.items == null || this.items.size() == 0) ? null : this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		ServiceSubtypeViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.service_subtype_item, null);
			holder = new ServiceSubtypeViewHolder();
			holder.container = (RelativeLayout) convertView.findViewById(R.id.ll_service_item);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_service_item);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_service_item_title);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_service_item_price);
			holder.orderButton = (Button) convertView.findViewById(R.id.btn_order);
			
			convertView.setTag(holder);
		} else {
			holder = (ServiceSubtypeViewHolder) convertView.getTag();
		}
		
		applyItemBackground(position, holder);
		
		//服务价格、服务标题
		holder.priceView.setText(items.get(position).price + "元/" + items.get(position).unit);
		holder.titleView.setText(items.get(position).title);
		
		if (mode == 0) {
			//下单按钮
			holder.orderButton.setOnClickListener(new ServiceSubtypeOrderListener(this, position));
		} else {
			holder.orderButton.setVisibility(View.INVISIBLE);
		}
		
		// The row listener is replaced on every bind, so a recycled row opens or broadcasts the
		// item at its current position.
		holder.container.setOnClickListener(new ServiceSubtypeItemListener(this, position));
		
		//服务图片链接
		new AQuery(holder.icon).image(items.get(position).imageUrl);
		return convertView;
	}
	
	public void orderService(int position) {
		// The order gets a new ServiceItem carrying only the id, price and title copied from the
		// row's item.
		final Order order = new Order();
		ServiceItem service = new ServiceItem();
		service.id = items.get(position).id;
		service.price = items.get(position).price;
		service.title = items.get(position).title;
		order.addServiceItem(service);
		
		// When showFirstOrderTip returns true, the screen is not opened here. The
		// OrderDialogListener handed to it holds the order and opens the same screen with the same
		// extras when clicked.
		if (UiHelper.showFirstOrderTip(this.context, categoryId, new OrderDialogListener(this, order))) {
			return;
		}
		
		Intent intent = new Intent();
		intent.setClass(this.context, OrderWritePayActivity.class);
		intent.putExtra("order", order);
		intent.putExtra("technician_id", this.technicianId);
		intent.putExtra("category_id", this.categoryId);
		this.context.startActivity(intent);
	}
	
	public void openServiceDetail(int position) {
		Intent intent = new Intent();
		intent.setClass(this.context, ServiceDetailActivity.class);
		intent.putExtra("service_item_id", this.items.get(position).id);
		intent.putExtra("service_item", this.items.get(position));
		this.context.startActivity(intent);
	}
	
	public void applyItemBackground(int position, ServiceSubtypeViewHolder holder) {
		// Colour follows position modulo 3: 0 is green, 1 is yellow and 2 is red, so position 4 is
		// yellow. Every position sets one colour, so a recycled row never keeps a stale
		// background.
		if (position % 3 == 0) {
			holder.container.setBackgroundResource(R.drawable.home_evaluation_bg_green);
		}
		
		if (position % 3 == 1)
			holder.container.setBackgroundResource(R.drawable.home_evaluation_bg_yellow);
		
		if (position % 3 == 2)
			holder.container.setBackgroundResource(R.drawable.home_evaluation_bg_red);
	}
	
	public void broadcastSelection(ServiceItem item) {
		Intent intent = new Intent();
		// The action string and the service_item extra are what a receiver must match to get the
		// chosen item.
		intent.setAction("do_finish_select");
		intent.putExtra("service_item", item);
		context.sendBroadcast(intent);
	}
	
	class ServiceSubtypeViewHolder {
		RelativeLayout container;
		ImageView icon;
		TextView titleView;
		TextView priceView;
		Button orderButton;
	}
}
