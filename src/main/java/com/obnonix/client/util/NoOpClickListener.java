/*
 * Dialog button listener that does nothing, so pressing the button just dismisses the dialog.
 */
package com.obnonix.client.util;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) { }
}
