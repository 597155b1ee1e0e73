/*
 * Fetches news JSON from a caller-supplied URL and, on a usable reply, replaces the stored rows
 * for the given type: it deletes them, then hands the whole body to a type-specific insert in
 * CHubDBManager. The four request methods differ only in the service call they use, the insert
 * method, and, for curation, an added date range. All results go to one shared listener set by
 * setOnContentsDataListener. requestHttpNewspic calls the listener without checking it, while the
 * other three return silently when no listener is set.
 */
package com.valdavia.contentshub.network;

import android.content.Context;

import com.google.gson.JsonObject;
import com.valdavia.contentshub.CHubDBManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsConnection {
    public interface NewsListener {
        void onSuccess();
        void onFailure();
    }

    private final String tag = "NewsConnection";
    private final CHubDBManager dbManager;
    private NewsListener listener;

    public NewsConnection(Context context) {
        dbManager = CHubDBManager.createInstance(context);
    }

    /**
     * Uses the same service call as requestHttpNewposting but stores the body with insertNewspic.
     */
    public void requestHttpNewspic(String type, String url) {
        ContentsHubClient.getInstance().getService().getNewsRepositories(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // A response counts as usable only when HTTP succeeded and the body is present
                    // and not JSON null. Otherwise the stored rows are left untouched.
                    if (response != null && response.isSuccessful() && response.body() != null && !response.body().isJsonNull()) {
                        // The delete runs before the insert, so if insertNewspic throws, the catch
                        // reports onFailure after the old rows for this type are already gone.
                        dbManager.deleteNewsDB(type);
                        dbManager.insertNewspic(response.body(), type);
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                listener.onFailure();
                t.printStackTrace();
            }
        });
    }

    /**
     * Shares the service call and insertHubnews with requestHttpHubnewsCuration, but sends the url
     * unchanged.
     */
    public void requestHttpHubnewsMedia(String type, String url) {
        if (listener == null || dbManager == null) {
            return;
        }
        ContentsHubClient.getInstance().getService().getHubNewsRepositories(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response != null && response.isSuccessful() && response.body() != null && !response.body().isJsonNull()) {
                        dbManager.deleteNewsDB(type);
                        dbManager.insertHubnews(response.body(), type);
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                } catch (Exception e) {
                    listener.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                listener.onFailure();
                t.printStackTrace();
            }
        });
    }

    public void requestHttpHubnewsCuration(final String type, String url) {
        if (listener == null || dbManager == null) {
            return;
        }

        ContentsHubRetrofitService service = ContentsHubClient.getInstance().getService();
        Calendar calendar = Calendar.getInstance();
        try {
            // sd and ed are both today's date as yyyy-MM-dd, so each request asks for a range that
            // starts and ends on the current day. The url must already contain a query string for
            // the "&" parameters.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            service.getHubNewsRepositories(url + "&sd=" + format.format(calendar.getTime()) + "&ed=" + format.format(calendar.getTime())).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        if (response != null && response.isSuccessful() && response.body() != null && !response.body().isJsonNull()) {
                            dbManager.deleteNewsDB(type);
                            dbManager.insertHubnews(response.body(), type);
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    } catch (Exception e) {
                        listener.onFailure();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    listener.onFailure();
                    t.printStackTrace();
                }
            });
        } catch (NullPointerException e) {
            listener.onFailure();
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            listener.onFailure();
            e.printStackTrace();
        }
    }

    /**
     * Uses the same service call as requestHttpNewspic, but stores the body through
     * insertNewposting.
     */
    public void requestHttpNewposting(String type, String url) {
        if (listener == null || dbManager == null) {
            return;
        }
        ContentsHubClient.getInstance().getService().getNewsRepositories(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response != null && response.isSuccessful() && response.body() != null && !response.body().isJsonNull()) {
                        dbManager.deleteNewsDB(type);
                        dbManager.insertNewposting(response.body(), type);
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                } catch (Exception e) {
                    listener.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                listener.onFailure();
                t.printStackTrace();
            }
        });
    }

    /**
     * One listener serves all four request methods, so concurrent requests on one instance report
     * to the same object.
     */
    public void setOnContentsDataListener(NewsListener listener) {
        this.listener = listener;
    }
}
