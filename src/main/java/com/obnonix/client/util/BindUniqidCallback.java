/*
 * Marks bind_uniqid as "true" in the "setting" preferences as soon as the user-info upload gets
 * any response, whatever the response holds.
 */
package com.obnonix.client.util;

import android.content.Context;

import com.obnonix.client.net.ResponseCallback;

class BindUniqidCallback implements ResponseCallback {

    private final Context context;
    
    BindUniqidCallback(Context context) {
        this.context = context;
    }
    
    @Override
    public void onResponse(Object response) {
        PrefUtil.putString("setting", context, "bind_uniqid", "true");
    }
}
