/*
 * Consumes Back on both press and release, so it cannot act on the dialog; every other key is left
 * to the default handling.
 */
package com.obnonix.client.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

class IgnoreBackKeyListener implements DialogInterface.OnKeyListener {
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 拦截返回键，禁止用户操作
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
