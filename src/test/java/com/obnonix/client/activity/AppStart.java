package com.obnonix.client.activity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.obnonix.client.R;

/**
 * The start command (README): Robolectric hosts the app as Android would; the stand-in server is
 * started, StartActivity opens the main frame, its home tab loads the categories, and the screen's texts are printed and drawn to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		final FrameActivity frame = AppRun.startApp();
		AppRun.await(new AppRun.Until() {
			public boolean done() {
				GridView categories = (GridView) frame.findViewById(R.id.gv_home_category);
				// The grid fills only once the categories reply has arrived; its count is 0
				// before.
				return categories != null && categories.getCount() > 0;
			}
		});
		View screen = frame.getWindow().getDecorView();
		System.out.println("---- " + frame.getClass().getSimpleName() + " ----\n" + AppRun.texts(screen));
		// draw() puts real pixels into the bitmap because of the native graphics mode set on the
		// class.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist. PNG ignores the quality value 100.
		FileOutputStream out = new FileOutputStream(new File("target", "screen.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
