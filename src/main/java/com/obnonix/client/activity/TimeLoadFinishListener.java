/*
 * When the time chooser reports that its load has finished, logs the event and hides the default
 * loading indicator on that activity.
 */
package com.obnonix.client.activity;

import com.obnonix.client.util.Logger;
import com.obnonix.client.util.UiHelper;

class TimeLoadFinishListener implements TimeChooseActivity.OnLoadFinishListener	{

	final TimeChooseActivity activity;
	
	TimeLoadFinishListener(TimeChooseActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onLoadFinished() {
		Logger.logInfo("sky", "on time load finish");
		UiHelper.hideDefaultLoading(activity);
	}

}
