/*
 * Handler for SendCommentActivity that loads impression tags when it receives a message with what
 * equal to 0.
 */
package com.obnonix.client.activity;

import android.os.Handler;
import android.os.Message;

class SendCommentHandler extends Handler {
	final SendCommentActivity activity;

	SendCommentHandler(SendCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages with any other what value are ignored.
		switch (msg.what) {
		case 0:
			activity.loadImpressionTags();
			break;
		}
	}
}
