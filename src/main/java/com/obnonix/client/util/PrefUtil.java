package com.obnonix.client.util;

import android.content.Context;

/**
 * SharedPreferences by file; the forms without a file use "userinfo", the file logout clears.
 * A missing value reads as "".
 */
public class PrefUtil {

	static final String USER_FILE = "userinfo";

	public static String getString(String file, Context context, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public static String getString(Context context, String key) {
		return getString(USER_FILE, context, key);
	}

	public static void putString(String file, Context context, String key, String value) {
		// commit() writes before returning, so the caller blocks on disk. The result is not
		// checked.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void putString(Context context, String key, String value) {
		putString(USER_FILE, context, key, value);
	}

	public static void clear(String file, Context context) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** whether the device id was bound (BindUniqidCallback) */
	public static boolean isUploaded(Context context) {
		// This flag lives in the "setting" file, so clearing "userinfo" at logout keeps it.
		return "true".equals(getString("setting", context, "bind_uniqid"));
	}

	public static boolean isUserLoggedIn(Context context) {
		// A user counts as logged in exactly when a non-empty uid is stored.
		return !"".equals(getString(context, "uid"));
	}
}
