/*
 * Epom source that meets the BaseAd contract without showing anything: loadAd and the lifecycle
 * methods only delegate to BaseAd, and removeAd does nothing.
 */
package net.tellezo.beentogether.ads;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SubAdViewEpom extends BaseAd {

    private boolean bGotAd;

    /**
     * Static holder that exposes the placement key through its accessor; the public constructor
     * taking a marker only delegates to the private one.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    private static String AD_PLACEMENT_KEY = "YOUR_EPOM_PLACEMENT_KEY";

    public SubAdViewEpom(Context context, IAdManager adManager, IAdHolder adHolder) {
        super(context, adManager, adHolder);
    }

    @Override
    public void init() {
    }

    @Override
    public void loadAd() {
        super.loadAd();
    }

    /**
     * Keeps no view to clean up and does not hand over to the next ad, even when next is true.
     */
    @Override
    public void removeAd(boolean next) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getAD_PLACEMENT_KEY$beenTogether_freeRelease() {
            return SubAdViewEpom.AD_PLACEMENT_KEY;
        }
    }
}
