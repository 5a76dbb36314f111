/*
 * Handles the update dialog's download button by starting UpdateService with the action apk_update
 * and the package URL from the server reply.
 */
package com.obnonix.client.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obnonix.client.service.UpdateService;

import org.json.JSONObject;

class DownloadClickListener implements DialogInterface.OnClickListener {
	private final JSONObject appInfo;
	private final Context context;
	private final int updateLevel;
	private final UpdateManager.UpdateCancelCallback cancelCallback;

	DownloadClickListener(JSONObject appInfo, Context context, int updateLevel,
			UpdateManager.UpdateCancelCallback cancelCallback) {
		this.appInfo = appInfo;
		this.context = context;
		this.updateLevel = updateLevel;
		this.cancelCallback = cancelCallback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A missing app_path yields an empty string, which is passed on unchanged in the apk_url
		// extra.
		String url = appInfo.optString("app_path");
		Intent updateIntent = new Intent("apk_update");
		updateIntent.setClass(context, UpdateService.class);
		updateIntent.putExtra("apk_url", url);
		context.startService(updateIntent);

		// 强制更新时通知取消回调
		if (updateLevel == 2) {
			cancelCallback.onCancel();
		}
	}
}
