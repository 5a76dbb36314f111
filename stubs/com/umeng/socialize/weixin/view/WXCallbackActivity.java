package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for Umeng social's WeChat callback activity (the SDK is not served): a plain Activity,
 * the base of the app's wxapi.WXEntryActivity.
 */
public class WXCallbackActivity extends Activity {
}
