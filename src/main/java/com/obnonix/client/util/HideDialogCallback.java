package com.obnonix.client.util;

import android.app.ProgressDialog;

import com.obnonix.client.update.UpdateManager;

/**
 * Dismisses the progress dialog when the update check reports back.
 */
class HideDialogCallback implements UpdateManager.UpdateCheckCallback {

    private final ProgressDialog progressDialog;
    
    HideDialogCallback(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }
    
    @Override
    public void onCheck() {
        progressDialog.dismiss();
    }
}
