/*
 * Hosts a full-size WebView that loads one shopping page, with a thin progress bar above it. The
 * one-argument constructor builds the layout and starts loading a URL made from the resolved page
 * address plus channel code and check id. Links followed from that page are not loaded in place
 * but handed to AdActions.openUrl. When the view leaves the window, the WebView is blanked,
 * removed and destroyed, so the same instance shows nothing if it is attached again.
 */
package com.co.garridor.sdk.banner.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.co.garridor.sdk.util.AdActions;
import com.co.garridor.sdk.util.DeviceInfo;
import com.co.garridor.sdk.util.DisplayUtil;
import com.co.garridor.sdk.util.Logger;
import com.co.garridor.sdk.util.SdkInitializer;
import com.co.garridor.sdk.util.UrlHelper;

/**
 * 
 * 쇼핑앱 웹뷰
 * 
 */
public class ShoppingView extends RelativeLayout{

	private Context context;
	private LinearLayout container;
	private String familyAppUrl = "https://m.shop.example/mobilefirst/api/familyapp.jsp";
	private WebView webView					 = null;
	private ProgressBar progressBar			 = null;
	
	/**
	 * Only this constructor stores the context and builds the layout; the attribute constructors
	 * used by XML inflation leave the view empty and context null.
	 */
	public ShoppingView(Context context) {
		this(context, null);
		this.context = context;
		addView(createLayout());
	}
	
	public ShoppingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShoppingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * configure the settings of the web view
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void configureWebSettings() {
		// Setting
		WebSettings webviewSettings = webView.getSettings();
		webviewSettings.setDatabaseEnabled(false); // db setting
		webviewSettings.setJavaScriptEnabled(true); // javascript setting
		
		webviewSettings.setDomStorageEnabled(true);
		webviewSettings.setSupportMultipleWindows(false); // not multi bind
		// set  enable/disable pinch zoom
		webviewSettings.setBuiltInZoomControls(true); 
		webviewSettings.setSupportZoom(true);
		webviewSettings.setAllowFileAccess(false);

		// set your enable/disable cache
		webviewSettings.setAppCacheEnabled(true); // enable cache
		webviewSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		webviewSettings.setAppCachePath(context.getCacheDir().getAbsolutePath()); 
		// This branch turns wide viewport and overview mode off on KitKat and later, but the two
		// calls at the end of the method run afterwards and turn both on for every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webviewSettings.setUseWideViewPort(false);
			webviewSettings.setLoadWithOverviewMode(false);
		} else {
			webviewSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
		webviewSettings.setJavaScriptCanOpenWindowsAutomatically(true); // set javascript window open enable

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			webviewSettings.setPluginState(WebSettings.PluginState.ON); // enable plug-in
		}
		
		webviewSettings.setLoadWithOverviewMode(true);
		webviewSettings.setUseWideViewPort(true);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Logger.debug("onDetachedFromWindow");
		destroyWebView();
	}
	
	/**
	 * 레이아웃 생성
	 */
	private LinearLayout createLayout() {
		container = new LinearLayout(context);
		try {
			Context appContext = context.getApplicationContext();

			int progressHeight = DisplayUtil.dpToPx(context, 4);

			LinearLayout.LayoutParams containerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			
			// progress
			progressBar = new ProgressBar(context,null, android.R.attr.progressBarStyleHorizontal);
			progressBar.setMax(100);
			LinearLayout.LayoutParams progressLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, progressHeight);
			
			// create web veiw
			webView = new WebView(appContext) {
				public boolean canGoBack(){
					WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
					if(mWebBackForwardList.getCurrentIndex() > 0){
						String firstPageUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();
						if(firstPageUrl.compareTo("") == 0){
							return false;
						}
					}
					return super.canGoBack();
				}
			};
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				try {
					webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

				} catch (Exception e) {
				}
			}

			webView.setFocusable(true);
			webView.requestFocus(View.FOCUS_DOWN);
			// Takes focus on touch down and up so the page can receive key input; returning false
			// leaves the touch for the WebView to handle.
			webView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}

					return false;
				}
			});

			// web veiw setting
			webView.setBackgroundColor(Color.WHITE);
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

			// create event before loadUrl
			webView.setWebChromeClient(new WebChromeClient(){
				public void onProgressChanged(WebView view, int progress) {
					// The bar shows only while progress is between 1 and 99 and hides at 0 and
					// 100; page start and finish below also show and hide it.
					if(progress < 100 && progress > 0){
						progressBar.setVisibility(View.VISIBLE);
					}else{
						progressBar.setVisibility(View.GONE);
					}
					progressBar.setProgress(progress);
				};
			});
			
			webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					
					progressBar.setVisibility(View.GONE);
				}
				@Override
				public void onPageStarted(WebView view, String url,	Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					
					progressBar.setVisibility(View.VISIBLE);
				}
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Logger.info("url : " + url);
					return openExternalUrl(url);
				}
			});
			
			configureWebSettings();

			container.setOrientation(LinearLayout.VERTICAL);
			container.addView(progressBar, progressLP);
			container.addView(webView, containerLP);
			
			String chkId = SdkInitializer.getCheckId(context);
			int channelCode = DeviceInfo.getChannelCode(context);
			// Example: with channel code 7 and check id abc, the request is the resolved page
			// address followed by ?ch_code=7&chk_id=abc.
			String loadUrl = UrlHelper.resolve(context, familyAppUrl) + "?ch_code=" + channelCode + "&" + "chk_id=" + chkId;
			
			Logger.info("url : " + loadUrl);
			webView.loadUrl(loadUrl);

		} catch (Exception e) {
			// Any setup failure is only logged, and the partly built container is still returned
			// and added.
			Logger.error(e);
		}

		return container;
	}
	
	/**
	 * Url 외부 링크 오픈
	 * 
	 */
	private boolean openExternalUrl(String url) {
		AdActions.openUrl(context, url); // open link
        return true;
	}
	
	/**
	 * WebView 종료
	 * 
	 */
	@SuppressWarnings("deprecation")
	protected void destroyWebView() {
		try {
			// Blanks the page first (about:blank above API 17, clearView otherwise), then detaches
			// the WebView from the container before destroy; each step's exception is swallowed.
			if(webView != null){
				webView.clearHistory();
				try {
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
						webView.loadUrl("about:blank");
					}else{
						webView.clearView();
					}
				}catch (Exception e) {
				}
			}
			
			if(container != null){
				container.removeAllViews();
			}
			if(webView != null){
				webView.removeAllViews();
				webView.destroy();
				// Nulling the field makes a second call skip the WebView steps.
				webView = null;
			}
		} catch (Exception e) {
		}
	}
	
}
