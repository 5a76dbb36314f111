package com.obnonix.client.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes Back and reports cancellation; all other keys pass through.
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
	private final UpdateManager.UpdateCancelCallback cancelCallback;

	BackKeyListener(UpdateManager.UpdateCancelCallback cancelCallback) {
		this.cancelCallback = cancelCallback;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelCallback.onCancel();
			return true;
		}
		return false;
	}
}
