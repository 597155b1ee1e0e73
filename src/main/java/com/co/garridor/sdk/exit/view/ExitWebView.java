/*
 * Shows a web-page exit ad from the DTO's URL inside an AdWebView, with a JavaScript bridge named
 * GarriDor. initContent loads the page and starts a 1500 ms timer. If the page calls show() first,
 * the timer is cancelled and result 100 is reported. Otherwise the timer reports 101 and
 * dismisses. A null timerTask marks the outcome as settled, and both main-thread runnables check
 * it.
 */
package com.co.garridor.sdk.exit.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.co.garridor.sdk.banner.view.web.AdWebView;
import com.co.garridor.sdk.banner.view.web.WebCloseListener;
import com.co.garridor.sdk.util.Logger;
import com.co.garridor.sdk.model.AdBasicDTO;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class ExitWebView extends BaseExitView {

	/**
	 * timerTask is non-null only while the auto-close is still pending; cancelTimers sets both
	 * fields to null.
	 */
	private Timer timer;
	private TimerTask timerTask;
	
	private AdWebView adWebView = null;

	public ExitWebView(Context context, AdBasicDTO dto, int orientation, int rotation, int requestType) {
		super(context, dto, orientation, rotation, requestType);
	}

	@Override
	protected void handleAction(String action) {
		if (action.equals("okbtn")) {
			sendResult(2);
			this.dismiss();
		} else if (action.equals("cancelbtn") || action.equals("close")){
		    this.dismiss();
		}
	}

	/**
	 * The page starts loading before the timer is scheduled, so the 1500 ms window counts from the
	 * start of loading.
	 */
	@Override
	protected void initContent(LinearLayout rootLayout) {
		createWebView();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		container.addView(adWebView, params);
		
		LinearLayout footer;
		if (useImageIndicators) {
		    addHeader(rootLayout);
		    footer = createImageFooter();
		} else {
		    footer = createFooter();
		}
		
		rootLayout.addView(container);
		rootLayout.addView(footer);
		
		this.rootLayout = rootLayout;
		
		// On API 14 and 15 only, the root layout draws with a software layer.
		if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			this.rootLayout.setLayerType(AdWebView.LAYER_TYPE_SOFTWARE, null);
		}
		
		adWebView.loadUrl(dto.getWebViewUrl());
		startAutoClose();
	}
	
	@Override
	protected void onShowContent() { }

	/**
	 * Removes the web view from its parent before destroying it, and cancels the timer so it
	 * cannot fire after release.
	 */
	@Override
	protected void releaseResources() {
		((ViewGroup)adWebView.getParent()).removeView(adWebView);
		adWebView.removeAllViews();
		adWebView.destroy();

		cancelTimers();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/*
	 * Private Method
	 */
	
	private void createWebView() {
		// The close listener ends the dialog the same way a timeout does: timers cancelled, result
		// 101, dismiss.
		try {
			adWebView = new AdWebView((Activity)context, new WebCloseListener() {
				@Override
				public void onClose() {
					cancelTimers();
					reportResult(101);
					dismiss();
				}
			});
			
			// From API 17, only @JavascriptInterface methods are exposed to the page. Below that,
			// no bridge is registered, since every inherited public method would be exposed.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
				adWebView.addJavascriptInterface(new WebBridge(),"GarriDor");
			else
				Logger.log("bridge not registered below API 17");

		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * The timer thread posts its work to the main looper, where the dialog can be dismissed.
	 */
	private void startAutoClose() {
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Logger.log("running timer");
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// If show() or a close has already cancelled the timer, the late task does
						// nothing.
						if (timerTask == null) return;
						cancelTimers();
						reportResult(101);
						dismiss();
					}
				});
			}
		};

		timer.schedule(timerTask, 1500);
		Logger.log("timer start");
	}

	/**
	 * Safe to call repeatedly; setting timerTask to null is what the posted runnables check.
	 */
	private void cancelTimers() {
		try {
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}

			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/*
	 * Inner Class
	 */
    public class LegacyWebBridge {
    }

	/**
	 * Methods annotated with JavascriptInterface run on a WebView background thread, not the main
	 * thread.
	 */
	public class WebBridge {
		
		@JavascriptInterface
		public void show() {
			Logger.log("show");
			// Posts to the main looper; the first of show() or the timer to run clears timerTask,
			// and the other then returns early.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (timerTask == null) return;
					cancelTimers();
					reportResult(100);
				}
			});
		}

		@JavascriptInterface
		public void close() {
			Logger.log("close");
			// Sends result 3 only; the timer and the dialog are left as they are.
			sendResult(3);
		}

		@JavascriptInterface
		public void cancel() {
			Logger.log("cancel");
			// Runs on the calling thread without posting: timers cancelled, result 101, then
			// dismiss.
			cancelTimers();
			reportResult(101);
			dismiss();
		}
	}
}
