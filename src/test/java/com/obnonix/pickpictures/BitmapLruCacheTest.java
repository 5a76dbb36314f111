/*
 * Each 5×5 ARGB_8888 bitmap takes 100 bytes and the 10×5 one 200; adding "big" after four small
 * ones should drop only "0" and "1".
 */
package com.obnonix.pickpictures;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;

@RunWith(RobolectricTestRunner.class)
public class BitmapLruCacheTest {

	/** Past its trim size the picker's cache drops its least recently used bitmaps, only as many as it must. */
	@Test
	public void trimDropsOnlyTheLeastRecentlyUsed() {
		BitmapLruCache cache = new BitmapLruCache(60, 100, 100);
		for (int i = 0; i < 4; i++) {
			cache.putBitmap("" + i, Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888));
		}
		cache.putBitmap("big", Bitmap.createBitmap(10, 5, Bitmap.Config.ARGB_8888));
		assertNull(cache.getBitmap("0"));
		assertNull(cache.getBitmap("1"));
		assertNotNull(cache.getBitmap("2"));
		assertNotNull(cache.getBitmap("big"));
		// The gets of "2" and "big" made them more recent than "3", so only "3" may go.
		cache.putBitmap("4", Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888));
		assertNull(cache.getBitmap("3"));
		assertNotNull(cache.getBitmap("4"));
	}
}
