/*
 * Receives the Alipay result posted as message 1 and shows a success or failure toast. It then
 * closes OrderWritePayActivity and records payStatus as 1 for success or 2 for failure.
 */
package com.obnonix.client.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.pay.Result;
import com.obnonix.client.util.Logger;

class PayResultHandler extends Handler {
	final OrderWritePayActivity activity;

	PayResultHandler(OrderWritePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The result is parsed before the switch, so every message is expected to carry a String
		// in obj.
		Result result = new Result((String) msg.obj);
		Logger.logInfo("alex", "alex pay result:" + result.toString());
		switch (msg.what) {
		case 1:
			String resultInfo = result.toString();
			// Success needs both success="true" and "9000" to appear in the result text.
			if (resultInfo.contains("success=\"true\"")
					&& resultInfo.contains("9000")) {
				Toast.makeText(activity.context, "支付成功", Toast.LENGTH_SHORT)
						.show();
				activity.finish();
				activity.payStatus = 1;
			} else {
				Toast.makeText(activity.context, "支付失败", Toast.LENGTH_SHORT)
						.show();
				activity.finish();
				activity.payStatus = 2;
			}
			break;
		}
	}
}
