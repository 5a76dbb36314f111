/*
 * Closes the image preview dialog when its content is tapped, using the dialog instance it was
 * created with.
 */
package com.obnonix.client.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.obnonix.client.util.Logger;

class PreviewDialogCancelListener implements View.OnClickListener {

    final PreviewClickListener previewListener;
    private final AlertDialog dialog;

    PreviewDialogCancelListener(PreviewClickListener listener, AlertDialog alertdialog) {
        previewListener = listener;
        dialog = alertdialog;
    }

    public void onClick(View v) {
        Logger.logInfo("sky", "cccc");
        dialog.cancel();
    }
}
