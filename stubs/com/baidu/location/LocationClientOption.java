package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption: takes the options the app sets; the
 * stand-in LocationClient delivers its one fix whatever they are.
 */
public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
