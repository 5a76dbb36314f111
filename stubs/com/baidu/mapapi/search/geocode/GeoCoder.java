package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

/**
 * Stand-in for the Baidu search SDK's GeoCoder (the SDK and its map service are not here): a
 * reverse geocode answers NO_ERROR with the coordinate written out as an address
 * ("北纬39.915119 东经116.403963"), delivered to the listener on the main thread.
 */
public class GeoCoder {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		double lat = option.location.latitude;
		double lng = option.location.longitude;
		String address = String.format(Locale.US, "%s%.6f %s%.6f", lat < 0 ? "南纬" : "北纬", Math.abs(lat),
				lng < 0 ? "西经" : "东经", Math.abs(lng));
		mainHandler.post(new ReverseGeoCodeDelivery(this, new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, address)));
		return true;
	}
}
