package com.obnonix.client.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes Back and reports cancellation once, when the key is released; all other keys pass through.
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
	private final UpdateManager.UpdateCancelCallback cancelCallback;

	BackKeyListener(UpdateManager.UpdateCancelCallback cancelCallback) {
		this.cancelCallback = cancelCallback;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				cancelCallback.onCancel();
			}
			return true;
		}
		return false;
	}
}
