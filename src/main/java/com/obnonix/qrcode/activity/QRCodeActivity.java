/*
 * Puts the intent's order_id under "data" and its technician_id into a JSON object, encodes that
 * as a 400×400 QR matrix and paints it black on white in a full-screen ImageView. Other screens
 * can chain the static encode and toBitmap, and saveImage writes PNG bytes to one fixed file on
 * external storage.
 */
package com.obnonix.qrcode.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows an order's QR code over the whole screen, with the same content as the one on the order
 * detail screen; also the QR helpers that screen uses.
 */
public class QRCodeActivity extends Activity {

	static final int SIZE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setBackgroundColor(Color.WHITE);
		setContentView(image);

		Map<String, String> map = new HashMap<String, String>();
		map.put("data", getIntent().getStringExtra("order_id"));
		map.put("technician_id", getIntent().getStringExtra("technician_id"));
		// If encoding fails, the stack trace is printed and the screen stays plain white.
		try {
			image.setImageBitmap(toBitmap(encode(new JSONObject(map).toString())));
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The UTF-8 bytes are carried as ISO-8859-1 characters, so the code holds the UTF-8 text.
	 */
	public static BitMatrix encode(String contents) throws WriterException, UnsupportedEncodingException {
		// For example, "é" becomes the UTF-8 bytes C3 A9, which are carried as two ISO-8859-1
		// characters. The writer's default ISO-8859-1 encoding then emits them again as C3 A9.
		String bytes = new String(contents.getBytes("UTF-8"), "ISO-8859-1");
		return new QRCodeWriter().encode(bytes, BarcodeFormat.QR_CODE, SIZE, SIZE);
	}

	public static Bitmap toBitmap(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Row-major order: the pixel at (x, y) sits at y * width + x, which matches setPixels with
		// a stride of width.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * 保存二维码图片（PNG）到外部存储
	 */
	public static void saveImage(byte[] png) throws IOException {
		// Each call replaces the same qrcode.png at the storage root. The finally block closes the
		// stream even when write throws.
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "qrcode.png"));
		try {
			out.write(png);
		} finally {
			out.close();
		}
	}
}
