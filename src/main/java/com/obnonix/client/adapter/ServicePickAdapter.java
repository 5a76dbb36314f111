/*
 * Lists ServiceItem records with check boxes so the user can pick several. The constructor merges
 * the already-selected items into the full list, placed first and flagged as selected. Each
 * check-box change is written back to the item through PickCheckedListener, so items holds the
 * pick state. mode decides whether the per-row order button is shown.
 */
package com.obnonix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.obnonix.client.R;
import com.obnonix.client.update.ServiceItem;

import java.util.ArrayList;

public class ServicePickAdapter extends BaseAdapter {
	
	public ArrayList<ServiceItem> items;
	/**
	 * Items chosen earlier; the constructor moves them to the front of items.
	 */
	public ArrayList<ServiceItem> selected;
	public Context context;
	private static LayoutInflater inflater = null;
	private int mode = 0;
	
	@Override
	public Object getItem(int position) {
		return getService(position);
	}
	
	public ServicePickAdapter(Context context, ArrayList<ServiceItem> items, ArrayList<ServiceItem> selected, int mode) {
		this.context = context;
		this.items = items;
		this.selected = selected;
		this.mode = mode;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//去掉重复的服务项
		for (int i=0; i<this.items.size(); i++) {
			// Each item whose id matches any selected item's id is removed, and i-- rechecks the
			// element that shifted into slot i. Both lists must be non-null, and ids are compared
			// with equals, so a null item id throws. Example: items [A,B,C] with selected [B]
			// leaves [A,C].
			for (int j=0; j<this.selected.size(); j++) {
				if (this.items.get(i).id.equals(this.selected.get(j).id)) {
					this.items.remove(i);
					i--;
					break;
				}
			}
		}
		
		//将选择的放在前面
		for (int i=this.selected.size()-1; i>=0; i--) {
			// Walking selected backwards and inserting each item at index 0 keeps the original
			// order: [A,C] with selected [B] becomes [B,A,C]. The selected objects themselves are
			// flagged, and both lists passed in are modified.
			this.selected.get(i).selected = true;
			this.items.add(0, this.selected.get(i));
		}
	}
	
	@Override
	public int getCount() {
		return this.items == null ? 0: this.items.size();
	}
	
	public ServiceItem getService(int position) {
		// A null or empty list gives null.
		return (this.items == null || this.items.size() == 0) ? null : this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		ServicePickViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.service_pick_item, null);
			holder = new ServicePickViewHolder();
			holder.container = (LinearLayout) convertView.findViewById(R.id.ll_service_item);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_service_item);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_service_item_title);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_service_item_price);
			holder.orderButton = (Button) convertView.findViewById(R.id.btn_order);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.ck_select);
			
			convertView.setTag(holder);
		} else {
			holder = (ServicePickViewHolder) convertView.getTag();
		}
		
		//服务价格、服务标题
		holder.priceView.setText("" + items.get(position).price);
		holder.titleView.setText(items.get(position).title);
		
		// The listener is replaced before the check state is set again on a recycled row; setting
		// it after would write this row's state into the previous row's item.
		holder.checkBox.setOnCheckedChangeListener(new PickCheckedListener(this, position));
		
		//设置选中状态
		if (items.get(position).selected == true) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		
		// Any non-zero mode hides the order button; mode 0 leaves it as the layout set it.
		if (mode != 0) {
			holder.orderButton.setVisibility(View.INVISIBLE);
		}
		
		//服务图片链接
		new AQuery(holder.icon).image(items.get(position).imageUrl);
		return convertView;
	}
	
	class ServicePickViewHolder {
		LinearLayout container;
		ImageView icon;
		TextView titleView;
		TextView priceView;
		CheckBox checkBox;
		Button orderButton;
	}
}
