/*
 * Closes the screen when the user cancels the manual update started by AppUtils.checkUpdate; the
 * stored context must be an Activity or the cast fails.
 */
package com.obnonix.client.util;

import android.app.Activity;
import android.content.Context;

import com.obnonix.client.update.UpdateManager;

class FinishActivityCallback implements UpdateManager.UpdateCancelCallback {

    private final Context context;
    
    FinishActivityCallback(Context context) {
        this.context = context;
    }
    
    @Override
    public void onCancel() {
        ((Activity) context).finish();
    }

}
