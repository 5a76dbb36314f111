/*
 * Empty subclass of Umeng's WeChat callback activity; it inherits all of its behaviour.
 */
package com.obnonix.client.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
