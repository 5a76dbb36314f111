/*
 * Handles the server reply to posting a comment. On code "0" it closes SendCommentActivity;
 * otherwise it shows a toast and leaves the screen open.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;

import org.json.JSONObject;

class CommentResultCallback implements ResponseCallback {
	final SendCommentActivity activity;

	CommentResultCallback(SendCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject) response;
		if ("0".equals(json.optString("code"))) {
			Toast.makeText(activity.context, "\u8bc4\u8bba\u6210\u529f", Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			Toast.makeText(activity.context, "\u8bc4\u8bba\u5931\u8d25", Toast.LENGTH_SHORT).show();
			// Enables submitButton again so the user can resend after a failed post.
			activity.submitButton.setEnabled(true);
		}
	}

}
