package net.tellezo.beentogether.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

/** AdMob's interstitial with its request kept here instead of sent, so that a test answers it through the app's
 *  listener as the SDK would; shows are counted. Needs instrumentedPackages "com.google.android.gms.ads". */
@Implements(InterstitialAd.class)
public class ShadowInterstitialAd {
    public static final List<InterstitialAd> requested = new ArrayList<>();
    public static int shows;
    @RealObject private InterstitialAd real;

    @Implementation
    protected void loadAd(AdRequest request) {
        requested.add(real);
    }

    @Implementation
    protected void show() {
        shows++;
    }
}
