package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (the SDK and a positioning device are not
 * here): start() delivers one fix, at a fixed default coordinate (bd09ll, central Beijing), to
 * the registered listeners on the main thread, unless stop() comes first.
 */
public class LocationClient {
	public static final double DEFAULT_LATITUDE = 39.915119;
	public static final double DEFAULT_LONGITUDE = 116.403963;
	public static final float DEFAULT_RADIUS = 40f;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	/**
	 * Baidu's client keeps locating every scan span; this one posts a single fix.
	 */
	public void start() {
		started = true;
		mainHandler.post(new FixDelivery(this));
	}

	public void stop() {
		started = false;
	}

	void deliverFix() {
		if (!started) {
			return;
		}
		BDLocation location = new BDLocation(DEFAULT_LATITUDE, DEFAULT_LONGITUDE, DEFAULT_RADIUS);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
