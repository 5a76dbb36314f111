/*
 * Lists technicians for a category, sorted by distance, rating or service count, and loads them in
 * pages of 20 through TechnicianListCallback. The first resume loads page 0 sorted by distance.
 * Tapping a filter button resets paging and reloads with the new sort key, and pull gestures on
 * the list go to TechnicianListRefreshListener.
 */
package com.obnonix.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.common.cleanup.AppCleaner;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnonix.client.R;
import com.obnonix.client.adapter.ServiceListAdapter;
import com.obnonix.client.update.Technician;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.AppConstants;
import com.obnonix.client.util.UiHelper;

import java.util.ArrayList;

public class TechnicianListActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	/**
	 * -1 means nothing is loaded yet; loadTechnicians increments the index before computing the
	 * offset, so the first request starts at 0.
	 */
	public int pageIndex = -1;
	private int offset = 0;
	private int limit = 70;
	public String categoryId, categoryName;

	ArrayList<Technician> technicians = new ArrayList<Technician>();
	public String sortType;
	public Button locationButton;
	public Button commentButton;
	public Button priceButton;

	PullToRefreshListView listView;
	ServiceListAdapter adapter;

	// the first page is loaded only on the first resume
	private boolean firstResume = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_technician_list);
		parseIntent();
		initFilterViews();
		highlightFilter();
		setupListView();
		setupTitleBarMinimal();
		setTitleText("附近");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Later resumes, such as returning from search, keep the loaded list and page.
		if (firstResume) {
			pageIndex = -1;
			sortType = "distance";
			technicians = new ArrayList<Technician>();
			loadTechnicians(sortType);
			UiHelper.showDefaultLoading(this);
			firstResume = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// AppCleaner.clear runs on destroy, just as it does before each re-sort.
		AppCleaner.clear();
	}

	private void parseIntent() {
		Intent data = getIntent();
		// Either extra may be null if the launching intent did not supply it.
		categoryId = data.getStringExtra("category_id");
		categoryName = data.getStringExtra("category_name");
	}

	private void initFilterViews() {
		locationButton = (Button) findViewById(R.id.btn_filter_location);
		commentButton = (Button) findViewById(R.id.btn_filter_comment);
		priceButton = (Button) findViewById(R.id.btn_filter_price);
		locationButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		priceButton.setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.lv_services);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void setupListView() {
		listView = (PullToRefreshListView) findViewById(R.id.lv_services);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter is created once, over the technicians list that exists at that moment.
		if (adapter == null) {
			adapter = new ServiceListAdapter(this, technicians,
					AppConstants.latitude,
					AppConstants.longitude);
		}
		listView.setAdapter(adapter);
		// Pull gestures are handled by TechnicianListRefreshListener, which receives this
		// activity.
		listView.setOnRefreshListener(new TechnicianListRefreshListener(this));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public void loadTechnicians(String sortType) {
		// The failure and no-data views are cleared before each request.
		UiHelper.hideLoadingFailed(this);
		UiHelper.hideNoData(this);
		pageIndex += 1;

		// 20 items per page
		int from = pageIndex * 20;
		ResourceManager.fetch(this,
				ApiUrls.technicianList(this, categoryId, sortType, AppConstants.latitude,
						AppConstants.longitude, from, 20),
				false, new TechnicianListCallback(this));

	}

	public void changeSort(String sortType) {
		// This runs before paging and the list are reset, and the loading indicator is shown after
		// it.
		AppCleaner.clear();
		UiHelper.showDefaultLoading(this);
		// Resetting to -1 makes the reload start again at offset 0.
		pageIndex = -1;
		this.sortType = sortType;
		technicians = new ArrayList<Technician>();
		loadTechnicians(sortType);
	}

	@Override
	public void onClick(View v) {
		// Each branch reloads with its own sort key ("distance", "star" or "times") and swaps
		// drawables so only the tapped button shows its pressed background.
		if (v == locationButton) {
			changeSort("distance");
			locationButton
					.setBackgroundResource(R.drawable.home_near_btn_distance_press);
			commentButton
					.setBackgroundResource(R.drawable.btn_filter_impression);
			priceButton
					.setBackgroundResource(R.drawable.btn_filter_service_times);
		} else if (v == commentButton) {
			changeSort("star");
			locationButton.setBackgroundResource(R.drawable.btn_filter_distance);
			commentButton
					.setBackgroundResource(R.drawable.home_near_btn_dvaluation_press);
			priceButton
					.setBackgroundResource(R.drawable.btn_filter_service_times);
		} else if (v == priceButton) {
			changeSort("times");
			locationButton.setBackgroundResource(R.drawable.btn_filter_distance);
			commentButton
					.setBackgroundResource(R.drawable.btn_filter_impression);
			priceButton
					.setBackgroundResource(R.drawable.home_near_btn_order_press);
		}
	}

	public void highlightFilter() {
		// Marks the distance button as selected, matching the "distance" sort used on the first
		// resume.
		locationButton
				.setBackgroundResource(R.drawable.home_near_btn_distance_press);
		commentButton.setBackgroundResource(R.drawable.btn_filter_impression);
		priceButton.setBackgroundResource(R.drawable.btn_filter_service_times);
	}

	@Override
	public void finishSelf() {
		finish();
	}

	@Override
	public void onSearchClick() {
		Intent intent = new Intent();
		intent.setClass(context, SearchTechnicianListActivity.class);
		intent.putExtra("category_id", categoryId);
		// Request code 101 marks the result that comes back from the search screen.
		startActivityForResult(intent, 101);
	}
}
