/*
 * Decides where links clicked in an ad's WebView go. Play Store links become market intents, and
 * http(s) links go to a direct download, an in-app landing page or an external browser. Downloads
 * are installed through ApplicationInstaller or opened in a browser, after which the ad is closed.
 * The two most recent URLs seen by shouldOverrideUrlLoading are kept so that a download can pass
 * on the page before it. Page-finish and load errors are forwarded to the owning ad view, and a
 * fixed set of hardware keys is swallowed.
 */
package com.nordenor.android.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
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

public class AdClientWebViewClient extends WebViewClient implements DownloadListener {
    private final AbstractAdClientView adView;

    /**
     * Both shift on each shouldOverrideUrlLoading call; previousUrl is passed to
     * downloadAndInstall as the page seen before the current one.
     */
    private String previousUrl;
    private String currentUrl;

    /**
     * When set, http(s) links may load in the WebView so downloads can start, and onDownloadStart
     * installs or opens them and then closes the ad.
     */
    private boolean directDownload;
    private String installActionSubId;
    private boolean inAppUrlLanding;
    /**
     * Link target; any value other than '_blank', including null, makes http links try the in-app
     * landing page first.
     */
    private String htmlTarget;


    public AdClientWebViewClient(AbstractAdClientView adView) {
        this.adView = adView;
    }

    /**
     * Clears the URL history so a new ad does not inherit the pages of the previous one.
     */
    public void setDownloadParams(boolean directDownload, String installActionSubId) {
        this.directDownload = directDownload;
        this.installActionSubId = installActionSubId;
        this.previousUrl = null;
        this.currentUrl = null;
    }

    public void setInAppUrlLanding(boolean inAppUrlLanding) {
        this.inAppUrlLanding = inAppUrlLanding;
    }

    /**
     * Returning true keeps the WebView from handling the listed hardware keys; every other key is
     * passed on.
     */
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        //the list of keys we want to handle ourselves
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_ENDCALL:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                //do nothing and consume the event
                return true;
            default:
                //just let the keyEvent continue as it was
                return false;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AdLog.debug("AdClientSDK", "shouldOverrideUrlLoading url = " + url, null);

        previousUrl = currentUrl;
        currentUrl = url;

        return handleUrl(view, url);
    }

    /**
     * Returns true when the link was handled outside the WebView and false when the WebView should
     * load it. The checks use the decoded URL and the launches use the raw one; a malformed escape
     * such as '%zz' throws IllegalArgumentException and leaves the raw URL in use.
     */
    public boolean handleUrl(WebView view, String url) {
        boolean stopLoading = true;

        String urlDecoded = url;
        try {
            urlDecoded = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        if(urlDecoded.startsWith("https://play.google.com/store/apps/") || (urlDecoded.startsWith("https://play.google.com/store/apps/")))  {
            if (launchMarketIntent(url.replaceFirst("https://play.google.com/store/apps/", "market://"))) {
                return stopLoading;
            }
        }

        if (isHttpUrl(urlDecoded)) {
            // Returning false lets the WebView load the link itself so a download can start.
            if (directDownload && canDownloadInstall(view.getContext())) {
                stopLoading = false;
            } else if (shouldOpenInApp(urlDecoded) && openInAppLanding(view.getContext(), url)) {
                stopLoading = true;
            } else {
                // If no browser can open the link, the WebView loads it instead.
                if(!Util.openBrowsableIfPossible(view.getContext(), url)) {
                    stopLoading = false;
                }
            }
        } else {
            // Non-http schemes such as 'tel:' or 'mailto:' are left to the WebView.
            stopLoading = false;
        }
        return stopLoading;
    }

    private boolean shouldOpenInApp(String url) {
        // True for the flag, an '[inapp]' marker or any target but '_blank'. With a null target,
        // every http link first tries the in-app landing page, and a failed launch falls back to
        // the browser.
        return inAppUrlLanding || url.contains("[inapp]") || (!"_blank".equals(this.htmlTarget));
    }

    private boolean openInAppLanding(Context context, String url) {
        return InAppLandingLauncher.launch(context, url, this.htmlTarget);
    }

    private static boolean isHttpUrl(String uri) {
        return startsWithIgnoreCase(uri, "http://") || (startsWithIgnoreCase(uri, "https://"));
    }

    private static boolean startsWithIgnoreCase(String str, String prefix) {
        // Case-insensitive prefix test; a string shorter than the prefix returns false.
        return str.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Tells the ad view the page finished; AdClientView uses this to move from LOADING to
        // DEFAULT.
        adView.onPageLoaded();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        AdLog.error("AdClientSDK", "AdClientWebViewClient  onReceivedError (" + errorCode + ", \"" + description + "\")", null);

        // Also forwards the failure to the page as a JavaScript error message.
        adView.sendJSErrorMessage("errorCode: " + errorCode + ", description: " + description);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Downloads are ignored unless direct download is on. The file is installed when the
        // installer is usable and opened in a browser otherwise. Then an interstitial whose
        // MRAID-closed flag is set has the flag cleared and is closed in place; otherwise the
        // hosting ad activity is finished. That first path requires adView to be an AdClientView.
        if (directDownload) {
            if (canDownloadInstall(adView.getContext())) {
                ApplicationInstaller applicationInstaller = new ApplicationInstaller(adView.getContext());
                applicationInstaller.downloadAndInstall(url, userAgent, contentDisposition, previousUrl, installActionSubId);
            } else {
                Util.openBrowsableIfPossible(adView.getContext(), url);
            }
            if (adView.isInterstitial() && adView.isMraidClosed()) {
                adView.setMraidClosed(false);
                ((AdClientView)adView).close();
            } else {
                closeAdActivity(adView);
            }
        }
    }

    private boolean launchMarketIntent(String url) {
        boolean launchMarketSuccess = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // The market intent is started only when an activity resolves it, and then the ad
            // activity is finished; otherwise false is returned so that handleUrl falls back.
            if(Util.isActivityAvailableForIntent(adView.getContext(),intent)) {
                adView.getContext().startActivity(intent);
                closeAdActivity(adView);
                launchMarketSuccess = true;
            }
        } catch (Exception e) {
            AdLog.error("AdClientSDK", e.getMessage(), e);
        }
        return launchMarketSuccess;
    }

    private void closeAdActivity(View adView) {
        Context adContext = adView.getContext();
        // Only an AdClientSdkActivity context is finished; any other context is left alone.
        if (adContext != null && adContext instanceof AdClientSdkActivity){
            ((AdClientSdkActivity)adContext).finish();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default implementation cancels the load, so a page with a certificate error does not
        // continue; here the error is only logged as well.
        super.onReceivedSslError(view, handler, error);
        AdLog.error("AdClientSDK","AdClientWebViewClient  onReceivedSslError error: " + error, null);
    }

    private static boolean canDownloadInstall(Context context) {
        // All three must hold, checked in order: API level at least Gingerbread, the
        // download-complete receiver enabled, and an available installer.
        boolean downloadComplete = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
        if(downloadComplete) {
            downloadComplete = DownloadCompleteReceiver.isEnabled(context);
            if(downloadComplete) {
                downloadComplete = new ApplicationInstaller(context).isAvailable();
            }
        }
        return downloadComplete;
    }

    public boolean isDirectFileDownload() {
        return directDownload;
    }

    public String getInstallActionSubId() {
        return installActionSubId;
    }

    public void setHtmlTarget(String htmlTarget) {
        this.htmlTarget = htmlTarget;
    }

}
