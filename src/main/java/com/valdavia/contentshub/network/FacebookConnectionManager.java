/*
 * Loads one native ad for a placement ID and passes it to a listener set with
 * setOnContentsDataListener, wrapped in FbAdData; load errors reach onFailure instead. loadAd
 * starts the request, and the SDK answers later through NativeAdListener. That listener calls ours
 * with no null check, so ours must be set before loading.
 */
package com.valdavia.contentshub.network;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.valdavia.contentshub.data.FbAdData;

public class FacebookConnectionManager {

    private final String tag = "FacebookConnection";

    private FacebookListener listener;
    private final Context context;

    public FacebookConnectionManager(Context context) {
        this.context = context;
    }

    public void requestHttpFacebook(String placementId, int type) {

        // A new NativeAd is made per call and captured by the listener, so the loaded instance is
        // the one handed on.
        final NativeAd nativeAd = new NativeAd(context, placementId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(tag, "Facebook Error : " + adError.getErrorMessage());
                listener.onFailure();
            }

            @Override
            public void onAdLoaded(Ad ad) {

                try {
                    // Detaches any view registered for this ad before the receiver registers its
                    // own.
                    nativeAd.unregisterView();

                    FbAdData adData = new FbAdData();
                    adData.setType(type);
                    // Subtype is always 1 here, while type is whatever the caller passed.
                    adData.setSubType(1);
                    adData.setNativeAd(nativeAd);

                    listener.onSuccess(adData);
                } catch (Exception e){
                    // An exception while wrapping the ad, or inside the listener's onSuccess, is
                    // reported as a failure.
                    listener.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        nativeAd.loadAd();
    }

    public void setOnContentsDataListener(FacebookListener listener) {
        this.listener = listener;
    }

    public interface FacebookListener {
        void onSuccess(FbAdData data);
        void onFailure();
    }

}
