/*
 * Drives banner auto-scroll. Each tick advances the banner pager one page and re-posts itself
 * after AUTO_SCROLL_INTERVAL, so scrolling continues until banners are missing or
 * HomeView.autoScrollEnabled is cleared by a touch or a pause.
 */
package com.obnonix.client.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

class AutoScrollHandler extends Handler {
	
	final HomeView homeView;
	
	AutoScrollHandler(HomeView homeView) {
		this.homeView = homeView ;
	}
	
	@Override
	@SuppressLint("NewApi")
	public void handleMessage(Message msg) {
		if ( msg.what == HomeView.AUTO_SCROLL_MESSAGE_KEY ) {
			// With no banners yet, or with auto-scroll paused, the tick is dropped without
			// re-posting, which ends the loop until something posts again.
			if (homeView.banners != null && homeView.banners.size() > 0 && homeView.autoScrollEnabled) {
				homeView.bannerPosition += 1;
				homeView.bannerPager.setCurrentItem( homeView.bannerPosition );
				// Clearing pending ticks before posting leaves one tick queued; otherwise a tick
				// posted elsewhere would run alongside this one and the pager would advance twice
				// per interval.
				homeView.autoScrollHandler.removeMessages(HomeView.AUTO_SCROLL_MESSAGE_KEY);
				homeView.autoScrollHandler.sendEmptyMessageDelayed(HomeView.AUTO_SCROLL_MESSAGE_KEY, HomeView.AUTO_SCROLL_INTERVAL);
			}
		}
	}
	
}
