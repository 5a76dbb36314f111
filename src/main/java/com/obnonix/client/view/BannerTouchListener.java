/*
 * Pauses banner auto-scroll while a finger is down or moving on the pager, and restarts the tick
 * for any other action, such as a lift or a cancel. It returns false so the pager still receives
 * and handles every touch.
 */
package com.obnonix.client.view;

import android.view.MotionEvent;
import android.view.View;

class BannerTouchListener implements View.OnTouchListener {
	
	final HomeView homeView;
	
	BannerTouchListener(HomeView homeView) {
		this.homeView = homeView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		switch ( e.getAction() ) { 
		case MotionEvent.ACTION_DOWN :
		case MotionEvent.ACTION_MOVE :
			homeView.autoScrollHandler.removeMessages(HomeView.AUTO_SCROLL_MESSAGE_KEY);
			homeView.autoScrollEnabled = false;
			break;
		default:
			homeView.autoScrollEnabled = true;
			homeView.autoScrollHandler.sendEmptyMessageDelayed(HomeView.AUTO_SCROLL_MESSAGE_KEY, HomeView.AUTO_SCROLL_INTERVAL);
		}
		return false;
	}
	
}
