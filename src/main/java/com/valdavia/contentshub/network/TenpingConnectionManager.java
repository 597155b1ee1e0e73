package com.valdavia.contentshub.network;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valdavia.contentshub.data.AppAdData;
import com.valdavia.contentshub.data.TenpingAdData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads Tenping ads from the ad list URL of the hub config and hands on one of the first maxCount
 * at random, as a TenpingAdData of the given row type and subType 2.
 */
public class TenpingConnectionManager {
    public interface TenpingListener {
        void onSuccess(Object data);
        void onFailure();
    }

    private TenpingListener listener;

    public void setOnContentsDataListener(TenpingListener listener) {
        this.listener = listener;
    }

    /**
     * Each entry of the answer's "list" needs a Title and a Link; Memo, Image and LargeImage are
     * optional. adType ("banner" or "banner_small") is the slot the ad is for; both take one ad.
     */
    public void requestHttpTenping(String url, final String adType, final int type, final int maxCount) {
        if (listener == null)
            return;
        ContentsHubClient.getInstance().getService().getTenpingRepositories(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    JsonArray list = response.isSuccessful() && response.body() != null ? response.body().getAsJsonArray("list") : null;
                    AppAdData ads = new AppAdData();
                    if (list != null) {
                        for (int i = 0; i < list.size() && ads.getAppAdArrayList().size() < maxCount; i++) {
                            JsonObject item = list.get(i).getAsJsonObject();
                            TenpingAdData data = new TenpingAdData();
                            data.setType(type);
                            data.setSubType(2);
                            data.setContentTitle(item.get("Title").getAsString());
                            data.setLinkUrl(item.get("Link").getAsString());
                            data.setContentMemo(getString(item, "Memo"));
                            data.setImageUrl(getString(item, "Image"));
                            data.setLargeImageUrl(getString(item, "LargeImage"));
                            ads.setAppAdArrayData(data);
                        }
                    }
                    if (ads.isListEmpty()) {
                        listener.onFailure();
                        return;
                    }
                    ads.shuffleAppAdArray();
                    listener.onSuccess(ads.getAppAdArrayList().get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
                listener.onFailure();
            }
        });
    }

    private static String getString(JsonObject item, String key) {
        JsonElement e = item.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
