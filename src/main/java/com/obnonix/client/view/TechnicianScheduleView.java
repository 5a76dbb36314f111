/*
 * Shows one technician's bookable time slots for the next seven days. getView requests the
 * schedule from AppUtils.getDateAfterDays(0) to getDateAfterDays(7) and returns the layout at
 * once. TimeScheduleCallback then builds a TimeScheduleAdapter from the reply, adds the
 * TechnicianInfoView as a header when one was given, and sets loaded. The callback reads context,
 * categoryId, technicianId, pickable, infoView and dateListener from this object.
 */
package com.obnonix.client.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnonix.client.R;
import com.obnonix.client.activity.TimeChooseActivity;
import com.obnonix.client.adapter.TimeScheduleAdapter;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.update.Evaluation;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.AppUtils;

import java.util.ArrayList;

public class TechnicianScheduleView extends ScheduleViewBase implements View.OnClickListener{

	Context context;
	LayoutInflater inflater;
	View rootView;
	ArrayList<Evaluation> timeSlots = new ArrayList<Evaluation>();

	
	String technicianId;
	String categoryId;
	boolean pickable;
	public TimeChooseActivity.OnLoadFinishListener dateListener;
	
	PullToRefreshListView slotListView;
	
	TimeScheduleAdapter adapter;

	public TechnicianScheduleView(Context context, String categoryId,
			 String technicianId, boolean pickable, TechnicianInfoView infoView, PullToRefreshListView listView) {
		super(infoView, listView);
		this.context = context;
		this.categoryId = categoryId;
		// infoView may be null, in which case the callback adds no header above the slots.
		this.infoView = infoView;
		this.technicianId = technicianId;
		inflater = LayoutInflater.from(this.context);
		this.pickable = pickable;
		rootView = inflater.inflate(R.layout.service_timeschedule_view, null);
		// Slots are shown in slotListView inside this view's own layout, not in the listView passed
		// to the base class.
		slotListView = (PullToRefreshListView) rootView
				.findViewById(R.id.gv_service_timeschedule);
	}
	
	public void setListener(TimeChooseActivity.OnLoadFinishListener listener) {
		dateListener = listener;
	}
	
	/**
	 * The date strings are whatever AppUtils.getDateAfterDays returns for today and for seven days
	 * ahead, passed unchanged into the schedule URL.
	 */
	public View getView(){
		String realStartDate = AppUtils.getDateAfterDays(0);
		String realEndDate = AppUtils.getDateAfterDays(7);
		String url = ApiUrls.getScheduleUrl(context, technicianId, realStartDate, realEndDate);
		
		ResourceManager.fetch(context, url, false, new TimeScheduleCallback(this));
		return rootView;
	}

	@Override
	public void onClick(View v) {
	}
}
