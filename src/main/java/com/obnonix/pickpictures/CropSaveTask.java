/*
 * Writes the cropped bitmap as a quality-100 JPEG to the shared headPath, creating appDir first if
 * needed, and then always finishes the crop activity. Only a successful compress sets result code
 * 10 with the path under "file". If the write fails, the activity finishes with no result set.
 * ImageCropActivity.cropImage runs this on a new thread.
 */
package com.obnonix.pickpictures;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

class CropSaveTask implements Runnable {
	final ImageCropActivity activity;
	private final Bitmap bitmap;

	CropSaveTask(ImageCropActivity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		File appF = new File(ImageCropActivity.appDir);
		if (!appF.exists()) {
			appF.mkdir();
		}

		File headF = new File(ImageCropActivity.headPath);

		boolean saved = false;
		try {
			FileOutputStream out = new FileOutputStream(headF);
			try {
				saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (saved) {
			Intent intent = new Intent();

			intent.putExtra("file", ImageCropActivity.headPath);
			activity.setResult(10, intent);
		}
		activity.finish();

	}

}
