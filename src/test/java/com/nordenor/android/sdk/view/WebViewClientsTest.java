package com.nordenor.android.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nordenor.android.sdk.AdClientSdkActivity;
import com.nordenor.android.sdk.LocalAdServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

/** The clicks and downloads of an ad's page, as its WebView hands them to the SDK's clients. */
@RunWith(RobolectricTestRunner.class)
public class WebViewClientsTest {
    private static final String APK = "application/vnd.android.package-archive";
    private final LocalAdServer server;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AdClientView view = new AdClientView(activity);
    private final AdClientWebViewClient client = (AdClientWebViewClient) view.getWebViewClient();

    public WebViewClientsTest() throws Exception {
        server = new LocalAdServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void inAppLandingOpensOnceAndClosesWhenItSendsTheUserToTheStore() {
        client.setHtmlTarget("_self");
        String landing = server.url("/landing");
        assertTrue(client.shouldOverrideUrlLoading(view, landing));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdClientSdkActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());

        AdClientSdkActivity page = Robolectric.buildActivity(AdClientSdkActivity.class, started).setup().get();
        AdClientView pageView = (AdClientView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(landing, shadowOf(pageView).getLastLoadedUrl());
        assertEquals("activity", pageView.getDisplayType());

        String market = "market://details?id=com.example.game";
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), store);
        assertTrue(pageView.getWebViewClient().shouldOverrideUrlLoading(pageView,
                "https://play.google.com/store/apps/details?id=com.example.game"));
        assertEquals(market, shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void directDownloadIsInstalledWhenComplete() {
        client.setDownloadParams(true, "install-1");
        String apk = server.url("/game.apk");
        shadowOf(view).getDownloadListener().onDownloadStart(apk, "Agent/1", "attachment; filename=game.apk", APK, 1000);

        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(Uri.parse(apk), request.getUri());
        assertEquals("Downloading game.apk", request.getTitle().toString());
        assertTrue(request.getRequestHeaders().contains(Pair.create("User-Agent", "Agent/1")));

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L).setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
    }

    @Test
    public void adServerClientOpensALandingOnceOrLetsADirectDownloadLoadAndCloseItsMraidInterstitial() {
        WebView page = new WebView(activity);
        AdServerWebViewClient landing = new AdServerWebViewClient(view, page, true, false, null, "_blank");
        assertTrue(landing.shouldOverrideUrlLoading(page, server.url("/landing")));
        assertEquals(AdClientSdkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());

        view.setInterstitial(true);
        view.setMraidClosed(true);
        AdServerWebViewClient download = new AdServerWebViewClient(view, page, true, true, "install-2", "_blank");
        assertFalse(download.shouldOverrideUrlLoading(page, server.url("/get-game")));
        download.onDownloadStart(server.url("/game.apk"), "Agent/1", null, APK, 1000);
        assertEquals(1, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        assertFalse(view.isMraidClosed());
    }
}
