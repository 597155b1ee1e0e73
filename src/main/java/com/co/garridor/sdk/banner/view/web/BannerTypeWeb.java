package com.co.garridor.sdk.banner.view.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.co.garridor.sdk.banner.GarriDorBanner;
import com.co.garridor.sdk.banner.view.ad.BannerAdView2;
import com.co.garridor.sdk.util.AdActions;
import com.co.garridor.sdk.util.DisplayUtil;
import com.co.garridor.sdk.model.AdBasicDTO;

/**
 * A banner of view type 3: the ad's web page in place of its image, with the same buttons and
 * menu. It reports its own show result when the page has loaded, and links open outside.
 */
public class BannerTypeWeb extends BannerAdView2 {
	public BannerTypeWeb(GarriDorBanner banner, AdBasicDTO ad) {
		this(banner, ad, LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(banner.getContext(), 50));
	}

	public BannerTypeWeb(final GarriDorBanner banner, AdBasicDTO ad, int width, int height) {
		super(banner, ad);
		BannerWebView page = new BannerWebView(context);
		page.setWebViewClient(new WebViewClient() {
			private boolean resultSent;

			@Override
			public void onPageFinished(WebView view, String url) {
				if (resultSent) return;
				resultSent = true;
				banner.notifyShowResult(true);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (resultSent) return;
				resultSent = true;
				banner.handleLoadResult(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				AdActions.openUrl(getContext(), url);
				return true;
			}
		});
		bannerLayout.addView(page, 0, new LayoutParams(width, height));
		page.loadUrl(ad.getWebViewUrl());
	}
}
