package com.obnonix.client.util;

import android.content.Context;

/**
 * Second form of AppUtils.dpToPx.
 */
public class DensityUtils {

	public static int dp2px(Context context, float dp) {
		return AppUtils.dpToPx(context, dp);
	}
}
