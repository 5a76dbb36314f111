/*
 * Shows a schedule as one row per day: each group of Stamped entries becomes a row with a date
 * title, a weekday name and a six-column grid of its times. getView builds a new TimeGridAdapter
 * for the grid on every bind, passing the technician and category ids, the selectable flag and
 * whether the row's date is today. groups must be non-null and each group non-empty, since the
 * date comes from the group's first entry.
 */
package com.obnonix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonix.client.R;
import com.obnonix.client.update.Stamped;
import com.obnonix.client.util.AppUtils;
import com.obnonix.client.view.FitScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TimeScheduleAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ArrayList<Stamped>> groups;
	private LayoutInflater inflater;
	private boolean selectable;
	private String technicianId;
	private String categoryId;
	
	public TimeScheduleAdapter(Context context, ArrayList<ArrayList<Stamped>> groups, String technicianId, String categoryId, boolean selectable) {
		this.context = context;
		this.groups = groups;
		this.inflater = LayoutInflater.from(context);
		this.selectable = selectable;
		this.technicianId = technicianId;
		this.categoryId = categoryId;
	}

	
	@Override
	public int getCount() {
		return this.groups.size();
	}

	@Override
	public Object getItem(int position) {
		return this.groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScheduleViewHolder holder = null;
		if (convertView == null) {
			holder = new ScheduleViewHolder();
			convertView = inflater.inflate(R.layout.timeschedule_hour_list_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_date_title);
			
			holder.timesGrid = (FitScrollGridView) convertView.findViewById(R.id.gv_times);
			
			holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.layout_title);
			holder.weekView = (TextView) convertView.findViewById(R.id.tv_week);
			convertView.setTag(holder);
		} else {
			holder = (ScheduleViewHolder) convertView.getTag();
		}

		ArrayList<Stamped> times = this.groups.get(position);

		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		// The heading and weekday come from the first entry only; later entries in the group do
		// not affect them.
		String title = format.format(this.groups.get(position).get(0).time);
		holder.titleView.setText(title);
		
		holder.weekView.setText(AppUtils.getWeekdayName(this.groups.get(position).get(0).time));
		
		holder.timesGrid.setNumColumns(6);
		
		// Today's date is formatted with the same pattern, so a plain string comparison tells
		// whether this row is today. Both dates use the device's default time zone.
		String currentDate = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis()));
		boolean isToday = currentDate.equalsIgnoreCase(title);		
		// A new inner adapter per bind keeps a recycled row's grid from showing another day's
		// times.
		final TimeGridAdapter adapter = new TimeGridAdapter(this.context, times, this.technicianId, this.categoryId, selectable, isToday);
		holder.timesGrid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		return convertView;
	}
	
	private class ScheduleViewHolder {
		TextView titleView;
		TextView weekView;
		FitScrollGridView timesGrid;
		RelativeLayout titleLayout;
	}
}
