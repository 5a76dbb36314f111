/*
 * Handles the apply button on TechnicianApplyActivity. It opens the separate technician app when
 * that package is installed, and otherwise calls startUpdate with applyUrl.
 */
package com.obnonix.client.activity;

import android.view.View;

class TechnicianApplyClickListener implements View.OnClickListener {
	final TechnicianApplyActivity activity;

	TechnicianApplyClickListener(TechnicianApplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Checks for the fixed package name that launchTechnicianApp is expected to open.
		boolean installed = activity.isPackageInstalled("com.obnonix.technician");

		if (installed) {
			activity.launchTechnicianApp();
		} else {
			activity.startUpdate(activity.applyUrl);
		}
	}

}
