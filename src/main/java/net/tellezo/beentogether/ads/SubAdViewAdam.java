/*
 * Banner ad source backed by the Kakao AdFit BannerAdView, with a watchdog that removes the banner
 * if nothing loads in time. loadAd builds and attaches the view and schedules mRetryJob for 120
 * seconds. onAdLoaded cancels the job, while a failure or the job firing pauses the view and calls
 * removeAd. onPause cancels a pending job and sets bRetryPaused so onResume can post it again.
 * removeAd drops the job, then on the handler detaches and destroys the view and can load the next
 * source.
 */
package net.tellezo.beentogether.ads;

import android.content.Context;
import android.os.Handler;

import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;

import net.tellezo.beentogether.Logger;

public class SubAdViewAdam extends BaseAd {
    static final String TAG = "ADVER.Adam";
    static final String adamID = "YOUR_ADFIT_CLIENT_ID";

    protected BannerAdView ad = null;
    private boolean bGotAd = false; // 광고를 받았는지 기록한다.
    private Runnable mRetryJob = null;
    private boolean bRetryPaused = false; // onPause에서 재시도 작업을 취소했는지 기록한다.

    public SubAdViewAdam(Context context, IAdManager adManager, IAdHolder adHolder) {
        super(context, adManager, adHolder);
    }

    @Override
    public void init() {
    }

    @Override
    public void loadAd() {
        // Does nothing while a banner exists, so repeated calls keep one view and one watchdog.
        if (ad != null) {
            return;
        }
        super.loadAd();
        bGotAd = false;
        ad = new BannerAdView(getContext());
        ad.setAdUnitSize("320x50");
        ad.setClientId(adamID);
        ad.setRequestInterval(30);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                Logger.info(TAG, "AdFailed:" + errorCode);
                if (ad == null) {
                    return;
                }
                // The watchdog is cancelled first so it cannot start another removal after this
                // failure.
                if (mRetryJob != null) {
                    getHandler().removeCallbacks(mRetryJob);
                }
                if (ad != null) {
                    ad.pause();
                }
                removeAd();
            }

            @Override
            public void onAdLoaded() {
                Logger.info(TAG, "AdLoaded");
                bGotAd = true;
                if (mRetryJob != null) {
                    getHandler().removeCallbacks(mRetryJob);
                }
            }

            @Override
            public void onAdClicked() {
            }
        });
        getAdHolder().onNeedAdAttach(ad);
        ad.loadAd();

        // 120초 동안 광고가 받아지지 않으면 광고를 제거하고 재시도한다.
        mRetryJob = new Runnable() {
            @Override
            public void run() {
                // A job that runs after a successful load does nothing.
                if (bGotAd) {
                    return;
                }
                Logger.info(TAG, "광고 재시도 작업을 시작한다.");
                if (ad != null) {
                    ad.pause();
                }
                removeAd();
                bGotAd = false;
            }
        };
        getHandler().postDelayed(mRetryJob, 120000);
        bRetryPaused = false;
    }

    @Override
    public void onDestroy() {
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
        if (mRetryJob != null) {
            getHandler().removeCallbacks(mRetryJob);
            mRetryJob = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (ad != null) {
            ad.pause();
        }
        // Only a watchdog still waiting for an ad is cancelled; once an ad has arrived there is
        // nothing to resume.
        if (!bGotAd && mRetryJob != null) {
            Logger.info(TAG, "재시도 작업을 취소한다.");
            getHandler().removeCallbacks(mRetryJob);
            bRetryPaused = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (ad != null) {
            ad.resume();
        }
        // The flag is read and reset before rescheduling, so a second onResume without a pause
        // between does not post the job twice.
        boolean wasPaused = bRetryPaused;
        bRetryPaused = false;
        if (wasPaused && !bGotAd && mRetryJob != null) {
            Logger.info(TAG, "재시도 작업을 다시 등록한다.");
            // The delay restarts at 30000 ms instead of the time left: a pause 100 s after loading
            // still waits 30 s after resume.
            getHandler().postDelayed(mRetryJob, 30000);
        }
        super.onResume();
    }

    @Override
    public void removeAd(boolean showNext) {
        if (ad == null)
            return;
        // A null mRetryJob also makes later onPause and onResume calls skip the watchdog.
        if (mRetryJob != null) {
            getHandler().removeCallbacks(mRetryJob);
            mRetryJob = null;
        }
        Handler hdr = getHandler();
        Runnable removeProc = new Runnable() {
            @Override
            public void run() {
                // The posted task checks ad again because onDestroy may have destroyed and cleared
                // it before the task runs.
                if (ad != null) {
                    getAdHolder().onNeedAdDetach(ad);
                    ad.setAdListener(null);
                    ad.destroy();
                    ad = null;
                }

                if (showNext) {
                    getAdManager().getNextAd().loadAd();
                }
            }
        };
        hdr.post(removeProc);
    }

};
