package com.umeng.message;

/**
 * Stand-in for Umeng push's registration callback (the SDK is not served), with the method name
 * the app declares: a(registrationId).
 */
public interface IUmengRegisterCallback {
	void a(String registrationId);
}
