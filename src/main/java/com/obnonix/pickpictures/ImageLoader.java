/*
 * A process-wide singleton that shows images from file paths in ImageViews. It is backed by a
 * BitmapLruCache and a pool of five threads. displayImage records the latest path each view wants
 * and answers from the cache at once if it can; otherwise it queues a LoadTask. The task decodes
 * the file at reduced size and rotates it by its EXIF angle. If the view still wants that path, it
 * posts a BitmapApplier to the handler with a 500 ms delay and caches the bitmap. The stale checks
 * stop reused rows from showing an image that was requested for an earlier position.
 */
package com.obnonix.pickpictures;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private ImageLoader() {
		int maxItems = 60;
		// A tenth of the heap limit, compared against pixel totals in the cache. For example, a 64
		// MB heap gives 6710886.
		int maxMemorySize = (int) Runtime.getRuntime().maxMemory() / 10;
		int trimSize = (int) Runtime.getRuntime().maxMemory() / 10;
		cache = new BitmapLruCache(maxItems, maxMemorySize, trimSize);
	}

	private static ImageLoader instance = null;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	private BitmapLruCache cache;
	/**
	 * Weak keys let destroyed views be collected. The map is synchronized because pool threads
	 * read it while the main thread writes to it.
	 */
	private Map<ImageView, String> pathByView = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * The Handler binds to the Looper of the thread that first calls getInstance. BitmapApplier
	 * touches views, so that thread must be the UI thread.
	 */
	private Handler handler = new Handler();
	private ExecutorService executor = Executors.newFixedThreadPool(5);

	public void displayImage(ImageView view, String path) {
		if (view == null || path == null)
			return;

		// This is recorded before the cache lookup, so any task already queued for this view
		// becomes stale as soon as the path changes.
		pathByView.put(view, path);
		Bitmap bitmap = cache.getBitmap(path);

		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			LoadTask task = new LoadTask(view, path);
			executor.submit(task);
		}
	}

	/**
	 * 加载大图
	 */
	private Bitmap decodeSampledBitmap(String imagePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, opts);
		int yratio = (int) (opts.outHeight / 300f);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = yratio > 0 ? yratio : 1;
		return BitmapFactory.decodeFile(imagePath, opts);
	}

	class LoadTask implements Runnable {
		private String path;
		Bitmap bitmap;

		public LoadTask(ImageView view, String path) {
			this.view = view;
			this.path = path;
		}

		ImageView view;

		@Override
		public void run() {

			if (isStale())
				return;

			Bitmap bitmap = decodeSampledBitmap(path);
			if (bitmap == null)
				return;

			 Matrix m = new Matrix();
			 int degree = ExifUtils.readPictureDegree(path);
			 m.setRotate(degree);
			 bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			

			// Decoding can take a while, so the view is checked again. A bitmap that is no longer
			// wanted is recycled instead of cached.
			if (isStale()) {
				bitmap.recycle();
				return;
			}
			this.bitmap = bitmap;
			// BitmapApplier rechecks staleness when it runs on the handler thread, because the
			// view may change during the 500 ms delay.
			handler.postDelayed(postRunnable, 500);
			cache.putBitmap(path, bitmap);
		}

		private Runnable postRunnable = new BitmapApplier(this);

		final boolean isStale() {
			// The task is stale when the last path recorded for its view differs from the path it
			// is loading.
			return !pathByView.get(view).equals(path);
		}
	}

}
