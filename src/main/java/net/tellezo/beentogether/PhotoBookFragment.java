/*
 * Shows a locale-selected web page in a WebView and lets that page upload images from the device.
 * onCreateView configures the WebView and a progress bar driven by page and progress callbacks. It
 * also sets a WebChromeClient that stores the page's file callback in uploadCallbackArray or
 * uploadCallback, then starts a picker with request code 1. onActivityResult answers the pending
 * callback with the picked Uri, or with null on cancel, and clears it. The options menu can open
 * the same URL in an external browser.
 */
package net.tellezo.beentogether;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import net.tellezo.beentogether.data.UriPathUtils;

public class PhotoBookFragment extends Fragment {

	public static final String PHOTOBOOK_EN_URL = "https://cloud.sweetbook.com/?cid=0r";
	public static final String PHOTOBOOK_KO_URL = "https://cloud.sweetbook.com/?cid=sr";

	WebView webView;
	ProgressBar progressBar;
	private ValueCallback<Uri> uploadCallback;
	private ValueCallback<Uri[]> uploadCallbackArray;
	private String pendingFileUrl;

	/**
	 * Picks the KO URL when the default locale's language is "ko"; every other language gets the
	 * EN URL.
	 */
	public static String getUrl() {
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("ko")) {
			return PHOTOBOOK_KO_URL;
		} else {
			return PHOTOBOOK_EN_URL;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// With no pending page request the result is not for this WebView, so it is passed
				// on unchanged.
				if (uploadCallbackArray == null) {
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				Uri resultUri = parseResultUri(data);
				// The page expects an array; a null Uri is passed as null rather than as an empty
				// array.
				uploadCallbackArray.onReceiveValue(resultUri == null ? null : new Uri[]{
						resultUri
				});
				uploadCallbackArray = null;
			} else { // <API21
				if (uploadCallback == null) {
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				// Below API 21 parseResultUri builds a file: URI from the resolved real path.
				Uri result = parseResultUri(data);

				Logger.info(PhotoBookFragment.class.getName(), "openFileChooser : " + result);
				uploadCallback.onReceiveValue(result);
				uploadCallback = null;
			}
		} else {
			// On cancel or any other request code, each pending callback is answered with null so
			// the page is not left waiting, then both are cleared.
			if (uploadCallbackArray != null) {
				uploadCallbackArray.onReceiveValue(null);
			}
			if (uploadCallback != null) {
				uploadCallback.onReceiveValue(null);
			}
			uploadCallbackArray = null;
			uploadCallback = null;
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
        // Drops items already added by the host so only this fragment's menu shows.
        menu.clear();
        inflater.inflate(R.menu.activity_web, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
        if (getActivity() != null) {
            getActivity().setTitle("무료 커플 포토북 제작");
        }

		setHasOptionsMenu(true);

		View view = inflater.inflate(R.layout.photobook_fragment, container, false);
		webView = view.findViewById(R.id.webView);
		progressBar = view.findViewById(R.id.progress_bar);

		RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
		// The bottom margin is given as 50 dp and converted to pixels for the current density.
		webViewParams.bottomMargin = DisplayUtils.dp2px(50f);
		webView.setLayoutParams(webViewParams);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}
		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowContentAccess(true);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Visible only between 1 and 99 percent; 0 and 100 hide it.
				if (newProgress < 100 && newProgress > 0) {
					progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.GONE);
				}
				progressBar.setProgress(newProgress);
			}

			private void launchFileChooser() {
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");

				Intent chooserI = new Intent(Intent.ACTION_CHOOSER);
				chooserI.putExtra(Intent.EXTRA_INTENT, i);
				chooserI.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
				// Request code 1 must match the check in onActivityResult.
				startActivityForResult(chooserI, 1);
			}

			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
				Logger.info(getClass().getName(), "WebViewActivity A>5, OS Version : " + Build.VERSION.SDK_INT + "\t onSFC(WV,VCUB,FCP), n=3");

				// A request that is still pending gets null before it is replaced, so it never
				// stays unanswered.
				if(uploadCallbackArray != null) {
					uploadCallbackArray.onReceiveValue(null);
				}
				uploadCallbackArray = callback;
				launchFileChooser();

				// Returning true tells the WebView that the callback will be invoked later.
				return true;
			}

			// These overloads have no @Override and take single-Uri callbacks, matching the branch
			// below API 21 in onActivityResult. This one starts the picker directly, without a
			// chooser.
			public void openFileChooser(ValueCallback<Uri> callback) {
				uploadCallback = callback;

				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(i, 1);
			}

			public void openFileChooser(ValueCallback<Uri> callback, String acceptType) {
				openFileChooser(callback, acceptType, "");
			}

			public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
				Logger.info(getClass().getName(), "openFileChooser : "+acceptType+"/"+capture);
				uploadCallback = callback;

				launchFileChooser();
			}
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		// Destroys the WebView before the fragment's view hierarchy is torn down.
		webView.destroy();
		super.onDestroyView();
	}

	/**
	 * Not an override; returns true only when it used Back to step back in the WebView's history.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if( item.getItemId() == R.id.menu_open_browser ){
			Uri webUri = Uri.parse(getUrl());
			Intent openWebIntent = new Intent(Intent.ACTION_VIEW, webUri);
			// Started only when some app can handle the view intent.
			if (openWebIntent.resolveActivity(getActivity().getPackageManager()) != null) {
				startActivity(openWebIntent);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		webView.loadUrl(getUrl());
	}

	private Uri parseResultUri(Intent intent) {
		Uri result;
		// With no data string it falls back to pendingFileUrl when that is set, and otherwise
		// returns null.
		if (intent == null || TextUtils.isEmpty(intent.getDataString())) {
			if (pendingFileUrl != null) {
				result = Uri.parse(pendingFileUrl);
			} else {
				result = null;
			}
		} else {
			result = Uri.parse(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? intent.getDataString() :
					"file:" + UriPathUtils.getRealPath(getContext(), intent.getData()));
		}
		return result;
	}
}
