/*
 * Fetches the hub configuration from the server for an app key and the device locale, stores it in
 * the local database through CHubDBManager, and reports the outcome to a single ConfigListener. A
 * caller sets the listener with setOnConfigListener and then calls requestHttpConfig. The Retrofit
 * callback then either saves the server body with saveConfig and calls onSuccess, or goes through
 * applyFallbackConfig. The fallback keeps an earlier saved configuration if the database has one;
 * otherwise it parses a built-in JSON document chosen by device language and saves that the same
 * way, and each fallback ends in onFailure. saveConfig turns the JSON into one set of
 * ContentValues, storing nested arrays as JSON text.
 */
package com.valdavia.contentshub.network;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valdavia.contentshub.CHubDBManager;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 콘텐츠허브 네트워크 통신 매니저
 */
public class ConfigConnectionManager {

    private final String tag = "ConfigConnectionManager";
    /**
     * Single receiver of results. requestHttpConfig does nothing while it is null, and every
     * callback path calls it without a null check, so it must stay set until the response arrives.
     */
    private ConfigListener listener;

    /**
     * Target of every save and source of getLastSavedTime, which decides between keeping old data
     * and writing the built-in defaults.
     */
    private final CHubDBManager dbManager;

    public ConfigConnectionManager(Context context) {
        dbManager = CHubDBManager.createInstance(context);
    }

