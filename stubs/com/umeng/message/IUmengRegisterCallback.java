package com.umeng.message;

/**
 * Stand-in for Umeng push's registration callback (the SDK is not served): onRegistered is told
 * the install's device token.
 */
public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
