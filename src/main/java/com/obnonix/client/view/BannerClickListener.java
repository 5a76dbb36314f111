/*
 * Opens WebViewActivity for a tapped banner, passing the banner's url and title as the "url" and
 * "title" extras; the context comes from the HomeView held by the BannerLoadCallback that attached
 * this listener.
 */
package com.obnonix.client.view;

import android.content.Intent;
import android.view.View;

import com.obnonix.client.activity.WebViewActivity;
import com.obnonix.client.update.Banner;

class BannerClickListener implements View.OnClickListener {

    private final Banner banner;
    final BannerLoadCallback callback;

    BannerClickListener( BannerLoadCallback callback, final Banner banner ){
        this.callback = callback;
        this.banner = banner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(callback.homeView.context, WebViewActivity.class);
        intent.putExtra("url", banner.url);
        intent.putExtra("title", banner.title);
        callback.homeView.context.startActivity(intent);
    }
}
