/*
 * Fetches a list of install-campaign ads for one ad slot and filters each ad by whether its app is
 * installed on the device. The ads that pass are wrapped in an AppAdData and handed to the
 * listener. The listener must be set with setOnContentsDataListener before requestHttpFinewords is
 * called, or no request is sent. On a non-empty result, the first kept ad's id and icon are
 * recorded in the local database under the "finewords" source, and then onSuccess runs. HTTP
 * errors, a non-200 resultCode, an empty or fully filtered list, and exceptions all end in
 * onFailure.
 */
package com.valdavia.contentshub.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valdavia.contentshub.CHubDBManager;
import com.valdavia.contentshub.data.AppAdData;
import com.valdavia.contentshub.data.CpiAdData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FinewordsConnection {
    /**
     * Callback contract for one request. onSuccess receives the AppAdData built from the response,
     * and onFailure carries no detail because the reason goes only to the log.
     */
    public interface FinewordsListener {
        void onSuccess(Object object);
        void onFailure();
    }

    private final String tag = "FinewordsConnection";
    private final Context context;
    private FinewordsListener listener;

    /**
     * Lazily filled snapshot of the device's installed applications, used by isPackageInstalled.
     * It is reloaded only while null or empty, so an app installed after the first lookup is not
     * seen by this instance.
     */
    private ArrayList<ApplicationInfo> installedApplications;

    public FinewordsConnection(Context context) {
        this.context = context;
    }

    /**
     * Passes serverIp, adId and pos to the service call and handles the reply asynchronously in
     * the Retrofit callback. With no listener set, the method returns without sending anything.
     */
    public void requestHttpFinewords(String serverIp, String adId, int pos) {
        if (listener != null) {
            ContentsHubClient.getInstance().getService().getFineWordsCpiRepositories(serverIp, adId, pos).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // Any one of these counts as failure: no response, a non-2xx HTTP status,
                        // no body, a missing resultCode, or a resultCode other than 200. A
                        // resultCode that cannot be read as an int throws, and the outer catch
                        // turns that into onFailure too.
                        if (response == null || !response.isSuccessful() || response.body() == null || !response.body().has("resultCode") || response.body().get("resultCode").getAsInt() != 200) {
                            // onFailure is reported first; the logging below is diagnostic only.
                            // It prints the server's resultMsg when present and non-empty, and
                            // otherwise the HTTP status code.
                            listener.onFailure();
                            if (response != null) {
                                if (response.body() != null && response.body().has("resultMsg") && !response.body().get("resultMsg").isJsonNull()) {
                                    String errorString = response.body().get("resultMsg").getAsString();
                                    if (!TextUtils.isEmpty(errorString)) {
                                        Log.e(tag, "resultMsg : " + errorString);
                                    }
                                } else {
                                    Log.e(tag, "response code : " + response.code());
                                }
                            }
                            return;
                        }

                        // getAsJsonArray yields null when "ads" is absent, which leads to
                        // onFailure below. A non-array "ads" value throws and is caught by the
                        // outer handler.
                        JsonArray array = response.body().getAsJsonArray("ads");
                        if (array != null) {
                            int arraySize = array.size();
                            if (arraySize > 0) {
                                AppAdData appAdData = new AppAdData();
                                appAdData.setType(2);
                                appAdData.setSubType(5);
                                JsonObject ad;
                                for (int i=0; i < arraySize; i++) {
                                    ad = array.get(i).getAsJsonObject();
                                    boolean addData = true;
                                    // exposureType defaults to 1 when missing or JSON null. Only 1
                                    // and 2 trigger the install check, so an ad with any other
                                    // value, or with no package name, is kept unconditionally.
                                    int exposureType = 1;
                                    if (ad.has("exposureType") && !ad.get("exposureType").isJsonNull()) {
                                        exposureType = ad.get("exposureType").getAsInt();
                                    }
                                    if ((exposureType == 1 || exposureType == 2) && ad.has("appPackageName") && !ad.get("appPackageName").isJsonNull()) {
                                        String packageName = ad.get("appPackageName").getAsString();
                                        if (!TextUtils.isEmpty(packageName)) {
                                            try {
                                                // Example: exposureType 1 with the package installed
                                                // drops the ad; exposureType 2 with it not installed
                                                // drops it; exposureType 2 with it installed keeps
                                                // it.
                                                boolean isInstalled = isPackageInstalled(packageName);
                                                // type 1 is shown only when not installed, type 2 only when installed
                                                if (exposureType == 1 && isInstalled) {
                                                    addData = false;
                                                } else if (exposureType == 2 && !isInstalled) {
                                                    addData = false;
                                                }
                                            } catch (Exception e) {
                                                // If the install lookup throws, addData stays true
                                                // and the ad is kept.
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    if (addData) {
                                        // Each field is copied only when its key exists and is not
                                        // JSON null, so absent fields keep CpiAdData's defaults.
                                        // The provider id is read from the key "adProfviderId".
                                        CpiAdData cpiAdData = new CpiAdData();
                                        if (ad.has("appPackageName") && !ad.get("appPackageName").isJsonNull()) {
                                            cpiAdData.setAppPackageName(ad.get("appPackageName").getAsString());
                                        }
                                        if (ad.has("adId") && !ad.get("adId").isJsonNull()) {
                                            // A non-numeric adId, adGroupId or adPrice throws
                                            // here. The outer catch then fails the whole response,
                                            // not just this ad.
                                            cpiAdData.setAdId(ad.get("adId").getAsInt());
                                        }
                                        if (ad.has("adProfviderId") && !ad.get("adProfviderId").isJsonNull()) {
                                            cpiAdData.setAdProviderId(ad.get("adProfviderId").getAsString());
                                        }
                                        if (ad.has("adGroupId") && !ad.get("adGroupId").isJsonNull()) {
                                            cpiAdData.setAdGroupId(ad.get("adGroupId").getAsInt());
                                        }
                                        if (ad.has("adPrice") && !ad.get("adPrice").isJsonNull()) {
                                            cpiAdData.setAdPrice(ad.get("adPrice").getAsDouble());
                                        }
                                        if (ad.has("adTitle") && !ad.get("adTitle").isJsonNull()) {
                                            cpiAdData.setAdTitle(ad.get("adTitle").getAsString());
                                        }
                                        if (ad.has("authorName") && !ad.get("authorName").isJsonNull()) {
                                            cpiAdData.setAuthorName(ad.get("authorName").getAsString());
                                        }
                                        if (ad.has("appDescription") && !ad.get("appDescription").isJsonNull()) {
                                            cpiAdData.setAppDescription(ad.get("appDescription").getAsString());
                                        }
                                        if (ad.has("appName") && !ad.get("appName").isJsonNull()) {
                                            cpiAdData.setAppName(ad.get("appName").getAsString());
                                        }
                                        if (ad.has("adLinkUrl") && !ad.get("adLinkUrl").isJsonNull()) {
                                            cpiAdData.setAdLinkUrl(ad.get("adLinkUrl").getAsString());
                                        }
                                        if (ad.has("iconImage") && !ad.get("iconImage").isJsonNull()) {
                                            cpiAdData.setIconImage(ad.get("iconImage").getAsString());
                                        }
                                        if (ad.has("isAdvertisement") && !ad.get("isAdvertisement").isJsonNull()) {
                                            cpiAdData.setAdvertisement(ad.get("isAdvertisement").getAsBoolean());
                                        }
                                        appAdData.setAppAdArrayData(cpiAdData);
                                    }
                                }

                                // The check runs on the filtered list, so an "ads" array whose
                                // entries were all filtered out still ends in onFailure.
                                if (!appAdData.isListEmpty()) {
                                    // The cast holds because this method adds only CpiAdData
                                    // objects. Only the first kept ad, in server order, is
                                    // recorded in the database.
                                    CpiAdData cpiAdData = (CpiAdData)appAdData.getAppAdArrayList().get(0);
                                    int firstAdId = cpiAdData.getAdId();
                                    CHubDBManager dbManager = CHubDBManager.createInstance(context);
                                    dbManager.insertRecommendAppData(firstAdId, cpiAdData.getIconImage(), "finewords");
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
                        // Any parsing exception, such as a non-object array entry or a wrongly
                        // typed field, becomes onFailure, and no partial result is delivered.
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

    /**
     * Stores the listener that both callbacks read when they run, so replacing it also redirects
     * results of a request still in flight.
     */
    public void setOnContentsDataListener(FinewordsListener listener) {
        this.listener = listener;
    }

    /**
     * Compares packageName by equals in a linear scan over the cached list. The list is loaded
     * with the GET_META_DATA flag on first use, or again whenever it is empty.
     */
    private boolean isPackageInstalled(String packageName) {
        if (installedApplications == null || installedApplications.size() == 0) {
            installedApplications = new ArrayList<>();
            List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            installedApplications.addAll(packages);
        }

        for (int i=0; i < installedApplications.size(); i++) {
            if (installedApplications.get(i).packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
