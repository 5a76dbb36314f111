/*
 * Handles the service-item reply for a ServiceItemsView. Each entry of service_items becomes a
 * PhotoServiceItem appended to the view's serviceItems, and the list is then shown with one of two
 * adapters. A failed request, or a reply without that array, only shows a toast.
 */
package com.obnonix.client.view;

import android.widget.Toast;

import com.obnonix.client.adapter.ServiceItemAdapter;
import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.update.PhotoServiceItem;
import com.obnonix.client.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

class ServiceDetailCallback implements ResponseCallback {

	final ServiceItemsView owner;

	ServiceDetailCallback(ServiceItemsView owner){
		this.owner = owner;
	}

	@Override
	public void onResponse(Object data) {
		JSONObject json = (JSONObject) data;
		Logger.logInfo("hao", "hao technician service detail json:" + json);
		if (Integer.MIN_VALUE == json.optInt("result56") || json.optJSONArray("service_items") == null) {
			Toast.makeText(owner.context, "信息获取失败", Toast.LENGTH_SHORT).show();
		} else {
			JSONArray ja = json.optJSONArray("service_items");

			for (int i = 0; i < ja.length(); i++) {
				PhotoServiceItem item = new PhotoServiceItem();
				Logger.logInfo("hao",
						"hao addorder jsonOpt length:" + ja.optJSONObject(i));
				item.fillFromJson(ja.optJSONObject(i));
				owner.serviceItems.add(item);
			}

			// Type id "3" gets a ServiceItemAdapter built here. Any other typeId, including null,
			// goes through showServiceAdapter and its ServiceSubtypeAdapter.
			if ("3".equals(owner.typeId)) {
				owner.itemAdapter = new ServiceItemAdapter(
						owner.context, owner.serviceItems, 0);
				owner.listView.setAdapter(owner.itemAdapter);
				owner.itemAdapter.notifyDataSetChanged();
			} else {
				owner.showServiceAdapter();
			}

		}
	}

}
