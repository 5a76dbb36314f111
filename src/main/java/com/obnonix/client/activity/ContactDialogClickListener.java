/*
 * Runs when any button of the contact dialog on the technician detail screen is pressed. It
 * records an analytics event and then dials the technician's phone number.
 */
package com.obnonix.client.activity;

import android.content.DialogInterface;

import com.obnonix.client.util.AppUtils;

class ContactDialogClickListener implements DialogInterface.OnClickListener {
	final TechnicianDetailActivity activity;

	ContactDialogClickListener(TechnicianDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The `which` argument is never read, so every dialog button logs this event and reaches
		// the dial step.
		com.umeng.analytics.MobclickAgent.onEvent(activity.context, "contact_technician");
		// Both null and an empty string skip dialing, so the analytics event can be logged even
		// when no call follows.
		if (activity.technician.telephone != null && !"".equals(activity.technician.telephone)) {
			AppUtils.dial(activity.context, activity.technician.telephone);
		}
	}

}
