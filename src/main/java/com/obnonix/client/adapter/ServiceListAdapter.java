/*
 * Lists Technician records as rows showing avatar, name, price, order count, distance and star
 * rating. getView binds a recycled row through ServiceViewHolder. Tapping the info area goes
 * through TechnicianClickListener back to openTechnicianDetail, which opens
 * TechnicianDetailActivity for that position. The list may be null or replaced through
 * setTechnicians, and getCount and getTechnician treat null as empty.
 */
package com.obnonix.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.obnonix.client.R;
import com.obnonix.client.activity.TechnicianDetailActivity;
import com.obnonix.client.ui.widget.CircularImage;
import com.obnonix.client.update.Technician;
import com.obnonix.client.util.UiHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ServiceListAdapter extends BaseAdapter {
	
	public ArrayList<Technician> technicians;
	public Context context;
	/**
	 * Static, so every instance shares it, and each constructor replaces it with the inflater from
	 * its own context.
	 */
	private static LayoutInflater inflater = null;
	public double latitude;
	public double longitude;
	
	@Override
	public Object getItem(int position) {
		return getTechnician(position);
	}
	
	public ServiceListAdapter(Context context, ArrayList<Technician> technicians, double latitude, double longitude) {
		this.context = context;
		this.technicians = technicians;
		this.latitude = latitude;
		this.longitude = longitude;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces the reference only; callers must call notifyDataSetChanged for the rows to change.
	 */
	public void setTechnicians(ArrayList<Technician> technicians) {
		this.technicians = technicians;
	}
	
	@Override
	public int getCount() {
		return this.technicians == null ? 0: this.technicians.size();
	}
	
	public Technician getTechnician(int position) {
		// Returns null for a null or empty list; otherwise an out-of-range position throws from
		// ArrayList.get.
		return (this.technicians == null || this.technicians.size() == 0) ? null : this.technicians.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.service_list_item, null);
			holder = new ServiceViewHolder();
			holder.starLayout = (LinearLayout) convertView.findViewById(R.id.ll_star);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.iv_technician);
			holder.distanceView = (TextView) convertView.findViewById(R.id.tv_technician_distance);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_service_price);
			holder.timesView = (TextView) convertView.findViewById(R.id.tv_service_times);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_technician_name);
			holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.ll_technician_info);
			convertView.setTag(holder);
		} else {
			holder = (ServiceViewHolder) convertView.getTag();
		}
		
		Technician technician = technicians.get(position);		
		
		holder.priceView.setText(technician.price + "元/次");
		holder.timesView.setText("接单" + technician.serviceTimes + "次");
		holder.nameView.setText(technician.name);
		
		//显示距离
		try {
			// Distances under 1000 are shown as they are, in metres; for example, 950 shows as 950
			// metres.
			if (technician.distance < 1000) {
				holder.distanceView.setText("距您"+technician.distance+"米");
			} else {
				// Larger values are divided by 1000 and formatted to one decimal place: 1234
				// becomes 1.234 and is shown as 1.2 kilometres, while 1000 shows as 1.0.
				double dis = (float)technician.distance / 1000;
				DecimalFormat decimalFormat=new DecimalFormat("###.0");
				String s = decimalFormat.format(dis);
				holder.distanceView.setText("距您"+s+"公里");
			}
		} catch (Exception e) {
			// Any exception while formatting leaves a fixed 500-metre text in place of the
			// distance.
			e.printStackTrace();
			holder.distanceView.setText("距您500米");
		}
		
		// Stars, the detail link and the avatar are bound last. A new TechnicianClickListener per
		// bind captures this row's position, so a recycled row never keeps the previous
		// technician's link. AQuery loads the photo with memory and file caching on, no target
		// width, and pic_unknown as the fallback image.
		UiHelper.createRatingStars(this.context, holder.starLayout, this.technicians.get(position).star, 20);
		
		//设置详情链接
		holder.infoLayout.setOnClickListener(new TechnicianClickListener(this, position));
		
		//设置照片
		new AQuery(holder.avatar).image(this.technicians.get(position).photo, true, true, 0, R.drawable.pic_unknown);
		return convertView;
	}
	
	public void openTechnicianDetail(int position) {
		Intent intent = new Intent();
		intent.setClass(this.context, TechnicianDetailActivity.class);
		intent.putExtra("category_id", technicians.get(position).categoryId);
		intent.putExtra("technician_id", technicians.get(position).technicianId);
		// Besides both ids, the whole Technician object is passed as an extra.
		intent.putExtra("technician", technicians.get(position));
		this.context.startActivity(intent);
	}
	
	class ServiceViewHolder {
		LinearLayout starLayout;
		CircularImage avatar; 
		TextView distanceView;
		TextView priceView;
		TextView timesView;
		TextView nameView;
		LinearLayout infoLayout;
	}
}
