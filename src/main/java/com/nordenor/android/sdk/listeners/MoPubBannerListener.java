/*
 * Maps MoPub banner events onto BaseAdListener for one ad view: a loaded banner goes to
 * onAdReceived, a failure goes to handleAdFailed with the error code, and a click is synchronized.
 * Expand and collapse do nothing.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MoPubBannerListener extends BaseAdListener implements MoPubView.BannerAdListener {

    private final AbstractAdClientView adView;

    public MoPubBannerListener(final AbstractAdClientView adClientView) {
        super(AdNetwork.MO_PUB);
        this.adView = adClientView;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        onAdReceived(adView);
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // The message is "Error: " followed by the string form of errorCode, and BaseAdListener
        // checks that text for NO_AD_AVAILABLE.
        handleAdFailed(adView, "Error: " + errorCode);
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        onAdClicked(adView);
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
    }
}
