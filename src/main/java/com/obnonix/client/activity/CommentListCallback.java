/*
 * Appends one page of evaluations from the comment list reply to the activity's list and refreshes
 * the adapter; the pull-to-refresh animation ends whether or not the reply failed.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.update.Evaluation;
import com.obnonix.client.net.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class CommentListCallback implements ResponseCallback	{

	final CommentDetailActivity activity;
	
	CommentListCallback(CommentDetailActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onResponse(Object response) {
		JSONObject jsonObject = (JSONObject)response;
		// A missing or non-array "data" also counts as failure, so the loop below never sees a
		// null array.
		if( Integer.MIN_VALUE == jsonObject.optInt("result56") || jsonObject.optJSONArray("data") == null)	{
			Toast.makeText(activity.activityContext, "信息获取失败", Toast.LENGTH_SHORT).show();
		} else {
			JSONArray array = jsonObject.optJSONArray("data");
			long serverTime = jsonObject.optLong("server_time");
			for(int i=0; i<array.length(); i++)	{
				// Each row is converted with the reply's server_time, which is 0 when that key is
				// absent.
				Evaluation evaluation = Evaluation.fromJson(array.optJSONObject(i), serverTime);
				activity.comments.add(evaluation);
			}
			// The list is appended to; a new filter's list replaces the shown one even when empty.
			activity.adapter.setComments(activity.comments);
			activity.adapter.notifyDataSetChanged();
		}
		activity.listView.onRefreshComplete();
	}

}
