/*
 * Shows a grid of a technician's service items to pick from and broadcasts the picked ones. The
 * constructor inflates the layout and wires up the submit button. getView starts the item request,
 * and ServiceItemsLoadCallback later fills allItems and sets the grid adapter, passing it the
 * preselected items. On submit, the loaded items whose selected flag is set are sent in a
 * do_finish_select broadcast.
 */
package com.obnonix.client.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.obnonix.client.R;
import com.obnonix.client.adapter.ServicePickAdapter;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.update.ServiceItem;
import com.obnonix.client.util.ApiUrls;

import java.util.ArrayList;

public class ServiceItemPickerView implements View.OnClickListener {
	Context context;
	LayoutInflater inflater;
	TechnicianInfoView listener;
	boolean singleSelect;
	/**
	 * The constructor replaces this with the list it is given, which reaches the adapter as the
	 * preselection.
	 */
	ArrayList<ServiceItem> selectedItems = new ArrayList<ServiceItem>();
	ArrayList<ServiceItem> allItems = new ArrayList<ServiceItem>();
	Button submitButton;
	View rootView;
	ServicePickAdapter itemAdapter;

	String technicianId;
	String categoryId;

	GridView gridView;

	public ServiceItemPickerView(Context context, String categoryId,
			 String technicianId, ArrayList<ServiceItem> selectedItems, boolean singleSelect, TechnicianInfoView listener) {
		this.context = context;
		this.categoryId = categoryId;
		this.technicianId = technicianId;
		this.listener = listener;
		this.inflater = LayoutInflater.from(this.context);
		this.singleSelect = singleSelect;
		this.rootView = this.inflater.inflate(R.layout.service_add_view, null);
		this.selectedItems = selectedItems;
		this.submitButton = (Button) this.rootView.findViewById(R.id.btn_submit);
		this.submitButton.setOnClickListener(this);
		this.gridView = (GridView) rootView
				.findViewById(R.id.gv_service_items);
	}
	
	/**
	 * Returns the root view at once; the grid stays empty until the reply arrives.
	 */
	public View getView(){
		String url = ApiUrls.getServiceItemsUrl(context, categoryId, technicianId);
		ResourceManager.fetch(context, url, false, new ServiceItemsLoadCallback(this));
		return this.rootView;
	}

	@Override
	public void onClick(View v) {

		if (v == submitButton) {
			submitSelection(selectedItems);
		}

	}

	/**
	 * The selection is read from the selected flag of each item in allItems. If nothing has loaded
	 * or nothing is selected, an empty list is still broadcast under service_item_list.
	 */
	public void submitSelection(ArrayList<ServiceItem> selection) {
		ArrayList<ServiceItem> items = new ArrayList<ServiceItem>();
		for(int i = 0; i < allItems.size(); i++){
			if(allItems.get(i).selected){
				items.add(allItems.get(i));
			}
		}
		Intent i = new Intent();
		i.setAction("do_finish_select");
		i.putExtra("service_item_list", items);
		context.sendBroadcast(i);
	}

}
