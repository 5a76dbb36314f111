/*
 * Downloads an APK in the background and hands it to the system installer, showing progress in a
 * notification. onStart accepts only intents with action "apk_update" and stores the optional file
 * name and title; startDownload then launches DownloadTask if an "apk_url" extra exists. The task
 * streams the file into the app's files directory and publishes whole-percent progress, which
 * updateProgress writes into the notification. On completion it either opens the installer or
 * shows a failure and calls AppUtils.deleteApkCache, then stops the service. All notifications
 * share id 0, so progress, completion and failure replace one another.
 */
package com.obnonix.client.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.obnonix.client.R;
import com.obnonix.client.common.ApplicationLin;
import com.obnonix.client.util.AppUtils;
import com.obnonix.client.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class UpdateService extends Service {
	/**
	 * Raw AsyncTask: execute and publishProgress receive a String[] and an Integer[] directly as
	 * their varargs arrays, which is why the casts in doInBackground and onProgressUpdate hold.
	 */
	private class DownloadTask extends AsyncTask {
		@Override
		protected Object doInBackground(final Object... params) {
			return download((String[]) params);
		}

		@Override
		protected void onPostExecute(final Object result) {
			onDownloadFinished((String) result);
		}

		@Override
		protected void onProgressUpdate(final Object... values) {
			onDownloadProgress((Integer[]) values);
		}

		protected String download(final String... params) {
			// These ApplicationLin flags are cleared in the finally block whether the download
			// succeeds or fails.
			ApplicationLin.updateDownloading = true;
			URL url = null;
			URLConnection conn = null;
			FileOutputStream fos = null;
			BufferedInputStream bis = null;
			final String savePath;
			byte[] buffer = null;
			int len = 0;
			int total = 0;
			progress = 0;

			try {
				url = new URL(params[0]);
				conn = url.openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				bis = new BufferedInputStream(conn.getInputStream());
				final int contentLength = conn.getContentLength();

				// A blank or missing apk_file_name falls back to the package name plus ".apk";
				// installApk later rebuilds the same path under getFilesDir().
				if (apkFileName != null && apkFileName.trim().length() != 0) {
					savePath = apkFileName;
				} else {
					savePath = appContext.getPackageName() + ".apk";
				}
				Logger.logInfo(LOG_TAG, "savePath:" + savePath);
				// openFileOutput writes into the app's files directory; world-readable mode lets
				// the separate installer process read the file.
				fos = appContext.openFileOutput(savePath, Context.MODE_WORLD_READABLE);

				buffer = new byte[32768];
				// Reading stops at end of stream or once cancelled is set.
				while ((len = bis.read(buffer)) > 0 && !cancelled) {
					fos.write(buffer, 0, len);
					total += len;
					// Progress is published only when it rises by at least one point. With
					// contentLength 2,000,000 and total 65,536 the value is 3, and it is published
					// if progress is still 0 to 2. If no length is sent, getContentLength is -1,
					// curProgress is negative, and nothing is published.
					final int curProgress = (int) (total * 100.0F / contentLength);
					if ((curProgress - progress) >= 1) {
						progress = curProgress;
						publishProgress(new Integer[] { progress });
					}
				}
				bis.close();
				fos.close();
				return savePath;
			} catch (Exception e) {
				Logger.logInfo("test", "download exception:" + e.toString());
				try {
					if (bis != null) {
						bis.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} finally {
				ApplicationLin.forceUpdatePending = false;
				ApplicationLin.updateDownloading = false;
			}
			return null;
		}

		/**
		 * Runs on the main thread with the result of download: a path means success and null means
		 * failure. The service stops itself in both cases.
		 */
		protected void onDownloadFinished(final String savePath) {
			super.onPostExecute(savePath);
			if (savePath != null) {
				showDownloadComplete();
				installApk(savePath);
			} else {
				showDownloadFailure();
				AppUtils.deleteApkCache(appContext);
			}
			stopSelf();
		}

		protected void onDownloadProgress(final Integer... progresses) {
			super.onProgressUpdate(progresses);
			updateProgress(progresses[0]);
		}

	}

	public static boolean isDownloading = false;
	private static final String LOG_TAG = "UpdateService";

	private boolean cancelled = false;
	private int progress = 0;
	private Context appContext = null;
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	private String apkFileName = null;
	private String notificationTitle = null;

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		notification = new Notification(android.R.drawable.stat_sys_download, appContext.getText(R.string.download_ing),
				System.currentTimeMillis());
	}

	@Override
	public void onStart(final Intent intent, final int startId) {
		super.onStart(intent, startId);
		// Null intents and intents with any other action are ignored.
		if (intent != null && intent.getAction() != null && intent.getAction().equals("apk_update")) {
			apkFileName = intent.getStringExtra("apk_file_name");
			notificationTitle = intent.getStringExtra("notification_title");
			startDownload(intent);
		}
	}

	/**
	 * Replaces the notification field with one that uses a custom layout. updateProgress later
	 * edits this same contentView, so this must run before any progress is published, which
	 * startDownload ensures. The bar stays indeterminate until the first update.
	 */
	private void showDownloadNotification() {
		RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notification_downloading);
		if (notificationTitle != null && notificationTitle.trim().length() != 0) {
			rv.setTextViewText(R.id.txtName, notificationTitle);
		} else {
			rv.setTextViewText(R.id.txtName, appContext.getText(R.string.app_name));
		}
		rv.setImageViewResource(R.id.imgIcon, android.R.drawable.stat_sys_download);
		rv.setProgressBar(R.id.barProgress, 100, 0, true);
		rv.setTextViewText(R.id.txtProgress, "0%");

		notification = new Notification(android.R.drawable.stat_sys_download, appContext.getText(R.string.download_ing),
				System.currentTimeMillis());

		notification.icon = android.R.drawable.stat_sys_download;
		// FLAG_NO_CLEAR keeps the user from dismissing the notification while the download runs.
		notification.flags = Notification.FLAG_NO_CLEAR;

		Intent intent = new Intent(this, this.getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);

		notification.contentView = rv;
		notification.contentIntent = pi;

		notificationManager.notify(0, notification);
	}

	private void startDownload(final Intent intent) {
		final String apkUrl = intent.getStringExtra("apk_url");
		if (apkUrl != null) {
			isDownloading = true;
			showDownloadNotification();
			final DownloadTask dt = new DownloadTask();
			dt.execute(new String[] { apkUrl });
		}
	}

	private void updateProgress(final int progress) {
		final RemoteViews rv = notification.contentView;
		rv.setProgressBar(R.id.barProgress, 100, progress, false);
		rv.setTextViewText(R.id.txtProgress, progress + "%");
		notificationManager.notify(0, notification);
	}

	/**
	 * The completion and failure notifications reuse id 0, replacing the progress notification,
	 * and both reset isDownloading.
	 */
	private void showDownloadComplete() {
		final Intent intent = new Intent();
		final PendingIntent pi = PendingIntent.getService(this, 0, intent, 0);
		final Notification notification = new Notification(R.drawable.stat_sys_install_complete, appContext.getString(R.string.download_complete), System.currentTimeMillis());
		notification.setLatestEventInfo(this, appContext.getString(R.string.app_name), appContext.getString(R.string.download_complete), pi);
		notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(0, notification);
		isDownloading = false;
	}

	private void showDownloadFailure() {
		final Intent intent = new Intent();
		final PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
		final Notification notification = new Notification(android.R.drawable.stat_sys_warning, appContext.getString(R.string.download_update_failure), System.currentTimeMillis());
		notification.setLatestEventInfo(this, appContext.getString(R.string.app_name), appContext.getString(R.string.download_update_failure), pi);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(0, notification);
		isDownloading = false;
	}

	private void installApk(final String apkFileName) {
		final Intent intent = new Intent("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(new File(appContext.getFilesDir().getPath() + "/" + apkFileName)), "application/vnd.android.package-archive");
		Logger.logInfo(LOG_TAG, "final path:" + new File(appContext.getFilesDir().getPath() + "/" + apkFileName).getAbsolutePath());
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
		// context rather than from an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

}
