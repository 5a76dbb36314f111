/*
 * Main-thread step of an image load: it puts the decoded bitmap into its view unless the view now
 * wants another path.
 */
package com.obnonix.pickpictures;

class BitmapApplier implements Runnable {

	final ImageLoader.LoadTask task;

	BitmapApplier(ImageLoader.LoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.isStale() || task.bitmap.isRecycled())
			return;

		task.view.setImageBitmap(task.bitmap);
		task.bitmap = null;
	}
}
