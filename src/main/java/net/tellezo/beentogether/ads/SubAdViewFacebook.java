/*
 * Serves Facebook Audience Network banner ads through BaseAd, plus a self-showing interstitial.
 * loadAd creates a 50-dp-high banner for the placement, has the holder attach it, starts the load
 * and arms a 5 second timeout on a new Handler. An error or the timeout leads to removeAd, which
 * posts detach and destroy to the base handler and can start the manager's next ad. bGotAd marks
 * that the banner has settled, so the timeout leaves it alone.
 */
package net.tellezo.beentogether.ads;

import android.content.Context;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import net.tellezo.beentogether.Logger;

public class SubAdViewFacebook extends BaseAd {

    final static String TAG = "Facebook";

    protected final static String facebookID = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
    protected final static String facebookInterstitialID = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

    public SubAdViewFacebook(Context context, IAdManager adManager, IAdHolder adHolder) {
        super(context, adManager, adHolder);
    }

    /**
     * The interstitial is a local captured by its listener; it shows itself on load, and any
     * exception from show() is printed, not thrown.
     */
    public static void loadInterstitial(Context context) {
        final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(context, facebookInterstitialID);
        // Set a listener to get notified on changes or when the user interact with the ad.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                try {
                    if (interstitialAd != null && interstitialAd.isAdLoaded())
                    {
                        interstitialAd.show();
                        // Show the ad
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();
    }

    protected AdView ad = null;
    /**
     * Set on load and on error alike, meaning the banner has settled; the timeout checks only this
     * flag.
     */
    protected boolean bGotAd = false;

    @Override
    public void init() {
    }

    @Override
    public void loadAd() {
        // While a banner exists, repeated calls do nothing.
        if ( ad != null ) return;
        super.loadAd();

        ad = new AdView(getContext(), facebookID, AdSize.BANNER_HEIGHT_50);
        ad.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.info(TAG, "AdFailed:" + adError.getErrorCode() + ":" + adError.getErrorMessage());

                // The callback's ad parameter shadows the field; the outer field is checked so
                // errors after removal are ignored.
                if ( SubAdViewFacebook.this.ad == null ) return;

                // Marked as settled before removal so the timeout does not remove again.
                bGotAd = true;
                removeAd();
            }
            @Override
            public void onAdLoaded(Ad ad) {
                Logger.info(TAG, "AdLoaded");
                bGotAd = true;
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        getAdHolder().onNeedAdAttach(ad);
        ad.loadAd();

        // new Handler() binds to the calling thread's Looper, so loadAd has to be called on a
        // thread that has one, such as the main thread.
        Handler removeHandler = new Handler();
        // Fires after 5 * 1000 = 5000 ms; a banner that has neither loaded nor failed by then is
        // removed and the flag reset. The task is never cancelled, so it relies on the flag it
        // sees when it runs.
        removeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ( bGotAd ) return;
                removeAd();
                bGotAd = false;

            }
        }, 5 * 1000);
    }

    @Override
    public void removeAd(final boolean next) {
        if ( ad == null ) return;

        // Teardown is posted to the base handler; next decides whether the manager's next ad loads
        // afterwards.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                getAdHolder().onNeedAdDetach(ad);
                if ( ad != null ) {
                    ad.setAdListener(null);
                    ad.destroy();
                    ad = null;
                }
                if ( next ) getAdManager().getNextAd().loadAd();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Destroys at once without detaching from the holder.
        if ( ad != null ) {
            ad.destroy();
            ad = null;
        }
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
}
