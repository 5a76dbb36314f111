/*
 * Thin wrappers around android.util.Log that print only while the static enabled flag is true.
 * Each line is prefixed with the calling thread's name and a short seconds stamp.
 */
package com.obnonix.client.util;

import android.util.Log;

public class Logger {
	// 日志开关
	public static boolean enabled = false;
	
	private static String tag = "56_video";

	public static void logInfo(String tag, String msg) {
		logWithLevel(tag, msg, Log.INFO);
	}
	
	public static void logError(String tag, String msg) {
		logWithLevel(tag, msg, Log.ERROR);
	}

	public static void logDebug(String tag, String msg) {
		logWithLevel(tag, msg, Log.DEBUG);
	}

	public static void logWithLevel(String tag, String msg, int level) {
		if (enabled) {
			// Epoch seconds modulo 1000, so the stamp cycles through 0..999 and only orders nearby
			// lines.
			long mills = System.currentTimeMillis() / 1000L % 1000L;
			Log.println(level, tag, "[" + Thread.currentThread().getName() + "] @" + mills + " " + msg);
		}
	}
}
