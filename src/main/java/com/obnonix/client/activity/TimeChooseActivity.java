/*
 * Lets the user pick a service time for a technician. Category "3" gets a day-level
 * DaySchedulePanel and every other category gets a TechnicianScheduleView, either one filling
 * rl_container. While the screen is in front, a "do_finish_select" broadcast carrying the chosen
 * order returns that order's service time to the caller with result code 1 and closes the screen.
 */
package com.obnonix.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.obnonix.client.R;
import com.obnonix.client.update.Order;
import com.obnonix.client.util.UiHelper;
import com.obnonix.client.view.DaySchedulePanel;
import com.obnonix.client.view.TechnicianScheduleView;

import java.util.ArrayList;

public class TimeChooseActivity extends BaseActivity {
	Context context;
	public String categoryId, technicianId;
	private MyBroadcastReceiver finishReceiver = new MyBroadcastReceiver();
	ArrayList<Order> orders = new ArrayList<Order>();
	public TechnicianScheduleView timeView;
	public DaySchedulePanel dateView;
	public RelativeLayout container;

	/**
	 * Implemented by TimeLoadFinishListener and passed through setListener to whichever schedule
	 * view is built.
	 */
	public static interface OnLoadFinishListener {
		public void onLoadFinished();
	}

	private OnLoadFinishListener loadFinishListener = new TimeLoadFinishListener(this);

	private void initFromIntent() {
		Intent intent = getIntent();
		categoryId = intent.getStringExtra("category_id");
		technicianId = intent.getStringExtra("technician_id");
		setupTitleBarNoShare();
		setTitleText("时间选择");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_choose);
		context = this;
		initFromIntent();
		setupTimeView();
	}

	protected void onResume() {
		super.onResume();
		// The receiver is registered here and unregistered in onPause, so it is active only while
		// this screen is in front, and each register is paired with one unregister.
		registerFinishReceiver();
	};

	protected void onPause() {
		super.onPause();
		unregisterFinishReceiver();
	};

	private void registerFinishReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("do_finish_select");
		if (finishReceiver != null)
			registerReceiver(finishReceiver, filter);
	}

	private void unregisterFinishReceiver() {
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
		}
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("do_finish_select".equals(action)) {
				// The broadcast must carry an "order" extra; without it order is null and reading
				// serviceTime throws.
				Order order = (Order) intent
						.getSerializableExtra("order");
				Intent data = new Intent();
				data.putExtra("date_finished", order.serviceTime);
				// setResult comes before finish so the caller receives the time.
				TimeChooseActivity.this.setResult(1, data);
				finish();
			}
		}
	}

	private void setupTimeView() {
		// The loading indicator is shown before the view is built, and both kinds of view get the
		// same loadFinishListener.
		UiHelper.showDefaultLoading(this);
		// categoryId must be non-null here; a missing "category_id" extra makes equals throw.
		if (categoryId.equals("3")) {
			dateView = new DaySchedulePanel(context, categoryId,
					technicianId, true);
			dateView.setListener(loadFinishListener);
		
			container = (RelativeLayout) findViewById(R.id.rl_container);
			// The container is cleared first so that only one schedule view fills it.
			container.removeAllViews();
			container.addView(dateView
					.getView(), RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		} else {
			timeView = new TechnicianScheduleView(
					context, categoryId, technicianId, true, null, null);
			timeView.setListener(loadFinishListener);
			
			container = (RelativeLayout) findViewById(R.id.rl_container);
			container.removeAllViews();
			container.addView(timeView.getView(), RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}
	}

}
