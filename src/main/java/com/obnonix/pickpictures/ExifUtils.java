package com.obnonix.pickpictures;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads how far a photo has to be turned to stand upright.
 */
public class ExifUtils {

	/**
	 * 0, 90, 180 or 270 from the EXIF orientation; 0 when the file has none or can't be read.
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing tag reads as NORMAL. Flips and transposes also fall through to 0.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
