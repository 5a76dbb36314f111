/*
 * Builds a day-by-day schedule panel for one technician. getView inflates the layout and starts a
 * schedule request covering today through seven months ahead. DayScheduleCallback fills
 * monthListView when the reply arrives. That callback shares this panel's public fields: it reads
 * context, loadFinishListener, startDate and endDate, and it writes dayAdapter.
 */
package com.obnonix.client.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnonix.client.R;
import com.obnonix.client.activity.TimeChooseActivity;
import com.obnonix.client.adapter.MonthAdapter;
import com.obnonix.client.bean.WeekTime;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.util.ApiUrls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DaySchedulePanel extends ScheduleViewBase implements View.OnClickListener {
	public String technicianId;
	public String categoryId;
	public PullToRefreshListView monthListView;
	public Context context;
	public MonthAdapter dayAdapter;
	public View rootView;
	public LayoutInflater inflater;
	public List<WeekTime> weekTimes = new ArrayList<WeekTime>();
	public TimeChooseActivity.OnLoadFinishListener loadFinishListener;
	public boolean pickable;
	public Button actionButton;
	public String startDate, endDate;
	
	public DaySchedulePanel(Context context, String categoryId,
			String technicianId, boolean pickable) {
		// Uses the no-argument base constructor, so the base listView and infoView stay null and
		// only monthListView is used.
		super();
		this.categoryId = categoryId;
		this.technicianId = technicianId;
		this.context = context;
		this.pickable = pickable;
	}

	public void setListener(TimeChooseActivity.OnLoadFinishListener listener) {
		this.loadFinishListener = listener;
	}

	public View getView() {
		inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.fragment_day_schedule, null);
		initViews();
		return rootView;
	}

	public void initViews() {
		// The range runs from now to seven calendar months later. Calendar.add clamps the day, so
		// a start on the 31st ends on the last day of a shorter seventh month.
		Calendar calendar = Calendar.getInstance();
		Date startDate = calendar.getTime();
		calendar.add(Calendar.MONTH, 7);
		Date endDate = calendar.getTime();

		// monthListView must be found before loadSchedule runs, because the reply callback sets
		// its adapter on this list.
		monthListView = (PullToRefreshListView) rootView
				.findViewById(R.id.gv_service_timeschedule);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		loadSchedule(sdf.format(startDate), sdf.format(endDate));
	}

	/**
	 * The range is stored on the panel before fetching, so the reply callback can pass the same
	 * dates to MonthAdapter. notifyStart tells the state listener, if one is set, that a request
	 * has begun.
	 */
	public void loadSchedule(String startDate, String endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
		String url = ApiUrls.getScheduleUrl(context, technicianId, startDate, endDate);
		super.notifyStart();
		ResourceManager.fetch(context, url, false, new DayScheduleCallback(this));
	}

	@Override
	public void onClick(View v) {
		if (v == actionButton) {

		}
	}
}
