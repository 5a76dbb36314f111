/*
 * Checks the server for a newer app version and shows the update dialog when one is due.
 * checkUpdate and checkUpdateManually both fetch the check URL through ResourceManager with an
 * UpdateResponseListener. That listener calls needUpdate on the reply and then showUpdateDialog.
 * The manual flag makes needUpdate ignore the one-week snooze left by DownloadLaterClickListener,
 * and makes the listener report when no update is needed.
 */
package com.obnonix.client.update;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.obnonix.client.R;
import com.obnonix.client.common.ApplicationLin;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.service.UpdateService;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.AppUtils;
import com.obnonix.client.util.Logger;
import com.obnonix.client.util.PrefUtil;

import org.json.JSONObject;

/**
 * 版本更新管理类
 * 
 */
public class UpdateManager {
	/**
	 * Set to true by UpdateResponseListener as soon as any reply arrives, including a null one.
	 */
	public static boolean checked = false;

	public interface UpdateCancelCallback {
		void onCancel();
	}

	public interface UpdateCheckCallback {
		public void onCheck();
	}

	/**
	 * 更新检查
	 * 
	 * @param context
	 */
	public static void checkUpdate(Context context, UpdateCancelCallback cancelCallback, UpdateCheckCallback callback) {
		checkUpdateInternal(context, false, cancelCallback, callback);
	}

	public static void checkUpdateManually(Context context, UpdateCancelCallback cancelCallback, UpdateCheckCallback callback) {
		checkUpdateInternal(context, true, cancelCallback, callback);
	}

	/**
	 * Returns before the reply arrives; all later work, including both callbacks, happens in the
	 * response listener.
	 */
	public static void checkUpdateInternal(Context context, boolean manual, UpdateCancelCallback cancelCallback, UpdateCheckCallback callback) {
		String url = ApiUrls.getCheckUpdateUrl(context);
		Logger.logInfo("hao tag", "hao tag checkupdate:" + url);
		ResourceManager.fetch(context, url, false, new UpdateResponseListener(callback, context, manual, cancelCallback));
	}

	/**
	 * Returns true only when the server version is newer and the update level is 1 or 2. The
	 * versions are compared part by part, so "1.0.10" is newer than "1.0.9"; a reply without a
	 * numeric version (a failed check) needs no update.
	 */
	static boolean needUpdate(Context context, JSONObject appInfo, boolean manual) {
		Logger.logInfo("UpdateManager", "check need update?");
		if (appInfo != null) {
			// No new prompt is shown while UpdateService reports a download already running.
			if (UpdateService.isDownloading) {
				Logger.logInfo("UpdateManager", "already updating");
				return false;
			}
			String[] current = AppVersion.getVersionName(context).split("\\.");
			// 服务器最新版本号
			String version = appInfo.optString("app_version");
			if (!version.matches("\\d+(\\.\\d+)*")) {
				return false;
			}
			String[] newest = version.split("\\.");
			int newer = 0;
			// Missing parts count as 0, so a server version of 2.1 against an installed 2.1.0
			// compares equal and needs no update.
			for (int i = 0; newer == 0 && i < Math.max(newest.length, current.length); i++) {
				newer = Integer.compare(i < newest.length ? Integer.parseInt(newest[i]) : 0,
						i < current.length ? Integer.parseInt(current[i]) : 0);
			}
			// Stored with the dots removed, so 1.2.3 becomes 123. This happens whether or not the
			// server version is newer.
			PrefUtil.putString("setting", context, "update_version", version.replace(".", ""));
			if (newer > 0) {
				int updateLevel = getUpdateLevel(appInfo);
				if (updateLevel == 2) {
					// 是否需要强制更新
					Logger.logInfo("UpdateManager", "update force");
					// Level 2 sets the forced-update flag and skips the snooze check; level 1
					// clears the flag.
					ApplicationLin.forceUpdatePending = true;
					return true;
				} else if (updateLevel == 1) {
					Logger.logInfo("UpdateManager", "update normal");
					ApplicationLin.forceUpdatePending = false;

					if (manual) {
						return true;
					} else {
						// 判断是否存在已经取消下载的记录:有的话，一周内暂不进行如下提醒
						String lastTimeValue = PrefUtil.getString(context, "download_cancel_time");
						if (lastTimeValue == null || lastTimeValue.equals("")) {
							return true;
						} else {
							// 604800000 ms is seven days, so after a later tap the automatic check
							// stays silent until a full week has passed.
							long lastTime = Long.valueOf(lastTimeValue);
							long currentTime = System.currentTimeMillis();
							Logger.logInfo("UpdateManager", "last time:" + lastTime + " currentTime:" + currentTime);
							if (currentTime > lastTime + 604800000L) {
								return true;
							}
						}
					}
				}
			} else {
				Logger.logInfo("UpdateManager", "server version is older");
			}
		}
		return false;
	}

	private static int getUpdateLevel(JSONObject appInfo) {
		return appInfo.optInt("update_level");
	}

	/**
	 * 显示版本更新提示框
	 * 
	 * @param context
	 */
	static void showUpdateDialog(Context context, final JSONObject appInfo, final UpdateCancelCallback cb) {
		final int updateLevel = getUpdateLevel(appInfo);
		String description = appInfo.optString("update_desc");
		// A missing or empty update_desc falls back to the update_confirm string.
		if (TextUtils.isEmpty(description)) {
			description = context.getResources().getString(R.string.update_confirm);
		}
		Logger.logDebug("sky", "description: " + description);
		String msg = AppUtils.toHalfWidth(description);
		msg = msg.replace("\\n", "\n");// 该字符串中包含两个字符:‘\’ 和‘n’

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.warning);
		// Outside taps cannot close the dialog, and for levels other than 1 the key listeners set
		// below take over Back.
		builder.setCancelable(false);
		builder.setMessage(msg);

		builder.setPositiveButton(R.string.download_now, new DownloadClickListener(appInfo, context, updateLevel, cb));
		// 如果是强制更新，取消按钮不可见
		if (updateLevel == 1) {
			builder.setNegativeButton(R.string.download_later, new DownloadLaterClickListener(context));
		} else {
			builder.setOnKeyListener(new BackKeyListener(cb));
			builder.setOnKeyListener(new IgnoreBackKeyListener());
		}
		builder.show();
	}

}
