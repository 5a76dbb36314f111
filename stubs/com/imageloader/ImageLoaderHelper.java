package com.imageloader;

import android.widget.ImageView;

import com.androidquery.AQuery;

/**
 * Stand-in for the app's missing image loading helper (not served): hands on to AQuery's image
 * loading for one ImageView.
 */
public class ImageLoaderHelper {
	private final AQuery aq;

	public ImageLoaderHelper(ImageView view) {
		this.aq = new AQuery(view);
	}

	public void loadResource(int drawableId) {
		aq.image(drawableId);
	}

	public void loadUrl(String url) {
		aq.image(url);
	}
}
