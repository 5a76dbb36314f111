package com.obnonix.client.activity;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The main screen drawn for real: each text shown stands out from the placeholder under it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenTest {

	@Test
	public void mainScreenTextIsReadableOnItsPlaceholders() throws Exception {
		FrameActivity frame = AppRun.startApp();
		View screen = frame.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		assertTrue(checkTexts(screen, bitmap) >= 4);
	}

	/** Checks every shown text: the contrast between its area's commonest colour and its text. */
	int checkTexts(View view, Bitmap bitmap) {
		int checked = 0;
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
			int background = 0, most = 0;
			double darkest = 1, lightest = 0;
			int[] pixels = new int[view.getWidth() * view.getHeight()];
			bitmap.getPixels(pixels, 0, view.getWidth(), at[0], at[1], view.getWidth(), view.getHeight());
			for (int pixel : pixels) {
				Integer n = counts.get(pixel);
				counts.put(pixel, n == null ? 1 : n + 1);
				if (counts.get(pixel) > most) {
					most = counts.get(pixel);
					background = pixel;
				}
				darkest = Math.min(darkest, luminance(pixel));
				lightest = Math.max(lightest, luminance(pixel));
			}
			double back = luminance(background);
			double text = back - darkest > lightest - back ? darkest : lightest;
			double contrast = (Math.max(back, text) + 0.05) / (Math.min(back, text) + 0.05);
			assertTrue(((TextView) view).getText() + " contrast " + contrast, contrast >= 3);
			checked++;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				checked += checkTexts(((ViewGroup) view).getChildAt(i), bitmap);
			}
		}
		return checked;
	}

	/** Relative luminance, as WCAG defines it. */
	static double luminance(int color) {
		return 0.2126 * linear(Color.red(color)) + 0.7152 * linear(Color.green(color)) + 0.0722 * linear(Color.blue(color));
	}

	static double linear(int channel) {
		double c = channel / 255.0;
		return c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
	}
}
