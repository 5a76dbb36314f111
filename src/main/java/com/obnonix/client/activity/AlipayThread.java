/*
 * Runs the Alipay payment off the UI thread, then posts the raw result string to the activity's
 * handler as a message whose what is 1.
 */
package com.obnonix.client.activity;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.obnonix.client.util.Logger;

class AlipayThread extends Thread {
	final OrderWritePayActivity activity;
	private final String orderInfo;

	AlipayThread(OrderWritePayActivity activity, String orderInfo) {
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		PayTask alipay = new PayTask(activity);
		// pay blocks until the payment flow returns, which is why it runs on this thread.
		String result = alipay.pay(orderInfo);
		Logger.logError("sam", "alipay result:" + result);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		activity.handler.sendMessage(msg);
	}
}
