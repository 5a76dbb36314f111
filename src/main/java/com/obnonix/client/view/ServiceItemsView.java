/*
 * Shows the service items of one type for a technician. getView starts the request and returns the
 * layout at once. ServiceDetailCallback later fills serviceItems and binds either its own adapter
 * or, through showServiceAdapter, a ServiceSubtypeAdapter to the list.
 */
package com.obnonix.client.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnonix.client.R;
import com.obnonix.client.adapter.ServiceItemAdapter;
import com.obnonix.client.adapter.ServiceSubtypeAdapter;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.update.ServiceItem;
import com.obnonix.client.util.ApiUrls;

import java.util.ArrayList;

public class ServiceItemsView implements View.OnClickListener {
	LayoutInflater inflater;

	Context context;
	View rootView;
	ArrayList<ServiceItem> serviceItems = new ArrayList<ServiceItem>();
	PullToRefreshListView listView;

	String typeId;

	String technicianId;
	ServiceSubtypeAdapter serviceAdapter;
	ServiceItemAdapter itemAdapter;

	public ServiceItemsView(Context context, String typeId,
			 String technicianId) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.typeId = typeId;
		this.technicianId = technicianId;
		inflater = LayoutInflater.from(this.context);
		rootView = inflater.inflate(R.layout.service_add_view, null);
		// listView comes from this view's inflated layout, so the adapter the callback sets
		// appears inside rootView.
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_service_items);

	}

	public View getView() {
		loadServices();
		return rootView;
	}

	public void loadServices() {
		String url = ApiUrls.getServiceItemsUrl(context, typeId, technicianId);

		ResourceManager.fetch(context, url, true, new ServiceDetailCallback(this));

	}

	/**
	 * Builds a new ServiceSubtypeAdapter from serviceItems, technicianId and typeId on each call.
	 * serviceItems must already be filled, which ServiceDetailCallback does before calling this.
	 */
	public void showServiceAdapter() {
		serviceAdapter = new ServiceSubtypeAdapter(this.context,
				serviceItems, technicianId, typeId, 0);

		listView.setAdapter(serviceAdapter);
		serviceAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
	}

}
