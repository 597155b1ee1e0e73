package com.nordenor.android.sdk.synchronization;

import static com.nordenor.android.sdk.LocalAdServer.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.nordenor.android.sdk.LocalAdServer;
import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdClientView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SynchronizationTest {

    @Test
    public void aTapOnABannerSendsItsClickBeaconsToTheServerAndTheNetworkAndTheClickStatistic() throws Exception {
        try (LocalAdServer server = new LocalAdServer()) {
            server.answer("/ad", "{\"ads\":[{\"network\":\"ADSERVER\",\"contentType\":\"CODE\",\"content\":\"<a>Ad</a>\","
                    + "\"clickBeacons\":[\"/click?banner=3\"]}],"
                    + "\"epom\":{\"baseUrl\":\"" + server.url("/epom/") + "\",\"clickBeacons\":[\"click?banner=3\"]}}");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AdClientView view = new AdClientView(activity);
            Map<ParamsType, Object> params = new HashMap<>();
            params.put(ParamsType.KEY, "k");
            params.put(ParamsType.AD_SERVER_URL, server.url("/ad"));
            view.setConfiguration(params);
            AtomicInteger received = new AtomicInteger(), clicks = new AtomicInteger();
            view.addClientAdListener(new ClientAdListener() {
                public void onReceivedAd(AbstractAdClientView adClientView) { received.incrementAndGet(); }
                public void onFailedToReceiveAd(AbstractAdClientView adClientView) { }
                public void onClosedAd(AbstractAdClientView adClientView) { }
                public void onShowAdScreen(AbstractAdClientView adClientView) { clicks.incrementAndGet(); }
                public void onLoadingAd(AbstractAdClientView adClientView, String adNetwork) { }
            });
            activity.setContentView(view);
            until(() -> received.get() == 1);

            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 12, 11, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(1, clicks.get());
            server.await("/click?banner=3");
            server.await("/epom/click?banner=3");
            server.await("/statistic?event=STATISTIC_EVENT_AD_CLICK&key=k");
            view.destroy();
        }
    }
}
