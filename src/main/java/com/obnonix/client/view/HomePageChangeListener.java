/*
 * Keeps HomeView in step with the banner pager. When a page is selected it moves the dot highlight
 * and records the page in bannerPosition, from which AutoScrollHandler advances. With one banner
 * or none it snaps back to page 0.
 */
package com.obnonix.client.view;

import android.support.v4.view.ViewPager;

class HomePageChangeListener implements ViewPager.OnPageChangeListener {

	final HomeView homeView;
	
	 HomePageChangeListener(HomeView homeView) {
		this.homeView = homeView;
	}

	@Override
	public void onPageSelected(int position) {
		// Banners stay null until BannerLoadCallback parses a reply, so selections of the
		// placeholder page are ignored.
		if ( homeView. banners != null ) {
			if( homeView.banners.size() <= 1 ) {
				homeView. bannerPager.setCurrentItem(0);
			} else {
				homeView.updateDots( position );
				homeView.bannerPosition = position ;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	
}
