/*
 * Fills SendCommentActivity's tag list from a server reply. Each element of the data array is
 * parsed into an Impression, appended to activity.tags and laid out. After the loop the tags are
 * arranged into rows.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.update.Impression;
import com.obnonix.client.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

class ImpressionTagsCallback implements ResponseCallback {
	final SendCommentActivity activity;

	ImpressionTagsCallback(SendCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {

		JSONObject json = (JSONObject) response;
		Logger.logInfo("hao", "hao technician list jsonObject:" + json);

		// An absent result56 reads as 0 and passes, so the error toast appears only for an
		// explicit Integer.MIN_VALUE.
		int result = json.optInt("result56");

		if (Integer.MIN_VALUE == result) {
			Toast.makeText(activity.context, "\u4fe1\u606f\u83b7\u53d6\u5931\u8d25", Toast.LENGTH_SHORT).show();
		} else {
			JSONArray array = json.optJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				Impression impression = new Impression();
				Logger.logInfo("hao", "hao addorder jsonOpt length:" + array.optJSONObject(i));
				impression.fillFromJson(array.optJSONObject(i));
				// New tags are appended to activity.tags, which is not cleared, so any tags
				// already loaded stay in front of them.
				activity.tags.add(impression);
				// layoutTags runs after every single append, so the layout is redrawn once per tag
				// rather than once per reply.
				activity.layoutTags();
			}
			// Runs once after all tags are added, passing 3 as the argument to layoutTagRows.
			activity.layoutTagRows(3);
		}
	}

}
