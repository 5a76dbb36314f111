package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener (LocSDK 4.x/5.x form, with onReceivePoi).
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
