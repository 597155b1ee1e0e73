package net.tellezo.beentogether.allsoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import net.tellezo.beentogether.ads.ShadowInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowInterstitialAd.class, instrumentedPackages = "com.google.android.gms.ads")
public class InterstitialAdManagerTest {
    @Test
    public void theLoadingDialogStaysUntilTheInterstitialLoadsOrFails() {
        ShadowInterstitialAd.requested.clear();
        ShadowInterstitialAd.shows = 0;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdManager.getInstance().showAd(activity, InterstitialAdManager.COUPANG_PARTNERS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        InterstitialAdManager.getInstance().showAd(activity, InterstitialAdManager.FIREBASE_AD_FULL);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof DlgLoadingAD && loading.isShowing());
        InterstitialAd full = ShadowInterstitialAd.requested.get(0);
        assertEquals("YOUR_FULL_AD_UNIT_ID", full.getAdUnitId());
        full.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        assertFalse(loading.isShowing());

        InterstitialAdManager.getInstance().showAd(activity, InterstitialAdManager.FIREBASE_AD_INTRO);
        shadowOf(Looper.getMainLooper()).idle();
        loading = ShadowDialog.getLatestDialog();
        InterstitialAd intro = ShadowInterstitialAd.requested.get(1);
        assertEquals("YOUR_INTRO_AD_UNIT_ID", intro.getAdUnitId());
        intro.getAdListener().onAdLoaded();
        assertFalse(loading.isShowing());
        assertEquals(1, ShadowInterstitialAd.shows);
    }
}
