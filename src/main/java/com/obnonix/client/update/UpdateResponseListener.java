/*
 * Handles the reply to an update check. It first runs the check callback and sets the checked
 * flag. Then, for a reply that parses as JSON, it asks needUpdate and shows either the update
 * dialog or, for a manual check, the no-update dialog.
 */
package com.obnonix.client.update;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.util.Logger;
import com.obnonix.client.util.UiHelper;

class UpdateResponseListener implements ResponseCallback {
	private final UpdateManager.UpdateCheckCallback callback;
	private final Context context;
	private final boolean manual;
	private final UpdateManager.UpdateCancelCallback cancelCallback;

	UpdateResponseListener(UpdateManager.UpdateCheckCallback callback, Context context, boolean manual, UpdateManager.UpdateCancelCallback cancelCallback) {
		this.callback = callback;
		this.context = context;
		this.manual = manual;
		this.cancelCallback = cancelCallback;
	}

	@Override
	public void onResponse(Object result) {
		Logger.logInfo("UpdateManager", "result:" + result);
		// onCheck runs for every reply, null or not, before any decision about updating.
		callback.onCheck();
		UpdateManager.checked = true;
		if (result == null) {
			Logger.logInfo("UpdateManager", "network result null");
		} else {
			JSONObject resultObj = null;
			try {
				// This parse only confirms that the reply is JSON text. A reply that fails it ends
				// the handling after the stack trace is printed.
				resultObj = new JSONObject(result.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (resultObj != null) {
				JSONObject appInfo = (JSONObject) result;
				boolean ret = UpdateManager.needUpdate(context, appInfo, manual);
				if ((appInfo == null || !ret) && manual) {// 当前最新版本
					UiHelper.showNoUpdateDialog(context);
				} else if (ret) {// 需要更新
					Logger.logInfo("UpdateManager", "needUpdate");
					UpdateManager.showUpdateDialog(context, appInfo, cancelCallback);
				}
			}
		}
	}
}
