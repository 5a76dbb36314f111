package com.obnonix.client.common;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.obnonix.client.activity.LocationHelper;

/**
 * The Application: keeps the app context, the screen size and the server's clock for the code's
 * static reads, and sets up the location helper.
 */
public class ApplicationLin extends Application {

	/** the Alipay signing key, decrypted from the home reply's private_key */
	public static String encodedKey;

	/** true while UpdateService downloads */
	public static boolean updateDownloading;

	/** true while a forced update is pending */
	public static boolean forceUpdatePending;

	/**
	 * Filled in onCreate; null and zero until it has run.
	 */
	private static Context appContext;
	private static int screenWidth;
	private static int screenHeight;

	/** ms the server's clock is ahead of this device's, the largest seen */
	private static long timeOffset;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		LocationHelper.getInstance(this).init(this);
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	/** now in ms, by the server's clock when it is ahead */
	public static long getCurrentTimestamp() {
		// Never earlier than the device clock, since timeOffset is never negative.
		return System.currentTimeMillis() + timeOffset;
	}

	/** serverTime: the server's clock in seconds, as replies carry it in server_time */
	public static void updateMaxTimestamp(long serverTime) {
		// The offset starts at 0 and only grows, so a server behind the device changes nothing.
		// Example: server_time 1000 at device time 999000 ms gives an offset of 1000 ms.
		timeOffset = Math.max(timeOffset, serverTime * 1000L - System.currentTimeMillis());
	}
}
