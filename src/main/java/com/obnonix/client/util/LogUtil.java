package com.obnonix.client.util;

/**
 * Second form of Logger.
 */
public class LogUtil {

	public static void log(String tag, String msg) {
		Logger.logInfo(tag, msg);
	}
}
