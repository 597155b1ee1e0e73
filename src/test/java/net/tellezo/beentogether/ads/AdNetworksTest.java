package net.tellezo.beentogether.ads;

import static com.nordenor.android.sdk.LocalAdServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.co.garridor.sdk.util.PrefUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nordenor.android.sdk.LocalAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Each banner network of the rotation, the ad servers of GarriDor and U+ AD on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdNetworksTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout frame = new FrameLayout(activity);
    private final List<String> shown = new ArrayList<>();
    private final IAdHolder holder = new IAdHolder() {
        public void onNeedAdAttach(View ad) {
            frame.addView(ad);
            shown.add(ad.getClass().getName());
        }

        public void onNeedAdDetach(View ad) {
            frame.removeView(ad);
        }
    };

    @Test
    public void aNetworkWithNoAdHandsOnToTheNextUntilEpomWhichShowsNothing() throws Exception {
        try (LocalAdServer server = new LocalAdServer()) {
            PrefUtil.putString(activity, "key_server_url", server.url(""));
            server.answer("/sdk/banner", "{\"integration\":{\"status\":\"on\"},\"banners\":[]}");
            activity.setContentView(frame);
            AdManager manager = new AdManager();
            manager.init(activity, true, holder);
            IAdManager rotation = manager.getAdList().get(0).getAdManager();
            for (BaseAd ad : List.of(new SubAdViewAdPie(activity, rotation, holder), new SubAdViewAdam(activity, rotation, holder),
                    new SubAdViewAmazon(activity, rotation, holder), new SubAdViewFacebook(activity, rotation, holder),
                    new SubAdViewGarriDor(activity, rotation, holder), new SubAdViewEpom(activity, rotation, holder))) {
                ad.init();
                manager.getAdList().add(ad);
            }

            // AdMob has no fill, nor have AdPie, AdFit and Amazon; Audience Network reports its error after 0.5 s
            ((AdView) frame.getChildAt(0)).getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // GarriDor's server has no banner
            until(() -> manager.getIndex() == 6);
            server.await("/sdk/banner");
            assertEquals(List.of("com.google.android.gms.ads.AdView", "com.gomfactory.adpie.sdk.AdView",
                    "com.kakao.adfit.ads.ba.BannerAdView", "com.amazon.device.ads.AdLayout", "com.facebook.ads.AdView",
                    "com.co.garridor.sdk.banner.GarriDorBannerForMediation"), shown);
            assertEquals(0, frame.getChildCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
            assertEquals(6, manager.getIndex());
            assertEquals(6, shown.size());
        }
    }

    @Test
    public void uplusBannerShowsTheServersAdAndHidesWhenThereIsNone() throws Exception {
        try (LocalAdServer server = new LocalAdServer()) {
            server.answer("/", "{\"ads\":[{\"network\":\"ADSERVER\",\"contentType\":\"CODE\",\"content\":\"<b>U+</b>\"}]}");
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("uplus_ad_server_url", server.url("/")).commit();
            SubAdlibAdViewUPlusAD view = new SubAdlibAdViewUPlusAD(activity);
            shadowOf(view.adClientView).performSuccessfulPageLoadClientCallbacks();
            activity.setContentView(view);
            view.query();

            assertTrue(server.await("/?").contains("key=" + SubAdlibAdViewUPlusAD.uplusID));
            until(() -> !ShadowLog.getLogsForTag("AdlibConfig").isEmpty());
            assertEquals("impression SubAdlibAdViewUPlusAD", ShadowLog.getLogsForTag("AdlibConfig").get(0).msg);
            assertTrue(shadowOf(view.adClientView).getLastLoadDataWithBaseURL().data.contains("<b>U+</b>"));
            // an answer in time: the 3 s limit takes nothing away
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(View.VISIBLE, view.getVisibility());
            assertEquals(1, view.getChildCount());

            server.answer("/", "{\"ads\":[]}");
            view.clearAdView();
            view.query();
            server.await("/?");
            until(() -> view.getVisibility() == View.GONE);
        }
    }
}
