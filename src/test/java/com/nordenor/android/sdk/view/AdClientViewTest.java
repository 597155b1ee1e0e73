package com.nordenor.android.sdk.view;

import static com.nordenor.android.sdk.LocalAdServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nordenor.android.sdk.LocalAdServer;
import com.nordenor.android.sdk.listeners.AirPushListener;
import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.mraid.AdViewState;
import com.nordenor.android.sdk.view.mraid.MraidBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The ad view against the local ad server, set as its AD_SERVER_URL. */
@RunWith(RobolectricTestRunner.class)
public class AdClientViewTest {
    private final LocalAdServer server;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private AdClientView view;

    public AdClientViewTest() throws Exception {
        server = new LocalAdServer();
    }

    @After
    public void tearDown() {
        view.destroy();
        server.close();
    }

    /** An ad view set up as the app sets it up, listened to. */
    static <T extends AdClientView> T configure(T view, LocalAdServer server, List<String> events) {
        Map<ParamsType, Object> params = new HashMap<>();
        params.put(ParamsType.KEY, "test-key");
        params.put(ParamsType.REFRESH_INTERVAL, 20);
        params.put(ParamsType.ADTYPE, AdType.BANNER_320X50.toString());
        params.put(ParamsType.AD_SERVER_URL, server.url("/ad"));
        view.setConfiguration(params);
        view.addClientAdListener(new ClientAdListener() {
            public void onReceivedAd(AbstractAdClientView adClientView) { events.add("received"); }
            public void onFailedToReceiveAd(AbstractAdClientView adClientView) { events.add("failed"); }
            public void onClosedAd(AbstractAdClientView adClientView) { events.add("closed"); }
            public void onShowAdScreen(AbstractAdClientView adClientView) { events.add("click"); }
            public void onLoadingAd(AbstractAdClientView adClientView, String adNetwork) { events.add("loading " + adNetwork); }
        });
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        return view;
    }

    @Test
    public void bannerRotatesFromANetworkWithNoFillToTheServersAdAndLeavesTheFailedOneOut() {
        server.answer("/ad", "{\"ads\":["
                + "{\"network\":\"IN_MOBI_V3\",\"contentType\":\"MOBILE_ADVERTISING_NETWORK\",\"bannerId\":7,\"placementId\":42},"
                + "{\"network\":\"ADSERVER\",\"contentType\":\"CODE\",\"bannerId\":8,\"content\":\"<b>Ad 8</b>\","
                + "\"impressionBeacons\":[\"/impression?banner=8\"]}]}");
        view = configure(new AdClientView(activity), server, events);
        activity.setContentView(view);

        String request = server.await("/ad?");
        assertTrue(request, request.contains("key=test-key") && request.contains("adType=BANNER_320X50"));
        until(() -> events.contains("received"));
        assertEquals(List.of("loading IN_MOBI_V3", "failed", "loading ADSERVER", "received"), events);
        String html = shadowOf(view).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<b>Ad 8</b>") && html.contains("window.mraid"));
        server.await("/impression?banner=8");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(server.await("/ad?").contains("excluded=7"));
    }

    @Test
    public void mraidAdExpandsOverTheWindowAndClosesBackToItsPlace() {
        server.answer("/ad", "{\"ads\":[{\"contentType\":\"CODE\",\"content\":\"<a onclick='mraid.expand()'>Ad</a>\"}]}");
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        view = configure(new AdClientView(activity), server, events);
        frame.addView(view);
        until(() -> view.getState() == AdViewState.DEFAULT);
        assertEquals("mraid.setViewable(true);", shadowOf(view).getLastEvaluatedJavascript());

        // as the ad's script calls it
        ((MraidBridge) shadowOf(view).getJavascriptInterface("adServerMRAIDbridge")).expand("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdViewState.EXPANDED, view.getState());
        assertSame(activity.getWindow().getDecorView(), view.getParent().getParent());

        view.getCloseButton().performClick();
        assertEquals(AdViewState.DEFAULT, view.getState());
        assertSame(frame, view.getParent());
        assertTrue(events.contains("closed"));
    }

    @Test
    public void interstitialLoadsThenShowsOverItsActivityUntilClosed() {
        server.answer("/ad", "{\"ads\":[{\"network\":\"ADSERVER\",\"contentType\":\"CODE\",\"content\":\"<p>Full</p>\","
                + "\"impressionBeacons\":[\"/impression\"]}]}");
        AdClientInterstitial interstitial = configure(new AdClientInterstitial(activity), server, events);
        view = interstitial;
        interstitial.load();
        until(() -> events.contains("received"));
        assertNull(interstitial.getParent());

        interstitial.show();
        assertEquals(AdViewState.EXPANDED, interstitial.getState());
        assertSame(activity.getWindow().getDecorView(), ((ViewGroup) interstitial.getParent()).getParent());
        server.await("/impression");

        ((MraidBridge) shadowOf(interstitial).getJavascriptInterface("adServerMRAIDbridge")).close();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdViewState.HIDDEN, interstitial.getState());
        assertNull(interstitial.getParent());
        assertEquals("closed", events.get(events.size() - 1));
    }

    /** A network's ad that arrives within its listener's 5 s wait (AirPush's) is not failed when the wait ends. */
    @Test
    public void adReceivedBeforeTheNetworksTimeoutIsNotFailedAfterIt() {
        view = configure(new AdClientView(activity), server, events);
        new AirPushListener(view).onAdReceived(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(events.toString(), events.contains("failed"));
    }
}
