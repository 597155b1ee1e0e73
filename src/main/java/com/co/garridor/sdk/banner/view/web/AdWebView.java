package com.co.garridor.sdk.banner.view.web;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web ad page. The listener hears when the page closes its window or fails to load.
 */
public class AdWebView extends BannerWebView {
	public AdWebView(Activity activity, final WebCloseListener listener) {
		super(activity);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onCloseWindow(WebView window) {
				listener.onClose();
			}
		});
		setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				listener.onClose();
			}
		});
	}
}
