/*
 * Shows a web page from the "url" extra in a WebView and uses the optional "title" extra as the
 * title bar text.
 */
package com.obnonix.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.obnonix.client.R;

public class WebViewActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		setupTitleBarNoShare();

		Intent data = getIntent();
		String title = data.getStringExtra("title");
		// Without a title extra, the title bar keeps whatever text setupTitleBarNoShare left.
		if (title != null) {
			setTitleText(title);
		}

		String url = data.getStringExtra("url");
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl(url);
	}

}
