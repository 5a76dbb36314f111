/*
 * Opens a cancelable dialog that shows a larger copy of an image when a thumbnail is tapped. The
 * tapped view's tag must hold the image URL string, and the context comes from the photo adapter
 * that created this listener. A tap on the dialog's layout closes it through
 * PreviewDialogCancelListener, as does touching outside or pressing back.
 */
package com.obnonix.client.adapter;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.imageloader.ImageLoaderHelper;
import com.obnonix.client.R;
import com.obnonix.client.util.Logger;

class PreviewClickListener implements View.OnClickListener {

    final CommentAdapter.PhotoAdapter adapter;

    PreviewClickListener(CommentAdapter.PhotoAdapter outer) {
        adapter = outer;
    }

    public void onClick(View v) {
        AlertDialog dialog = (new android.app.AlertDialog.Builder(adapter.context))
                .create();
        View layoutView = LayoutInflater.from(adapter.context).inflate(
                R.layout.image_pop, null);
        // Making the whole layout clickable lets a tap on the enlarged image itself dismiss the
        // dialog.
        layoutView.setClickable(true);
        layoutView.setOnClickListener(new PreviewDialogCancelListener(this, dialog));
        ImageView imageView = (ImageView) layoutView.findViewById(R.id.pop_image);
        Logger.logInfo("sky", "uuu:" + (String) imageView.getTag());
        ImageLoaderHelper imageViewHelper = new ImageLoaderHelper(imageView);
        // The tag is cast to String, so a non-String tag throws ClassCastException.
        imageViewHelper.loadUrl((String) v.getTag());
        dialog.setView(layoutView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
