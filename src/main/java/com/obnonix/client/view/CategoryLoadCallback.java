/*
 * Handles the category reply for a HomeView. On success it parses each entry of the data array
 * into a ServiceCategory added to view.categories, then builds fresh adapters for the category
 * grid and the home list. On failure it only shows a short toast.
 */
package com.obnonix.client.view;

import android.widget.Toast;

import com.obnonix.client.adapter.CategoryAdapter;
import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.update.ServiceCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class CategoryLoadCallback implements ResponseCallback {
	final HomeView view;

	CategoryLoadCallback(HomeView view){
		this.view = view;
	}
	@Override
	public void onResponse(Object data) {
		JSONObject json = (JSONObject) data;

		// A failed request (Integer.MIN_VALUE result) or a reply without the categories array, such
		// as the server's error reply, is a failure.
		if (Integer.MIN_VALUE == json.optInt("result56") || json.optJSONArray("data") == null) {
			Toast.makeText(view.context, "信息获取失败", Toast.LENGTH_SHORT)
					.show();
		} else {
			JSONArray ja = json.optJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				ServiceCategory cat = new ServiceCategory();
				cat.fillFromJson(ja.optJSONObject(i));
				// Categories are appended, not replaced, so a second successful reply adds to
				// whatever view.categories already holds.
				view.categories.add(cat);
			}
			// A blank category with sortOrder 100 goes after the parsed ones, so the grid gets one
			// more entry than the reply has.
			ServiceCategory cat = new ServiceCategory();
			cat.sortOrder = 100;
			view.categories.add(cat);
			view.listAdapter = new CategoryAdapter(view.context,
					view.categories);
			view.categoryGrid.setAdapter(view.listAdapter);

			ArrayList arr = new ArrayList();
			arr.add("first");
			view.categoryPagerAdapter = view.new CategoryPagerAdapter(
					view.context, arr);
			view.homeList.setAdapter(view.categoryPagerAdapter);
			view.categoryPagerAdapter.notifyDataSetChanged();

		}
	}
}