    /**
     * Returns at once; the outcome arrives later through the listener on the thread of Retrofit's
     * callback executor, which ContentsHubClient sets to the main looper.
     */
    public void requestHttpConfig(String appKey) {
        // With nobody to hear the result, no request is sent at all.
        if (listener == null)
            return;

        JsonObject paramData = new JsonObject();
        paramData.addProperty("appKey", appKey);
        // Language and country come from the default locale at call time, e.g. "ko" and "KR" on a
        // Korean device; either may be an empty string if the locale lacks it.
        paramData.addProperty("lcode", Locale.getDefault().getLanguage());
        paramData.addProperty("ccode", Locale.getDefault().getCountry());

        Call<JsonObject> call = ContentsHubClient.getInstance().getService().getConfigRepositories(paramData);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Success needs a 2xx HTTP status, a body, and a body resultCode of 200, so an
                    // HTTP 200 carrying resultCode 500 goes to the fallback. A non-numeric
                    // resultCode makes getAsInt throw, which lands in the catch below.
                    if (response != null && response.isSuccessful() && response.body() != null && response.body().has("resultCode") && response.body().get("resultCode").getAsInt() == 200) {
                        // Saving comes before onSuccess so the listener can read the new
                        // configuration from the database.
                        saveConfig(response.body());
                        listener.onSuccess();

                    } else {
                        // The fallback runs before the logging, so the listener has already heard
                        // onFailure by the time the message is logged.
                        applyFallbackConfig(true);

                        String resMsg = "";
                        if (response != null) {
                            // resultMsg is logged only when present, not JSON null and non-empty;
                            // a body without resultMsg, or a missing body on an error response,
                            // logs the HTTP status code instead.
                            if (response.body() != null
                                    && response.body().has("resultMsg")
                                    && !response.body().get("resultMsg").isJsonNull()) {
                                resMsg = response.body().get("resultMsg").getAsString();
                                if (!TextUtils.isEmpty(resMsg))
                                    Log.e(tag, "resultMsg : " + resMsg);
                            } else {
                                Log.e(tag, "response code : " + response.code());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Reached when reading the body throws or the listener's onSuccess throws.
                    // isInit false means an earlier saved configuration is kept without the
                    // insertConfigData(null) call.
                    applyFallbackConfig(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network-level failures, such as no connection or a timeout, take the same
                // fallback as a rejected response.
                t.printStackTrace();
                applyFallbackConfig(true);
            }
        });
    }

    /**
     * Replaces any earlier listener; it must be called before requestHttpConfig.
     */
    public void setOnConfigListener(ConfigListener listener) {
        this.listener = listener;
    }

    /**
     * 서버와 통신시 error일 경우 로컬DB <-> Json 데이터를 처리
     */
    private void applyFallbackConfig(boolean isInit){
        // A positive last-saved time means some configuration was stored before, so the built-in
        // defaults are not written over it.
        if(dbManager.getLastSavedTime() > 0){
            if(isInit){
                // Only the response and network-failure paths pass isInit true; the exception path
                // skips this call.
                dbManager.insertConfigData(null);
            }
            // onFailure is reported even though stored data remains usable.
            listener.onFailure();

        }else {
            // 한번도 서버에서 다운 받은 적이 없다면 기존에 가지고 있는 JSON 데이터를 DB에 넣어준다
            String fallBackJson = "";
            // Korean-language devices get one built-in document and every other language gets the
            // second. Both use the same keys as a server answer, including resultCode 200, so
            // saveConfig handles them alike.
            if("ko".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                fallBackJson = "{\"GAKey\":\"UA-00000000-0\",\"hubIcons\":[{\"hubIconUrl\":\"https://assets.hub-provider.example/hubIcons/65b60535-80fc-4a54-a2e0-2666944e028f.png\"},{\"hubIconUrl\":\"https://assets.hub-provider.example/hubIcons/c8938142-31ac-40a1-93d6-675f9144dda0.png\"},{\"hubIconUrl\":\"https://assets.hub-provider.example/hubIcons/2b7f877f-9f5b-4ce4-a69e-a9bc03ee7639.png\"},{\"hubIconUrl\":\"https://assets.hub-provider.example/hubIcons/678c1771-7c19-428d-90ea-714a4dfa3390.png\"},{\"hubIconUrl\":\"https://assets.hub-provider.example/hubIcons/6a817f27-2e51-43ab-9868-a331efb7c58e.png\"},{\"hubIconUrl\":\"https://assets.hub-provider.example/hubIcons/cb0f11b8-e22d-4eba-ae0f-5a232a0e51e1.png\"},{\"hubIconUrl\":\"https://assets.hub-provider.example/hubIcons/b9de3e2c-d987-4704-adf4-23190d9bdfea.png\"},{\"hubIconUrl\":\"https://assets.hub-provider.example/hubIcons/0531df8b-7457-45ac-96e4-9bdf8cbee0ad.png\"},{\"hubIconUrl\":\"https://assets.hub-provider.example/hubIcons/46bd4930-5250-4838-96c1-1fd0dab43909.png\"}],\"newsConfigurations\":[{\"newsPlatformId\":\"newposting\",\"newsConfigurationRatio\":150,\"newsRefreshTerm\":10800,\"newsRequestUrl\":\"https://api.hub-provider.example/contentsHub/news/getNewsContents/np?count=80\"}],\"colorConfigurations\":{\"bgColor\":\"#B96FAE\",\"searchBarColor\":\"#9D5E94\"},\"resultCode\":200,\"appSearchUrl\":\"https://m.search.naver.com/search.naver?where=m&sm=mtp_hty&query=\",\"configUpdateTerm\":86400,\"adConfigurations\":[{\"adTypeId\":\"app\",\"platforms\":[{\"platformPriority\":5,\"platformKey\":\"FINEWORDS_APP_KEY\",\"platformRatio\":50,\"adPlatformId\":\"finewords\",\"adRequestUrl\":\"https://ads.hub-provider.example/cpi/getRecommendAd\"},{\"platformPriority\":7,\"platformKey\":\"TENPING_MEMBER_ID\",\"platformRatio\":50,\"adPlatformId\":\"tenping\",\"adRequestUrl\":\"https://tenping.kr/adbox/list?MemberID=TENPING_MEMBER_ID&CampaignType=8&MinClickPoint=30&MinCurrentPoint=0&ExistMiddleImage=&ExistRectangleImage=&IsPartner=\"}]},{\"adTypeId\":\"banner\",\"platforms\":[{\"platformPriority\":1,\"platformKey\":\"\",\"platformRatio\":10,\"adPlatformId\":\"dable\",\"adRequestUrl\":\"\"},{\"platformPriority\":3,\"platformKey\":\"FACEBOOK_PLACEMENT_ID\",\"platformRatio\":99,\"adPlatformId\":\"facebook\",\"adRequestUrl\":\"\"},{\"platformPriority\":7,\"platformKey\":\"TENPING_MEMBER_ID\",\"platformRatio\":1,\"adPlatformId\":\"tenping\",\"adRequestUrl\":\"https://tenping.kr/adbox/list?MemberID=TENPING_MEMBER_ID&CampaignType=1&MinClickPoint=30&MinCurrentPoint=3000&ExistMiddleImage=&ExistRectangleImage=&IsPartner=\"},{\"platformPriority\":13,\"platformKey\":\"MOBON_MEDIA_CODE\",\"platformRatio\":0,\"adPlatformId\":\"mobonNormal\",\"adRequestUrl\":\"https://www.dreamsearch.or.kr/servlet/adbnApp?mc=MOBON_MEDIA_CODE&us=MOBON_USER_ID&addViewCnt=add&next=AD&imgType=a\"},{\"platformPriority\":15,\"platformKey\":\"\",\"platformRatio\":1,\"adPlatformId\":\"finewords\",\"adRequestUrl\":\"https://ads.hub-provider.example/cpc/getAd?appKey=test&appSubKey=banner&count=2\"}]},{\"adTypeId\":\"banner_small\",\"platforms\":[{\"platformPriority\":1,\"platformKey\":\"\",\"platformRatio\":10,\"adPlatformId\":\"dable\",\"adRequestUrl\":\"\"},{\"platformPriority\":3,\"platformKey\":\"FACEBOOK_PLACEMENT_ID\",\"platformRatio\":99,\"adPlatformId\":\"facebook\",\"adRequestUrl\":\"\"},{\"platformPriority\":7,\"platformKey\":\"TENPING_MEMBER_ID\",\"platformRatio\":1,\"adPlatformId\":\"tenping\",\"adRequestUrl\":\"https://tenping.kr/adbox/list?MemberID=TENPING_MEMBER_ID&CampaignType=1&MinClickPoint=30&MinCurrentPoint=3000&ExistMiddleImage=&ExistRectangleImage=&IsPartner=\"},{\"platformPriority\":13,\"platformKey\":\"MOBON_MEDIA_CODE\",\"platformRatio\":0,\"adPlatformId\":\"mobonNormal\",\"adRequestUrl\":\"https://www.dreamsearch.or.kr/servlet/adbnApp?mc=MOBON_MEDIA_CODE&us=MOBON_USER_ID&addViewCnt=add&next=AD&imgType=a\"},{\"platformPriority\":15,\"platformKey\":\"\",\"platformRatio\":1,\"adPlatformId\":\"finewords\",\"adRequestUrl\":\"https://ads.hub-provider.example/cpc/getAd?appKey=test&appSubKey=banner&count=2\"}]}],\"resultMsg\":\"resultOk\"}";
            } else {
                // Differs from the Korean document in its news ratio and request URL, its search
                // URL and its ad platform lists.
                fallBackJson = "{\"GAKey\":\"UA-00000000-0\",\"hubIcons\":[{\"hubIconUrl\":\"https://assets.hub-provider.example/hubIcons/65b60535-80fc-4a54-a2e0-2666944e028f.png\"},{\"hubIconUrl\":\"https://assets.hub-provider.example/hubIcons/c8938142-31ac-40a1-93d6-675f9144dda0.png\"},{\"hubIconUrl\":\"https://assets.hub-provider.example/hubIcons/2b7f877f-9f5b-4ce4-a69e-a9bc03ee7639.png\"},{\"hubIconUrl\":\"https://assets.hub-provider.example/hubIcons/678c1771-7c19-428d-90ea-714a4dfa3390.png\"},{\"hubIconUrl\":\"https://assets.hub-provider.example/hubIcons/6a817f27-2e51-43ab-9868-a331efb7c58e.png\"},{\"hubIconUrl\":\"https://assets.hub-provider.example/hubIcons/cb0f11b8-e22d-4eba-ae0f-5a232a0e51e1.png\"},{\"hubIconUrl\":\"https://assets.hub-provider.example/hubIcons/b9de3e2c-d987-4704-adf4-23190d9bdfea.png\"},{\"hubIconUrl\":\"https://assets.hub-provider.example/hubIcons/0531df8b-7457-45ac-96e4-9bdf8cbee0ad.png\"},{\"hubIconUrl\":\"https://assets.hub-provider.example/hubIcons/46bd4930-5250-4838-96c1-1fd0dab43909.png\"}],\"newsConfigurations\":[{\"newsPlatformId\":\"newposting\",\"newsConfigurationRatio\":100,\"newsRefreshTerm\":10800,\"newsRequestUrl\":\"https://api.hub-provider.example/contentsHub/news/getNewsContents/np?count=80&langCode=en\"}],\"colorConfigurations\":{\"bgColor\":\"#B96FAE\",\"searchBarColor\":\"#9D5E94\"},\"resultCode\":200,\"appSearchUrl\":\"https://www.google.com/search?q=\",\"configUpdateTerm\":86400,\"adConfigurations\":[{\"adTypeId\":\"app\",\"platforms\":[{\"platformPriority\":9,\"platformKey\":\"\",\"platformRatio\":100,\"adPlatformId\":\"pubnative\",\"adRequestUrl\":\"https://api.pubnative.net/api/v3/native?apptoken=PUBNATIVE_APP_TOKEN&os=android&al=m&dnt=1&zoneid=1&adcount=20&locale=en\"}]},{\"adTypeId\":\"banner\",\"platforms\":[{\"platformPriority\":3,\"platformKey\":\"FACEBOOK_PLACEMENT_ID\",\"platformRatio\":99,\"adPlatformId\":\"facebook\",\"adRequestUrl\":\"\"},{\"platformPriority\":7,\"platformKey\":\"TENPING_MEMBER_ID\",\"platformRatio\":0,\"adPlatformId\":\"tenping\",\"adRequestUrl\":\"https://tenping.kr/adbox/list?MemberID=TENPING_MEMBER_ID&CampaignType=1&MinClickPoint=30&MinCurrentPoint=3000&ExistMiddleImage=&ExistRectangleImage=&IsPartner=\"},{\"platformPriority\":13,\"platformKey\":\"MOBON_MEDIA_CODE\",\"platformRatio\":0,\"adPlatformId\":\"mobonNormal\",\"adRequestUrl\":\"https://www.dreamsearch.or.kr/servlet/adbnApp?mc=MOBON_MEDIA_CODE&us=MOBON_USER_ID&addViewCnt=add&next=AD&imgType=a\"}]},{\"adTypeId\":\"banner_small\",\"platforms\":[{\"platformPriority\":3,\"platformKey\":\"FACEBOOK_PLACEMENT_ID\",\"platformRatio\":99,\"adPlatformId\":\"facebook\",\"adRequestUrl\":\"\"},{\"platformPriority\":7,\"platformKey\":\"TENPING_MEMBER_ID\",\"platformRatio\":0,\"adPlatformId\":\"tenping\",\"adRequestUrl\":\"https://tenping.kr/adbox/list?MemberID=TENPING_MEMBER_ID&CampaignType=1&MinClickPoint=30&MinCurrentPoint=3000&ExistMiddleImage=&ExistRectangleImage=&IsPartner=\"},{\"platformPriority\":13,\"platformKey\":\"MOBON_MEDIA_CODE\",\"platformRatio\":0,\"adPlatformId\":\"mobonNormal\",\"adRequestUrl\":\"https://www.dreamsearch.or.kr/servlet/adbnApp?mc=MOBON_MEDIA_CODE&us=MOBON_USER_ID&addViewCnt=add&next=AD&imgType=a\"}]}],\"resultMsg\":\"resultOk\"}";
            }

            JsonObject fallBackObj = new JsonParser().parse(fallBackJson).getAsJsonObject();
            saveConfig(fallBackObj);
            // onFailure is still reported, because the stored data came from the defaults and not
            // from the server.
            listener.onFailure();
        }
    }

    /**
     * 응답받은 JSON 데이터를 내부 DB에 저장
     */
    private void saveConfig(JsonObject resData){
        // Any exception is caught and printed, so nothing is inserted and the caller is not told.
        // Examples include a missing GAKey, appSearchUrl or configUpdateTerm, or a
        // colorConfigurations object lacking bgColor or searchBarColor.
        try {
            Gson gson = new Gson();
            String bgColor = null, sbColor = null;

            // Each optional section is read only when its key is present, not JSON null and of the
            // expected type; otherwise its column gets null. The two colour keys inside have no
            // checks of their own.
            if(resData.has("colorConfigurations") && !resData.get("colorConfigurations").isJsonNull()
                    && resData.get("colorConfigurations").isJsonObject()) {
                bgColor = resData.getAsJsonObject("colorConfigurations").get("bgColor").getAsString();
                sbColor = resData.getAsJsonObject("colorConfigurations").get("searchBarColor").getAsString();
            }

            String hubIcons = null;
            if(resData.has("hubIcons") && !resData.get("hubIcons").isJsonNull()
                    && resData.get("hubIcons").isJsonArray()) {
                JsonArray hubData = resData.getAsJsonArray("hubIcons");
                // Arrays are stored as their JSON text, e.g. hubIcons becomes a string such as
                // [{"hubIconUrl":"..."}], which readers must parse again.
                hubIcons = gson.toJson(hubData);
            }

            String newsConfigs = null;
            if(resData.has("newsConfigurations") && !resData.get("newsConfigurations").isJsonNull()
                    && resData.get("newsConfigurations").isJsonArray()) {
                JsonArray newsData = resData.getAsJsonArray("newsConfigurations");
                newsConfigs = gson.toJson(newsData);
            }

            String adConfigs = null;
            if(resData.has("adConfigurations") && !resData.get("adConfigurations").isJsonNull()
                    && resData.get("adConfigurations").isJsonArray()) {
                JsonArray adData = resData.getAsJsonArray("adConfigurations");
                adConfigs = gson.toJson(adData);
            }

            // Keys are the column names handed to insertConfigData. The three top-level values
            // below are required and have no presence checks.
            ContentValues cv = new ContentValues();
            cv.put("gaKey", resData.get("GAKey").getAsString());
            cv.put("appSearchUrl", resData.get("appSearchUrl").getAsString());
            // Stored as an int, e.g. 86400 in both built-in documents; a non-numeric string makes
            // getAsInt throw.
            cv.put("configUpdateTerm", resData.get("configUpdateTerm").getAsInt());
            cv.put("bgColor", bgColor);
            cv.put("searchBarColor", sbColor);
            cv.put("hubIcons", hubIcons);
            cv.put("newsConfigurations", newsConfigs);
            cv.put("adConfigurations", adConfigs);
            dbManager.insertConfigData(cv);

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 통신시 결과 리턴하는 리스너
     */
    public interface ConfigListener {
        /**
         * Called only after a resultCode 200 response has been passed to saveConfig.
         */
        void onSuccess();
        /**
         * Called at the end of each fallback, whether old data was kept or defaults were written.
         */
        void onFailure();
    }

}
