package com.obnonix.client.update;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version name and code of the installed app. The code is numbered like the server's app_version
 * with the dots removed, so version 1.2.3 has code 123.
 */
public class AppVersion {

	/**
	 * Returns "" when the package lookup fails.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
