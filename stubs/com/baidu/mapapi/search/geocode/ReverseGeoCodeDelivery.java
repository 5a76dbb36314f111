package com.baidu.mapapi.search.geocode;

/**
 * Part of the Baidu GeoCoder stand-in: hands a reverse geocoding result to the geocoder's
 * listener on the main thread.
 */
class ReverseGeoCodeDelivery implements Runnable {
	final GeoCoder geoCoder;
	private final ReverseGeoCodeResult result;

	ReverseGeoCodeDelivery(GeoCoder geoCoder, ReverseGeoCodeResult result) {
		this.geoCoder = geoCoder;
		this.result = result;
	}

	@Override
	public void run() {
		geoCoder.listener.onGetReverseGeoCodeResult(result);
	}
}
