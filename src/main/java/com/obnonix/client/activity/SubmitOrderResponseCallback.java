/*
 * Handles the submit-order reply for OrderWritePayActivity. On code 0 it copies the form values
 * into the local order and then either closes the screen or starts payment. Code -17 and all other
 * failures re-enable submit and show a toast.
 */
package com.obnonix.client.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;

import org.json.JSONObject;

class SubmitOrderResponseCallback implements ResponseCallback {
	final OrderWritePayActivity activity;
	private final ProgressDialog progressDialog;

	SubmitOrderResponseCallback(OrderWritePayActivity activity,
			ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject jsonObject = (JSONObject) response;

		int status = jsonObject.optInt("code", 10);
		// The dialog is dismissed first, so it closes on every outcome.
		progressDialog.dismiss();
		if (status == 0) {
			Toast.makeText(activity.context, "提交订单成功", Toast.LENGTH_SHORT)
					.show();

			if (activity.order != null) {
				activity.order.orderId = jsonObject.optString("order_id");
				activity.order.payType = activity.payType;
				activity.order.address = activity.etServiceAddress.getText()
						.toString();
				activity.order.contactPhone = activity.etServiceContact.getText()
						.toString();
				// parseInt and valueOf throw if these fields do not hold numbers.
				activity.order.count = Integer
						.parseInt(activity.etTotalCount.getText().toString());
				activity.order.needPayAmount = Double
						.valueOf(activity.tvTotalPrice.getText().toString());
			}
			activity.btnSubmit.setEnabled(true);

			// Pay type "1001", compared ignoring case, closes the screen without paying.
			if (activity.payType.equalsIgnoreCase("1001")) {
				activity.finish();
			} else {
				double needPayAmount = Double.parseDouble(activity.tvTotalPrice
						.getText().toString());
				if (activity.coupon != null) {
					Double totalPrice = Double
							.parseDouble(activity.tvTotalPrice.getText()
									.toString());
					int discount = activity.coupon.optInt("discount");
					// With a total of 50 and a coupon discount of 10, needPayAmount is 40 and
					// payment starts; a discount of 60 gives -10, so the screen just closes.
					needPayAmount = totalPrice - discount;
				}
				if (needPayAmount > 0) {
					activity.pay(null);
				} else {
					activity.finish();
				}
			}

		} else if (status == -17) {
			// As the toast says, code -17 means the chosen time is already booked; submit is
			// re-enabled so the user can try another time.
			Toast.makeText(activity.context, "当前时间已经被预约，请重新选择", Toast.LENGTH_SHORT)
					.show();
			activity.btnSubmit.setEnabled(true);
		} else {
			Toast.makeText(activity.context, "提交失败", Toast.LENGTH_SHORT).show();
			activity.btnSubmit.setEnabled(true);
		}

	}
}
