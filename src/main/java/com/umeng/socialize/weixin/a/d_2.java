package com.umeng.socialize.weixin.a;

import android.content.Context;

import com.umeng.socialize.bean.l;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Forwards the platform click to the owner, passing the owner's own h_2 field as the first
 * argument.
 */
class d_2 implements SocializeListeners.OnSnsPlatformClickListener {
	final a_2 a;

	d_2(a_2 owner) {
		this.a = owner;
	}

	@Override
	public void a(Context context, l platform,
			SocializeListeners.SnsPostListener listener) {
		a.a(a.h_2, platform, listener);
	}
}
