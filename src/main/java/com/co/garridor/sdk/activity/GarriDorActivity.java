package com.co.garridor.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.co.garridor.sdk.banner.view.web.AdWebView;
import com.co.garridor.sdk.banner.view.web.WebCloseListener;
import com.co.garridor.sdk.model.AdBasicDTO;
import com.co.garridor.sdk.util.AdActions;
import com.co.garridor.sdk.util.AdConfigManager;
import com.co.garridor.sdk.util.AdErrorReporter;
import com.co.garridor.sdk.util.AdImageCache;
import com.co.garridor.sdk.util.AssetImageLoader;
import com.co.garridor.sdk.util.DisplayUtil;
import com.co.garridor.sdk.util.PrefUtil;

/**
 * Shows one interstitial ad full screen, in the orientation the caller had. The "adata" bundle
 * names the ad and its view type: 2 its image, 5 its video, 6 its web page. With need_result the
 * close is broadcast as "action_interstitial_close" with the item chosen (3 the ad, 2 close); a
 * web page broadcasts whether it showed an ad as "action_external_web_ad".
 */
public class GarriDorActivity extends Activity {
	private AdBasicDTO ad;
	private boolean needResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Bundle data = getIntent().getBundleExtra("adata");
		ad = data.getParcelable("adbasicinfo");
		needResult = data.getBoolean("need_result");
		int orientation = data.getInt("saveorientation");
		if (DisplayUtil.isLandscape(orientation)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (DisplayUtil.isPortrait(orientation)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		RelativeLayout root = new RelativeLayout(this);
		root.setBackgroundColor(0xCC000000);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		int viewType = data.getInt("viewtype");
		if (viewType == 6) {
			params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			root.addView(createWebPage(), params);
		} else {
			root.addView(viewType == 5 ? createVideo() : createImage(), params);
			root.addView(createCloseButton());
		}
		setContentView(root);

		PrefUtil.putLong(this, "key_last_shown_interstitial_ad_date", System.currentTimeMillis());
		if (viewType != 6) {
			AdErrorReporter.report(this, ad, "");
			AdConfigManager.getInstance().trackEvent(this, ad, "view");
			if (data.getBoolean("isAutoLanding")) openAd(true);
		}
	}

	private View createImage() {
		ImageView image = new ImageView(this);
		image.setAdjustViewBounds(true);
		image.setImageBitmap(new AdImageCache(this).getBitmap(ad.getImage()));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAd(false);
			}
		});
		return image;
	}

	private View createVideo() {
		VideoView video = new VideoView(this);
		video.setVideoURI(Uri.parse(ad.getWebViewUrl()));
		video.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event) {
				if (event.getAction() == android.view.MotionEvent.ACTION_UP) openAd(false);
				return true;
			}
		});
		if (ad.getAutoPlay()) video.start();
		return video;
	}

	private View createWebPage() {
		AdWebView web = new AdWebView(this, new WebCloseListener() {
			@Override
			public void onClose() {
				sendWebResult(false);
			}
		});
		web.addJavascriptInterface(new WebBridge(), "GarriDor");
		web.loadUrl(ad.getWebViewUrl());
		return web;
	}

	private View createCloseButton() {
		int size = DisplayUtil.dpToPx(this, 36);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(0, size / 3, size / 3, 0);
		ImageView close = new ImageView(this);
		close.setLayoutParams(params);
		close.setTag("close");
		close.setImageBitmap(AssetImageLoader.loadBitmap("x_btn.png"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close(2);
			}
		});
		return close;
	}

	private void openAd(boolean autoLanding) {
		AdErrorReporter.report(this, ad, 1, autoLanding ? 1 : 0);
		AdConfigManager.getInstance().trackEvent(this, ad, "click");
		AdActions.openAd(this, ad);
		close(3);
	}

	private void close(int selectedItem) {
		if (needResult) {
			sendBroadcast(new Intent("action_interstitial_close").setPackage(getPackageName()).putExtra("key_selected_item", selectedItem));
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		close(2);
	}

	/**
	 * Whether the page showed an ad (99) or not (1); a page without one closes.
	 */
	private void sendWebResult(final boolean shown) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sendBroadcast(new Intent("action_external_web_ad").setPackage(getPackageName())
						.putExtra("result", shown).putExtra("reason", shown ? 99 : 1));
				if (!shown) finish();
			}
		});
	}

	/**
	 * Called by the ad page as "GarriDor".
	 */
	public class WebBridge {
		@JavascriptInterface
		public void show() {
			sendWebResult(true);
		}

		@JavascriptInterface
		public void cancel() {
			sendWebResult(false);
		}
	}
}
