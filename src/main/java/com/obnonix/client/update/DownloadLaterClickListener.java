/*
 * Closes the update dialog and stores the current time in milliseconds as download_cancel_time.
 * needUpdate reads that value to skip automatic prompts for a week.
 */
package com.obnonix.client.update;

import android.content.Context;
import android.content.DialogInterface;

import com.obnonix.client.util.PrefUtil;

class DownloadLaterClickListener implements DialogInterface.OnClickListener {
	private final Context context;

	DownloadLaterClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		PrefUtil.putString(
				context,
				"download_cancel_time",
				String.valueOf(System.currentTimeMillis()));
	}
}
