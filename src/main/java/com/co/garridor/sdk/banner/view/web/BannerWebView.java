package com.co.garridor.sdk.banner.view.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * A web view with JavaScript on, for the ad pages and their report scripts.
 */
public class BannerWebView extends WebView {
	@SuppressLint("SetJavaScriptEnabled")
	public BannerWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}
}
