/*
 * Forwards the bottom bar's item-changed event to the frame activity, passing the item index
 * unchanged to selectTab.
 */
package com.obnonix.client.activity;

import com.obnonix.client.view.BottomBar;

class BottomBarTabListener implements BottomBar.OnItemChangedListener 	{

	final FrameActivity activity;
	
	BottomBarTabListener(FrameActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onItemChanged(int item) {
		activity.selectTab(item);
	}

}
