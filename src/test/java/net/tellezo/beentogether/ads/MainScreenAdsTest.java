package net.tellezo.beentogether.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nordenor.android.sdk.LocalAdServer;

import net.tellezo.beentogether.AdInfoConfig;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.SlideMenuActivity;
import net.tellezo.beentogether.StartActivity;
import net.tellezo.beentogether.launch.LaunchScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** The main screen's banner as the app starts it, "hide ads" from the share menu, and the remote ad info. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInterstitialAd.class, instrumentedPackages = "com.google.android.gms.ads")
public class MainScreenAdsTest {
    @Test
    public void bannerGoesToTheNextNetworkWhenOneFailsAndHideAdsTakesItAway() throws Exception {
        ShadowInterstitialAd.requested.clear();
        Context context = RuntimeEnvironment.getApplication();
        LaunchScreen.startProviders(context);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity first = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        LaunchScreen.settle();
        shadowOf(first).getNextStartedActivity(); // the guide: a fresh install made the anniversary
        Activity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        LaunchScreen.settle();
        SlideMenuActivity main = Robolectric.buildActivity(SlideMenuActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        ViewGroup adLayout = main.findViewById(R.id.adview);

        AdView banner = (AdView) adLayout.getChildAt(0);
        assertEquals(1, adLayout.getChildCount());
        assertEquals(SubAdViewAdmob.admobBannerID, banner.getAdUnitId());
        // as the SDK reports a request without network: the failed banner goes and the rotation's next network
        // (AdMob again, the one network the app puts in it) shows a new one
        banner.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adLayout.getChildCount());
        assertNotSame(banner, adLayout.getChildAt(0));

        // share, then "hide ads": an interstitial is asked for and the banner goes
        shadowOf(main).clickMenuItem(R.id.menu_share);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        int hide = items.getCount() - 1;
        assertEquals(context.getString(R.string.hide_ad), ((MenuItem) items.getItem(hide)).getTitle().toString());
        shadowOf(menu).clickOnItem(hide);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, adLayout.getVisibility());
        assertEquals(0, adLayout.getChildCount());
        assertEquals(SubAdViewAdmob.admobInterstitialID, ShadowInterstitialAd.requested.get(0).getAdUnitId());
        // no banner comes back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(0, adLayout.getChildCount());
    }

    @Test
    public void adInfoIsTheRemoteConfigsValueReadAsJson() throws Exception {
        LaunchScreen.startProviders(RuntimeEnvironment.getApplication());
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        LocalAdServer.until(config.setDefaultsAsync(Map.of("ad_info", "{\"banner\":\"admob\"}"))::isComplete);
        assertEquals("admob", AdInfoConfig.getAdInfo().getString("banner"));
        LocalAdServer.until(config.setDefaultsAsync(Map.of("ad_info", "admob"))::isComplete);
        assertNull(AdInfoConfig.getAdInfo());
    }
}
