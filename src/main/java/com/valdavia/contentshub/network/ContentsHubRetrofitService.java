package com.valdavia.contentshub.network;

import com.google.gson.JsonObject;
import com.valdavia.contentshub.data.FinewordsCpcData;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Calls of the contents hub. Config and click tracking go to the hub server (ContentsHubClient's
 * base URL); the others take the full URL the hub config names.
 */
public interface ContentsHubRetrofitService {
    @POST("contentsHub/config/getConfigurations")
    Call<JsonObject> getConfigRepositories(@Body JsonObject params);

    @POST("contentsHub/track/click")
    Call<JsonObject> getClickTrackRepositories(@Body JsonObject params);

    @GET
    Call<JsonObject> getNewsRepositories(@Url String url);

    @GET
    Call<JsonObject> getHubNewsRepositories(@Url String url);

    @GET
    Call<ResponseBody> getGoogleNewsRepositories(@Url String url);

    @GET
    Call<FinewordsCpcData> getFineWordsCpcRepositories(@Url String url, @Query("appSubKey") String appSubKey);

    @GET
    Call<JsonObject> getFineWordsCpiRepositories(@Url String url, @Query("appKey") String appKey, @Query("pos") int pos);

    @GET
    Call<JsonObject> getPubnativeRepositories(@Url String url, @Query("osver") String osver, @Query("devicemodel") String deviceModel);

    @GET
    Call<JsonObject> getTenpingRepositories(@Url String url);
}
