/*
 * Turns an incoming push message into a system notification: onMessage parses the JSON carried in
 * the intent's "body" extra, createIntent picks a target activity from the nested custom object's
 * msg_type, and showNotification wraps that intent in a PendingIntent and posts it. A message
 * without a custom object still produces a notification, with a blank intent and empty text.
 */
package com.obnonix.client.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengBaseIntentService;
import com.obnonix.client.R;
import com.obnonix.client.activity.AccountActivity;
import com.obnonix.client.activity.FrameActivity;
import com.obnonix.client.activity.OrderDetailActivity;
import com.obnonix.client.util.Logger;

import org.json.JSONObject;

public class PushIntentService extends UmengBaseIntentService {
	private static final String TAG = PushIntentService.class.getName();

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		try {

			String sbody = intent.getStringExtra("body");

			Logger.logInfo("hao user", "user get message" + sbody);

			// Any exception while parsing ends in the catch below, so that message shows no
			// notification at all.
			JSONObject obody = new JSONObject(sbody);
			JSONObject jobody = obody.optJSONObject("body");
			JSONObject custom = jobody == null ? null : jobody.optJSONObject("custom");
			Intent nIntent = new Intent();
			if (custom != null) {
				nIntent = createIntent(context, custom);
			}
			String desc = custom == null ? "" : custom.optString("desc");

			showNotification(context, nIntent, desc);
		} catch (Exception e) {
			Logger.logError(TAG, e.getMessage());
		}
	}

	public Intent createIntent(Context context, JSONObject jpushmsg) {
		Intent i = new Intent();

		// optInt gives 0 when msg_type is missing or not numeric, which matches no case and leaves
		// the blank Intent i; a missing technician_id likewise becomes 0.
		int msgType = jpushmsg.optInt("msg_type");
		String orderId = jpushmsg.optString("order_id");
		String desc = jpushmsg.optString("desc");
		int technicianId = jpushmsg.optInt("technician_id");

		switch (msgType) {
		case 1:
			// order detail
			i = createOrderDetailIntent(context, orderId);
			break;
		case 2:
			// my account
			i = createAccountIntent(context, technicianId);
			break;
		case 3:
			// new frame
			i = createFrameIntent(context, orderId);
		}

		return i;
	}

	Intent createOrderDetailIntent(Context context, String orderId) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra("order_id", orderId);
		return intent;
	}

	Intent createAccountIntent(Context context, int technicianId) {
		Intent intent = new Intent(context, AccountActivity.class);
		intent.putExtra("technician_id", technicianId);
		return intent;
	}

	Intent createFrameIntent(Context context, String orderId) {
		Intent intent = new Intent(context, FrameActivity.class);
		intent.putExtra("order_id", orderId);
		return intent;
	}

	/**
	 * Posts under notification id 0, so each new push replaces the one before; the PendingIntent,
	 * made with request code 0 and FLAG_UPDATE_CURRENT, also has its extras overwritten by the
	 * newest message's intent.
	 */
	private void showNotification(Context context, Intent intent, String desc) {
		/**
		 * PendingIntent 对象作为参数传递给了 Notification.setLatestEventInfo 方法。
		 * PendingIntent 在这里指的是由 Notification 启动的目标组件
		 */
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification n = new Notification(R.drawable.icon, null,
				System.currentTimeMillis());

		// Auto-cancel removes the notification once it is tapped; DEFAULT_ALL adds the default
		// sound, vibration and lights.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.defaults = Notification.DEFAULT_ALL;

		n.setLatestEventInfo(context, context.getString(R.string.app_name),
				desc, pi);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(0, n);
	}
}
