/*
 * Caches decoded bitmaps by path in an access-ordered map and keeps a running pixel total in
 * currentSize. putBitmap adds the new size before calling LinkedHashMap.put, so the
 * removeEldestEntry hook that put triggers already sees the new total. The hook recycles the
 * eldest bitmap when the total is over trimSize or the count is over maxEntries, then trims
 * further from the oldest end. The hook always returns false, and every removal goes through code
 * that adjusts currentSize, so the total stays in step with the entries.
 */
package com.obnonix.pickpictures;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapLruCache extends LinkedHashMap<String, Bitmap> {
	private int maxEntries;
	private int maxSize;
	private int trimSize;

	private int currentSize;

	@Override
	public Bitmap get(Object key) {
		return getBitmap(key);
	}

	@Override
	public Bitmap put(String key, Bitmap value) {
		return putBitmap(key, value);
	}

	@Override
	public Bitmap remove(Object key) {
		return removeBitmap(key);
	}

	public BitmapLruCache(int maxEntries, int maxSize, int trimSize) {
		// A true third argument makes iteration run from the least recently accessed entry to the
		// most recent. trimToSize and removeEldestEntry depend on that order.
		super(8, 0.75f, true);
		this.maxEntries = maxEntries;
		this.maxSize = maxSize;
		this.trimSize = trimSize;
	}

	public Bitmap putBitmap(String key, Bitmap value) {
		Bitmap old = null;
		int valueSize = sizeOf(value);
		// A bitmap larger than the whole budget is not stored, and the call returns null as if the
		// key were new.
		if (valueSize > maxSize)
			return old;

		currentSize += valueSize;

		old = super.put(key, value);
		if (old != null) {
			currentSize -= sizeOf(old);
		}
		return old;
	}

	public Bitmap removeBitmap(Object key) {
		Bitmap old;
		synchronized (this) {
			old = super.remove(key);
			if (old != null) {
				currentSize -= sizeOf(old);
			}
			return old;
		}
	}

	@Override
	public void clear() {
		super.clear();
		currentSize = 0;
	}

	private int sizeOf(Bitmap bitmap) {
		// Size is measured in pixels, not bytes, so a 300x200 bitmap counts as 60000.
		return bitmap == null ? 0 : bitmap.getWidth() * bitmap.getHeight();
	}

	private void trimToSize() {
		if (currentSize <= trimSize)
			return;

		// Removes entries from the least recently used end, taking each one's size off, until the
		// total is within trimSize.
		for (Iterator<Bitmap> iter = values().iterator(); iter.hasNext(); iter.remove()) {
			Bitmap bitmap = iter.next();
			if (currentSize <= trimSize)
				return;
			currentSize -= sizeOf(bitmap);
		}
	}

	public Bitmap getBitmap(Object key) {
		synchronized (this) {
			return super.get(key);
		}
	}

	@Override
	public boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
		if (currentSize > trimSize || this.size() > maxEntries) {
			// Recycling is safe only if no view still shows the eldest bitmap.
			removeBitmap(eldest.getKey()).recycle();
		}
		trimToSize();
		return false;
	}

}
