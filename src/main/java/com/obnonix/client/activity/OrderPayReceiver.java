/*
 * Receives "order_pay" broadcasts for TechnicianDetailActivity. It stores the order carried in the
 * intent, then either sends the user to log in or starts payment for that order. The login screen
 * is started for a result, and LoginCallback saves the uid that this check reads.
 */
package com.obnonix.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnonix.client.update.Order;
import com.obnonix.client.util.AppUtils;
import com.obnonix.client.util.PrefUtil;

class OrderPayReceiver extends BroadcastReceiver {
	final TechnicianDetailActivity activity;

	OrderPayReceiver(TechnicianDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The action is compared ignoring case, and a null action is ignored.
		if (action != null && action.equalsIgnoreCase("order_pay")) {
			// The order is stored before the login check so it is still on the activity when the
			// login result comes back.
			activity.order = (Order) intent.getSerializableExtra("order");

			String uid = PrefUtil.getString(activity, "uid");
			// An empty stored uid means no saved login, so AccountActivity is started with request
			// code 100 in place of payment.
			if ("".equals(uid)) {
				Intent in = new Intent(activity, AccountActivity.class);
				activity.startActivityForResult(in, 100);
			} else {

				AppUtils.startOrderPay(activity.context, activity.order, activity.categoryId, activity.technicianId);
			}
		}
	}

}
