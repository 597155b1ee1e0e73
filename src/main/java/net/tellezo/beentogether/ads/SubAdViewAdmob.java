/*
 * Shows AdMob banner and interstitial ads as one ad source behind BaseAd. The static block sets
 * the global request configuration once, when the class loads, so it applies before any request
 * built here. loadAd creates a smart-banner AdView, has the holder attach it, requests an ad and
 * schedules a retry job on the base handler. A load failure, the retry job and removeAd all end in
 * removeAd, which detaches and destroys the view on the handler and can ask the manager for the
 * next ad. onPause and onResume pause and resume the view, and hold back or repost a still-pending
 * retry job.
 */
package net.tellezo.beentogether.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;
import java.util.List;

import net.tellezo.beentogether.Logger;

public class SubAdViewAdmob extends BaseAd {

    final static String TAG = "ADVER.Admob";

    /**
     * Runs once per class load, so every AdRequest built in this class, banner or interstitial,
     * goes out with these test device IDs registered.
     */
    static
    {
        List<String> testDeviceIds = Arrays.asList("19BCF04D5DEBC2ED1B640FD8584680D9", "DC111ABB5D15DF2F88ECADC0989FB636");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        Logger.info(TAG, "AdMob global initialize");
    }

    public final static String admobMainBannerID = "YOUR_ADMOB_MAIN_BANNER_ID";

    public final static String admobBannerID = "YOUR_ADMOB_BANNER_ID";

    public final static String admobInterstitialID = "YOUR_ADMOB_INTERSTITIAL_ID";

    public SubAdViewAdmob(Context context, IAdManager adManager, IAdHolder adHolder) {
        super(context, adManager, adHolder);
    }

    /**
     * The interstitial is not kept in any field; it shows itself from onAdLoaded, and any
     * exception from show() is swallowed so it never reaches the caller.
     */
    public static void loadInterstitial(Context context) {
        final InterstitialAd interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(SubAdViewAdmob.admobInterstitialID);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        
        // The listener is set after loadAd is called; only onAdLoaded acts, and the other
        // callbacks do nothing.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                try {
                    if ( interstitial.isLoaded() )
                    {
                        interstitial.show();
                    }
                }
                catch (Exception e)
                {
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }

    /**
     * The banner this source currently owns; null means nothing is attached, which is what lets
     * loadAd run again.
     */
    protected AdView ad = null;
    /**
     * Set when the banner reports a loaded ad; the retry job and onPause/onResume check it to
     * leave a loaded banner alone.
     */
    protected boolean bGotAd = false;

    @Override
    public void init() {
    }

    /**
     * Delayed task that tears down a banner that has not loaded in time; bRetryPaused records that
     * onPause pulled it off the handler, so onResume reposts it only in that case.
     */
    private Runnable mRetryJob = null;
    private boolean bRetryPaused = false;

    /**
     * Built on the first load and reused for every later banner request.
     */
    private AdRequest request = null;

    @Override
    public void loadAd() {
        // While a banner exists, repeated calls do nothing, so two banners are never attached at
        // once.
        if ( ad != null ) return;
        super.loadAd();

        if ( request == null ) {
            request = new AdRequest.Builder().build();
        }

        bGotAd = false;

        ad = new AdView(getContext());

        ad.setAdUnitId(admobBannerID);
        ad.setAdSize (AdSize.SMART_BANNER);

        ad.setAdListener( new com.google.android.gms.ads.AdListener () {
            @Override
            public void onAdLoaded() {
                Logger.info(TAG, "AdLoaded");

                bGotAd = true;
                // A loaded banner cancels its pending timeout so it stays on screen.
                if ( mRetryJob != null ) getHandler().removeCallbacks(mRetryJob);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.error(TAG, "AdFailed:" + errorCode);

                // Failures that arrive after the banner was removed are ignored.
                if ( ad == null ) return;

                if ( mRetryJob != null ) getHandler().removeCallbacks(mRetryJob);
                if ( ad != null )
                {
                    ad.pause();
                }
                removeAd();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        } );

        // The holder attaches the view before the request goes out.
        getAdHolder().onNeedAdAttach(ad);

        ad.loadAd(request);

        mRetryJob = new Runnable() {
            @Override
            public void run() {
                if ( bGotAd ) return;
                // 광고 재시도 작업을 시작한다.

                Logger.info(TAG, "광고 재시도 작업을 시작한다.");
                if ( ad != null )
                {
                    ad.pause();
                }
                removeAd();

                bGotAd = false;
            }
        };
        // Timeout of 2 * 60 * 1000 = 120000 ms; if no ad has loaded by then, the job removes the
        // banner.
        getHandler().postDelayed(mRetryJob, 2 * 60 * 1000);
        bRetryPaused = false;
    }

    @Override
    public void removeAd(boolean next) {
        if ( ad == null ) return;

        // Cancelling and clearing the job here means onResume has no job to repost after a
        // removal.
        if ( mRetryJob != null )
        {
            getHandler().removeCallbacks(mRetryJob);
            mRetryJob = null;
        }

        // Teardown is posted to the handler; the inner null check turns a second queued removal
        // into a no-op, so the view is destroyed once. When next is true, the manager's next
        // source starts loading after this one is gone.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if ( ad != null ) {
                    getAdHolder().onNeedAdDetach(ad);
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
        // Destroys at once without detaching from the holder, unlike removeAd, and drops the retry
        // job so it cannot fire after destroy.
        if ( ad != null ) {
            ad.destroy();
            ad = null;
        }
        if ( mRetryJob != null )
        {
            getHandler().removeCallbacks(mRetryJob);
            mRetryJob = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if ( ad != null ) ad.pause();
        // Only an unloaded banner's timeout is suspended; for a loaded banner the job was already
        // removed in onAdLoaded.
        if ( bGotAd == false && mRetryJob != null )
        {
            Logger.info(TAG, "재시도 작업을 취소한다.");
            getHandler().removeCallbacks(mRetryJob);
            bRetryPaused = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if ( ad != null ) ad.resume();
        // On resume after a pause, a still-pending load gets a shorter window of 30 * 1000 = 30000
        // ms instead of the original 2 minutes.
        boolean wasPaused = bRetryPaused;
        bRetryPaused = false;
        if ( wasPaused && bGotAd == false && mRetryJob != null )
        {
            Logger.info(TAG, "재시도 작업을 다시 등록한다.");
            getHandler().postDelayed(mRetryJob, 30 * 1000);
        }
        super.onResume();
    }
}
