/*
 * Banner ad source backed by the AdPie SDK. loadAd creates an AdView, starts loading and attaches
 * it through the IAdHolder. A load failure calls the base removeAd. removeAd(boolean) posts a task
 * to the base handler that detaches and destroys the view and, when asked, makes the IAdManager
 * advance and load the next source. The ad field marks a live view, so loadAd does nothing while
 * it is set.
 */
package net.tellezo.beentogether.ads;

import android.content.Context;
import android.os.Handler;

import com.gomfactory.adpie.sdk.AdPieSDK;
import com.gomfactory.adpie.sdk.AdView;

import net.tellezo.beentogether.Logger;

public class SubAdViewAdPie extends BaseAd {
    static final String TAG = "AdPie";
    protected static final String slotId = "YOUR_ADPIE_SLOT_ID";

    protected boolean bGotAd = false;
    AdView ad;

    public SubAdViewAdPie(Context context, IAdManager adManager, IAdHolder adHolder) {
        super(context, adManager, adHolder);
    }

    @Override
    public void init() {
        AdPieSDK.getInstance().initialize(getContext().getApplicationContext(), "YOUR_ADPIE_APP_ID");
    }

    @Override
    public void loadAd() {
        if (ad  != null) {
            return;
        }
        super.loadAd();

        ad = new AdView(getContext());
        ad.setSlotId(slotId);
        ad.setAdListener(new AdView.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.info(TAG, "AdFailed:" + errorCode);
                // The listener can fire after removal has cleared the field; it is ignored then.
                if (ad == null) {
                    return;
                }
                bGotAd = true;
                removeAd();
            }

            @Override
            public void onAdLoaded() {
                Logger.info(TAG, "AdLoaded");
                bGotAd = true;
            }

            @Override
            public void onAdClicked() {

            }
        });

        ad.load();
        getAdHolder().onNeedAdAttach(ad);
    }

    @Override
    public void removeAd(boolean showNext) {
        if (ad == null) {
            return;
        }
        Handler hdr = getHandler();
        // Removal runs as a posted task, so it happens after the current callback returns rather
        // than inside it.
        Runnable removeProc = new Runnable() {
            @Override
            public void run() {
                getAdHolder().onNeedAdDetach(ad);

                if (ad != null) {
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
