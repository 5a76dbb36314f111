/*
 * Handles the reply to an order update on OrderWritePayActivity. It closes the progress dialog and
 * enables the submit button again. On success it either finishes the screen or continues to
 * payment, depending on the activity's payType.
 */
package com.obnonix.client.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.util.Logger;

import org.json.JSONObject;

class OrderEditCallback implements ResponseCallback {
	final OrderWritePayActivity activity;
	private final ProgressDialog progressDialog;

	OrderEditCallback(OrderWritePayActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onResponse(Object response) {
		Logger.logInfo("sky", "update order result:" + response);

		// Shows the full raw reply as a long toast before the code is examined.
		Toast.makeText(activity.context, response.toString(), Toast.LENGTH_LONG).show();
		JSONObject json = (JSONObject) response;
		// The default of 10 makes a missing or non-numeric code count as failure rather than as 0.
		int code = json.optInt("code", 10);

		// Dismissed before branching, so the dialog closes on success and on failure.
		progressDialog.dismiss();

		if (code == 0) {// succeed
			activity.btnSubmit.setEnabled(true);

			// A payType equal to "1001", ignoring case, ends the flow with a toast and finish;
			// every other payType goes on to activity.pay(null).
			if (activity.payType.equalsIgnoreCase("1001")) {
				Toast.makeText(activity.context, "\u63d0\u4ea4\u8ba2\u5355\u6210\u529f", Toast.LENGTH_SHORT).show();
				activity.finish();
			} else {
				activity.pay(null);
			}
		} else {
			activity.btnSubmit.setEnabled(true);
		}
	}

}
