package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MyLocationData (the SDK is not served): a located point, made
 * through its Builder.
 */
public class MyLocationData {
	public final double latitude;
	public final double longitude;

	MyLocationData(Builder builder) {
		this.latitude = builder.latitude;
		this.longitude = builder.longitude;
	}

	public static class Builder {
		double latitude;
		double longitude;

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		/**
		 * Ignored here; Baidu's keeps accuracy and direction.
		 */
		public Builder accuracy(float accuracy) {
			return this;
		}

		public Builder direction(float direction) {
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
