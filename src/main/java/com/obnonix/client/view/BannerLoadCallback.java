/*
 * Handles the banner list reply. It parses the reply into HomeView.banners, builds one image view
 * per banner, installs them in the pager with matching dots, and then starts the auto-scroll tick.
 * On a failed reply it only shows a toast, leaving the placeholder page from loadRecommend in
 * place.
 */
package com.obnonix.client.view;

import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.obnonix.client.R;
import com.obnonix.client.adapter.BannerPagerAdapter;
import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.update.Banner;
import com.obnonix.client.util.BannerParser;

import org.json.JSONObject;

class BannerLoadCallback implements ResponseCallback {

	final HomeView homeView ;
	
	BannerLoadCallback(HomeView homeView) {
		this.homeView = homeView;
	}
	
	@Override
	public void onResponse(Object response) {
		JSONObject result = (JSONObject)response;
		// A failed request (Integer.MIN_VALUE result) or a reply without the banners array, such as
		// the server's error reply, is a failure.
		if( Integer.MIN_VALUE ==  result.optInt("result56") || result.optJSONArray("data") == null ){
			Toast.makeText(homeView.context, "信息获取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		homeView. banners = BannerParser.parse(result);
		// Clearing drops the placeholder image added by loadRecommend, so the pager holds only the
		// parsed banners.
		homeView.bannerViews.clear();
		for ( int i = 0; i < homeView.banners.size(); i++) {
			ImageView imageView = new ImageView( homeView.context );
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			final Banner banner = homeView.banners.get(i);
			// AQuery loads the image with memory and file caching and no target width, showing
			// default_big as the fallback.
			new AQuery(imageView).image(banner.image, true, true, 0, R.drawable.default_big);
			// Only banners with action 1 respond to taps; the others are plain images.
			if (banner.action == 1) {
				imageView.setClickable(true);
				imageView.setOnClickListener( new BannerClickListener(this, banner));
			}
			homeView.bannerViews.add( imageView );
		}
		homeView.bannerPager.setAdapter( new BannerPagerAdapter( homeView.context, homeView.bannerViews ) );
		homeView.initDots();
		// With one banner the pager stays at page 0. Otherwise it starts at page 100000, the same
		// base that updateDots subtracts when mapping a page to a dot, so page 100000 lights dot
		// 0.
		if(  homeView.bannerViews.size() <= 1 ){
			homeView.bannerPager.setCurrentItem(0);
		}
		else
			homeView.bannerPager.setCurrentItem(100000);
		homeView.dataLoaded = true;
		homeView.onDataLoaded();
		// Posts the first auto-scroll tick; from then on AutoScrollHandler re-posts it.
		homeView.autoScrollHandler.sendEmptyMessageDelayed(HomeView.AUTO_SCROLL_MESSAGE_KEY, HomeView.AUTO_SCROLL_INTERVAL );
	}
	
}
