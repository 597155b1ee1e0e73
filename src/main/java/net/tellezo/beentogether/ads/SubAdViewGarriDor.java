/*
 * Serves GarriDor mediation banners through BaseAd. init initializes the SDK with the context;
 * loadAd creates the banner, has the holder attach it, calls loadBanner and arms a 4 second
 * timeout. The banner's single result callback marks the ad as settled and removes it on failure.
 * removeAd clears and detaches the banner on the base handler and can start the manager's next ad.
 */
package net.tellezo.beentogether.ads;

import android.content.Context;
import android.os.Handler;

import com.co.garridor.sdk.banner.GarriDorBanner;
import com.co.garridor.sdk.banner.GarriDorBannerForMediation;
import com.co.garridor.sdk.api.GarriDor;
import com.co.garridor.sdk.common.BaseGarriDorBanner;

import net.tellezo.beentogether.Logger;

public class SubAdViewGarriDor extends BaseAd {

    final static String TAG = "GarriDor";

    public SubAdViewGarriDor(Context context, IAdManager adManager, IAdHolder adHolder) {
        super(context, adManager, adHolder);
    }

    protected GarriDorBannerForMediation ad = null;
    protected boolean bGotAd = false;

    @Override
    public void init() {
        //초기화 하기
        GarriDor.initialize(getContext());
    }

    @Override
    public void loadAd() {
        // While a banner exists, repeated calls do nothing.
        if ( ad != null ) return;
        super.loadAd();

        // Reset so the new timeout judges only this load.
        bGotAd = false;

        ad = new GarriDorBannerForMediation(getContext());
        ad.setGarriDorBannerListener(new GarriDorBanner.GarriDorBannerListener() {
            @Override
            public void onShowBannerResult(boolean isSuccess) {
                //광고 매칭 성공시 true 값을 전달 받음
                Logger.info(TAG, "AdResult:" + isSuccess);

                // Results that arrive after removal are ignored.
                if ( ad == null ) return;

                bGotAd = true;

                // A successful result keeps the banner; only a false result removes it.
                if ( isSuccess == false ) removeAd();
                else if ( ad == null )
                {
                    removeAd();
                }
            }
        });
        getAdHolder().onNeedAdAttach(ad);
        ad.loadBanner();

        // Bound to the calling thread's Looper; after 4 * 1000 = 4000 ms with no result, the
        // banner is removed.
        Handler removeHandler = new Handler();
        removeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ( bGotAd ) return;
                removeAd();
                bGotAd = false;

            }
        }, 4 * 1000);
    }

    @Override
    public void removeAd(final boolean next) {
        if ( ad == null ) return;

        // The null recheck inside the task makes a second queued removal skip clear; next decides
        // whether the next source takes over.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                getAdHolder().onNeedAdDetach(ad);
                if ( ad != null ) {
                    ad.setGarriDorBannerListener(null);
                    ad.clear();
                    ad = null;
                }
                if ( next ) getAdManager().getNextAd().loadAd();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clears at once without notifying the holder.
        if ( ad != null ) {
            ad.clear();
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
