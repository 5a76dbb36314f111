package com.obnonix.client.net;

/**
 * Receives a server reply on the UI thread: a JSONObject, {"result56": Integer.MIN_VALUE} when the
 * request failed or the body was no JSON.
 */
public interface ResponseCallback {
	/**
	 * Callers cast the response to JSONObject, because both outcomes arrive as one.
	 */
	void onResponse(Object response);
}
