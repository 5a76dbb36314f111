/*
 * Gets one location fix and its street address through the Baidu location and geocoding SDKs and
 * publishes both in AppConstants. A single shared instance is used, and init must run before start
 * because init creates the GeoCoder and LocationClient and registers the listeners. After start,
 * the first fix stops the client, stores latitude and longitude, and asks for a reverse geocode. A
 * successful geocode result sets address and AppConstants.locationAddress.
 */
package com.obnonix.client.activity;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obnonix.client.util.AppConstants;
import com.obnonix.client.util.Logger;

public class LocationHelper implements OnGetGeoCoderResultListener
{
	private static LocationHelper instance;
	LocationCallback listener;
	public LocationReceiver locationListener = new LocationReceiver();
	LocationClient locationClient;

	private GeoCoder geoCoder = null;
	private Context context;
	
	boolean locating = true;
	
	public String address;
	public boolean initialized = false;

	private LocationHelper()
	{

	}

	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static LocationHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new LocationHelper();
		}

		return instance;
	}

	public void setListener(LocationCallback listener)
	{
		this.listener = listener;
	}

	public void init(Context context)
	{
		this.context = context;
		this.initialized = false;
		
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(this.locationListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests fixes every 1000 ms, but the receiver stops the client when the first fix
		// arrives.
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
	}

	public void start()
	{
		// Needs init first; before init runs, locationClient is null.
		this.locationClient.start();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result)
	{
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
	{
		// A null or failed result leaves address and AppConstants unchanged.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR)
		{
			return;
		}

		address = result.getAddress();

		AppConstants.locationAddress = address;

		Logger.logInfo("hao", "hao listener location:" + AppConstants.locationAddress);
		
		locationClient.stop();
	}

	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Logger.logInfo("sky2", "hao onreceive location:" + location.getLatitude() + " ll:" + location.getLongitude());
			// Stopping on the first fix makes this a one-shot lookup despite the periodic scan
			// span.
			locationClient.stop();
			
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			
			AppConstants.latitude = locData.latitude;
			AppConstants.longitude = locData.longitude;
			
			Logger.logInfo("sky2", "hao onreceive location:" + AppConstants.latitude + " ll:" + AppConstants.longitude);
			
			LatLng ll = new LatLng(locData.latitude, locData.longitude);
			
			// The reply arrives in onGetReverseGeoCodeResult because init registered this object
			// with the GeoCoder.
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	public interface LocationCallback	{
		
	}

}
