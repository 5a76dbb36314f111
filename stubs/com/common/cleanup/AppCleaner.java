package com.common.cleanup;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;

/**
 * Stand-in for the app's missing cleanup helper (not served): hands on to AQuery, cancelling its
 * pending requests and emptying its bitmap cache.
 */
public class AppCleaner {

	public static void clear() {
		AjaxCallback.cancel();
		BitmapAjaxCallback.clearCache();
	}
}
