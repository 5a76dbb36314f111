/*
 * Drives AccountActivity's countdown one second at a time by re-posting message 1 through
 * activity.countdownHandler.
 */
package com.obnonix.client.activity;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
	final AccountActivity activity;

	CountdownHandler(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Starting from 60, a message shows "59s" and re-posts itself; once the count reaches
			// 0, the next message stops the countdown.
			if (activity.countdownSeconds > 0) {
				activity.countdownSeconds -= 1;
				activity.getCodeButton.setText(activity.countdownSeconds + "s");
				activity.countdownHandler.sendEmptyMessageDelayed(1, 1000);
			} else {
				activity.stopCountdown();
			}
			break;
		}
	}
}
