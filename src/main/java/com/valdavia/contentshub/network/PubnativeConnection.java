/*
 * Requests native ads from a server, sending the OS release and device model kept in shared
 * preferences. It keeps only ads whose call-to-action text is exactly "Install" and passes them in
 * shuffled order, inside an AppAdData, to the listener. The constructor writes the OS version and
 * model only when missing, so the first values stored persist. Before onSuccess, the first ad
 * after shuffling has its icon URL recorded in the database with id 0 under the "finewords"
 * source. Nothing is sent unless a listener is set.
 */
package com.valdavia.contentshub.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valdavia.contentshub.CHubDBManager;
import com.valdavia.contentshub.data.AppAdData;
import com.valdavia.contentshub.data.TenpingAdData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PubnativeConnection {
    public interface PubnativeListener {
        void onSuccess(Object object);
        void onFailure();
    }

    private final Context context;
    private PubnativeListener listener;
    /**
     * Device-info store shared through the "prefCHubDeviceInfo" file; the constructor writes to it
     * and requestHttpPubnative reads it.
     */
    private final SharedPreferences prefs;

    public PubnativeConnection(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("prefCHubDeviceInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor mPrefsPrivateEdit = prefs.edit();
        // The contains checks mean existing values are never overwritten, so a stored OS version
        // stays the same even after the system updates.
        if (!prefs.contains("osver")) {
            mPrefsPrivateEdit.putString("osver", Build.VERSION.RELEASE);
        }
        if (!prefs.contains("devicemodel")) {
            mPrefsPrivateEdit.putString("devicemodel", Build.MODEL);
        }
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so
        // the getString calls in a later request see the values.
        mPrefsPrivateEdit.apply();
    }

    public void requestHttpPubnative(String url) {
        if (listener != null) {
            // These defaults apply only if the keys are absent from the preferences file, which
            // the constructor normally prevents.
            String osver = prefs.getString("osver", "5.0.1");
            String devicemodel = prefs.getString("devicemodel", "SM-N920S");
            ContentsHubClient.getInstance().getService().getPubnativeRepositories(url, osver, devicemodel).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // The body's "status" must equal "ok". A missing status throws when it is
                        // read, and the catch below reports onFailure.
                        if (response == null || !response.isSuccessful() || response.body() == null || response.body().isJsonNull() || !response.body().get("status").getAsString().equals("ok")) {
                            listener.onFailure();
                            return;
                        }

                        JsonArray array = response.body().getAsJsonArray("ads");
                        if (array != null) {
                            int arraySize = array.size();
                            if (arraySize > 0) {
                                AppAdData appAdData = new AppAdData();
                                appAdData.setType(2);
                                appAdData.setSubType(5);
                                for (int i=0; i < arraySize; i++) {
                                    // addData starts false and only a "cta" asset can set it, so
                                    // an ad without one is dropped; with several cta assets, the
                                    // last one decides.
                                    boolean addData = false;

                                    JsonObject ad = array.get(i).getAsJsonObject();

                                    TenpingAdData data = new TenpingAdData();
                                    // "link" is required. If it is missing, getAsString throws and
                                    // the whole response fails, not just this ad; the same holds
                                    // for a missing "assets" array.
                                    data.setLinkUrl(ad.get("link").getAsString());
                                    JsonArray assetsArray = ad.getAsJsonArray("assets");
                                    for (int j=0; j < assetsArray.size(); j++) {
                                        JsonObject assets = assetsArray.get(j).getAsJsonObject();
                                        // Example: assets of type title, icon and a cta with text
                                        // "Install" yield a kept ad with a title and image URL,
                                        // while a cta reading anything else discards it.
                                        if ("icon".equals(assets.get("type").getAsString())) {
                                            data.setImageUrl(assets.getAsJsonObject("data").get("url").getAsString());
                                        } else if (assets.get("type").getAsString().equals("banner")) {
                                            data.setLargeImageUrl(assets.getAsJsonObject("data").get("url").getAsString());
                                        } else if ("title".equals(assets.get("type").getAsString())) {
                                            data.setContentTitle(assets.getAsJsonObject("data").get("text").getAsString());
                                        } else if ("description".equals(assets.get("type").getAsString())) {
                                            data.setContentMemo(assets.getAsJsonObject("data").get("text").getAsString());
                                        } else if ("cta".equals(assets.get("type").getAsString())) {
                                            addData = "Install".equals(assets.getAsJsonObject("data").get("text").getAsString());
                                        }
                                    }

                                    if (addData) {
                                        appAdData.setAppAdArrayData(data);
                                    }
                                }

                                if (!appAdData.isListEmpty()) {
                                    // Shuffling happens before the first element is picked, so the
                                    // ad recorded in the database is a random one among those
                                    // kept, and the listener receives the shuffled order.
                                    appAdData.shuffleAppAdArray();
                                    TenpingAdData cpiAdData = (TenpingAdData)appAdData.getAppAdArrayList().get(0);
                                    CHubDBManager dbManager = CHubDBManager.createInstance(context);
                                    // Recorded with id 0 because these ads carry no numeric ad id;
                                    // only the icon URL identifies them.
                                    dbManager.insertRecommendAppData(0, cpiAdData.getImageUrl(), "finewords");
                                    listener.onSuccess(appAdData);
                                } else {
                                    listener.onFailure();
                                }
                            } else {
                                listener.onFailure();
                            }
                        } else {
                            listener.onFailure();
                        }
                    } catch (Exception e) {
                        // Any exception while reading the ads, such as a missing "type" or "data"
                        // inside an asset, ends in onFailure with no partial result.
                        listener.onFailure();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    t.printStackTrace();
                    listener.onFailure();
                }
            });
        }
    }

    public void setOnContentsDataListener(PubnativeListener listener) {
        this.listener = listener;
    }
}
