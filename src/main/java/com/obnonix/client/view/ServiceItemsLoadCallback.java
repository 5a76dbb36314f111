/*
 * Handles the service-item reply for a ServiceItemPickerView. It appends one ServiceItem per entry
 * of service_items to the picker's allItems. It then binds a ServicePickAdapter, built with the
 * picker's selectedItems, to the picker's grid. A failed request, or a reply without that array,
 * only shows a toast.
 */
package com.obnonix.client.view;

import android.widget.Toast;

import com.obnonix.client.adapter.ServicePickAdapter;
import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.update.ServiceItem;
import com.obnonix.client.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

class ServiceItemsLoadCallback implements ResponseCallback {
	
	final ServiceItemPickerView owner;
	
	ServiceItemsLoadCallback(ServiceItemPickerView owner){
		this.owner = owner;
	}
	
	@Override
	public void onResponse(Object data) {
		JSONObject json = (JSONObject) data;
		if (Integer.MIN_VALUE == json.optInt("result56") || json.optJSONArray("service_items") == null) {
			Toast.makeText(this.owner.context, "信息获取失败", Toast.LENGTH_SHORT)
					.show();
		} else {
			JSONArray ja = json.optJSONArray("service_items");

			// Items are appended, so allItems also keeps anything an earlier reply added.
			for (int i = 0; i < ja.length(); i++) {
				ServiceItem item = new ServiceItem();
				item.fillFromJson(ja.optJSONObject(i));
				this.owner.allItems.add(item);
			}
			
			Logger.logInfo("hao", "hao next first step");
			this.owner.itemAdapter = new ServicePickAdapter(
					this.owner.context, this.owner.allItems, this.owner.selectedItems, 0);
			Logger.logInfo("hao", "hao next second step");
			this.owner.gridView.setAdapter(this.owner.itemAdapter);
			Logger.logInfo("hao", "hao next third step");
			this.owner.itemAdapter.notifyDataSetChanged();
		}
	}
}
