package com.obnonix.client.net;

import android.content.Context;

/**
 * Third form of ResourceManager.
 */
public class HttpUtil {

	public static void get(Context context, String url, boolean useCache, ResponseCallback callback) {
		ResourceManager.fetchAsync(context, url, useCache, callback);
	}
}
