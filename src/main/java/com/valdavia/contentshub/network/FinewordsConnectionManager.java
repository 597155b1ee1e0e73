/*
 * Requests ad data for an app key and sub key through the shared Retrofit service and passes the
 * parsed ad list to the listener given in the constructor. An answer counts only when the HTTP
 * call succeeds, a body is parsed and its resultCode is 200. Every other path, including network
 * errors and exceptions, ends in onFailure.
 */
package com.valdavia.contentshub.network;

import android.text.TextUtils;
import android.util.Log;

import com.valdavia.contentshub.data.FinewordsCpcData;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 핀월드 광고 네트워크 통신 매니저
 */
public class FinewordsConnectionManager {

    private final String tag = "Finewords";
    private FinewordsListener listener;

    public FinewordsConnectionManager(FinewordsListener listener) {
        this.listener = listener;
    }

    public void requestHttpFinewords(String appKey, String appSubKey) {
        // With no listener the request is not sent.
        if (listener == null)
            return;

        Call<FinewordsCpcData> call = ContentsHubClient.getInstance().getService().getFineWordsCpcRepositories(appKey, appSubKey);
        call.enqueue(new Callback<FinewordsCpcData>() {
            @Override
            public void onResponse(Call<FinewordsCpcData> call, Response<FinewordsCpcData> response) {
                try {
                    if (response != null && response.isSuccessful() && response.body() != null) {

                        FinewordsCpcData rawData = response.body();
                        // The body's own resultCode decides, so an HTTP 200 carrying another
                        // resultCode still fails, logging resultMsg when it is non-empty.
                        if (rawData.getResultCode() == 200) {
                            List<FinewordsCpcData.Ad> ads = rawData.getAds();
                            // The list is passed on as parsed and may be null or empty when the
                            // body carries no ads.
                            listener.onSuccess(ads);

                        } else {
                            if (!TextUtils.isEmpty(rawData.getResultMsg()))
                                Log.e(tag, rawData.getResultMsg());
                            listener.onFailure();
                        }
                    } else {
                        listener.onFailure();
                    }
                } catch (Exception e){
                    // Also covers exceptions thrown by the listener's onSuccess, in which case
                    // onFailure follows onSuccess.
                    listener.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<FinewordsCpcData> call, Throwable t) {
                t.printStackTrace();
                listener.onFailure();
            }
        });
    }

    public interface FinewordsListener {
        void onSuccess(List<FinewordsCpcData.Ad> ads);
        void onFailure();
    }

}
