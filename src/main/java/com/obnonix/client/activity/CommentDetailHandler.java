/*
 * Turns message code 0 into a push status refresh on the comment screen; other codes pass only to
 * the base handler.
 */
package com.obnonix.client.activity;

import android.os.Handler;
import android.os.Message;

class CommentDetailHandler extends Handler 	{

	final CommentDetailActivity activity;

	CommentDetailHandler(CommentDetailActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what)	{
			case 0:
				activity.showPushStatus();
				break;
		}
		super.handleMessage(msg);
	}
	
}
