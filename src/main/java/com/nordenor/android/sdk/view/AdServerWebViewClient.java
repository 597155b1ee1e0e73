/*
 * Routes link clicks and downloads for an ad WebView like AdClientWebViewClient, with all settings
 * fixed in the constructor and a separate WebView that supplies the context for downloads and
 * activity closing. Play Store links become market intents, and http(s) links go to a direct
 * download, the in-app landing page or a browser. Downloads are installed or opened before the ad
 * is closed. handleUrl differs in two ways: the market intent is started without first checking
 * that an activity resolves it, and http links stay out of the WebView even when no browser opens
 * them.
 */
package com.nordenor.android.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordenor.android.sdk.AdClientSdkActivity;
import com.nordenor.android.sdk.inapp.landing.InAppLandingLauncher;
import com.nordenor.android.sdk.install.ApplicationInstaller;
import com.nordenor.android.sdk.install.DownloadCompleteReceiver;
import com.nordenor.android.sdk.util.AdLog;
import com.nordenor.android.sdk.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class AdServerWebViewClient extends WebViewClient implements DownloadListener {
    private boolean directFileDownload;
    private String installActionSubId;
    private boolean inAppUrlLanding;
    private String htmlTarget;
    private AbstractAdClientView adView;
    /**
     * Supplies the context for downloads and is the view whose activity is finished after a
     * download.
     */
    private WebView webView;

    /**
     * Both shift on each shouldOverrideUrlLoading call; previousUrl is passed to
     * downloadAndInstall.
     */
    private String previousUrl;
    private String currentUrl;


    AdServerWebViewClient(AbstractAdClientView adView,
                          WebView webView,
                          boolean inAppUrlLanding,
                          boolean directFileDownload,
                          String installActionSubId,
                          String htmlTarget) {
        this.adView = adView;
        this.webView = webView;
        this.inAppUrlLanding = inAppUrlLanding;
        this.directFileDownload = directFileDownload;
        this.installActionSubId = installActionSubId;
        this.htmlTarget = htmlTarget;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AdLog.debug("AdClientSDK", "shouldOverrideUrlLoading url = " + url, null);

        previousUrl = currentUrl;
        currentUrl = url;

        return handleUrl(view, url);
    }

    /**
     * Returns true when the link is handled outside the WebView. The checks use the decoded URL
     * and the launches use the raw one; a decode failure keeps the raw URL.
     */
    private boolean handleUrl(WebView view, String url) {
        boolean stopLoading = true;

        String urlDecoded = url;
        try {
            urlDecoded = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        if(urlDecoded.startsWith("https://play.google.com/store/apps/") || (urlDecoded.startsWith("https://play.google.com/store/apps/")))  {
            // Without a matching app, startActivity throws; the exception is caught and false
            // returned, so the link falls through to the http handling.
            boolean success = openInExternalBrowser(url.replaceFirst("https://play.google.com/store/apps/", "market://"));
            if (success) {
                return stopLoading;
            }
        }

        if (isHttpUrl(urlDecoded)) {
            if (directFileDownload && canDownloadInstall(view.getContext())) {
                // Lets the WebView load the link so the download listener can take over.
                return false;
            } else if (shouldOpenInApp(urlDecoded) && openInAppLanding(view.getContext(), url)) {
                stopLoading = true;
            } else {
                // The browser result is ignored, so stopLoading stays true and the WebView does
                // not load the link.
                Util.openBrowsableIfPossible(view.getContext(), url);
            }
        } else {
            // Non-http schemes are left to the WebView.
            stopLoading = false;
        }
        return stopLoading;
    }

    private boolean shouldOpenInApp(String url) {
        // True for the flag, an '[inapp]' marker or any target but '_blank', including null.
        return inAppUrlLanding || url.contains("[inapp]") || !"_blank".equals(this.htmlTarget);
    }

    private boolean openInAppLanding(Context context, String url) {
        return InAppLandingLauncher.launch(context, url, this.htmlTarget);
    }

    private boolean openInExternalBrowser(String url) {
        boolean openInExternalSuccess = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            adView.getContext().startActivity(intent);
            closeAdActivity(adView);
            openInExternalSuccess = true;
        } catch (Exception e) {
            AdLog.error("AdClientSDK", e.getMessage(), e);
        }
        return openInExternalSuccess;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Does nothing unless direct download is on. Afterwards an MRAID-closed interstitial has
        // its flag cleared and is closed in place; otherwise the WebView's ad activity is
        // finished.
        if (directFileDownload) {
            if (canDownloadInstall(webView.getContext())) {
                ApplicationInstaller applicationInstaller = new ApplicationInstaller(webView.getContext());
                applicationInstaller.downloadAndInstall(url, userAgent, contentDisposition, previousUrl, installActionSubId);
            } else {
                Util.openBrowsableIfPossible(webView.getContext(), url);
            }
            if (adView.isInterstitial() && adView.isMraidClosed()) {
                adView.setMraidClosed(false);
                ((AdClientView)adView).close();
            } else {
                closeAdActivity(webView);
            }
        }
    }

    private void closeAdActivity(View adView) {
        Context adContext = adView.getContext();
        if (adContext != null && adContext instanceof AdClientSdkActivity){
            ((AdClientSdkActivity)adContext).finish();
        }
    }

    private static boolean isHttpUrl(String uri) {
        return startsWithIgnoreCase(uri, "http://") || (startsWithIgnoreCase(uri, "https://"));
    }

    private static boolean startsWithIgnoreCase(String str, String prefix) {
        return str.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    private static boolean canDownloadInstall(Context context) {
        // Requires API level at least Gingerbread, an enabled download-complete receiver and an
        // available installer, checked in that order.
        boolean downloadComplete = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD);
        if(downloadComplete) {
            downloadComplete = DownloadCompleteReceiver.isEnabled(context);
            if(downloadComplete) {
                downloadComplete = new ApplicationInstaller(context).isAvailable();
            }
        }
        return downloadComplete;
    }
}
