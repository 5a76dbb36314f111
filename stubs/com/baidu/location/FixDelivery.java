package com.baidu.location;

/**
 * Part of the Baidu LocationClient stand-in: hands a fix to the client's listeners on the main thread.
 */
class FixDelivery implements Runnable {
	final LocationClient client;

	FixDelivery(LocationClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		client.deliverFix();
	}
}
