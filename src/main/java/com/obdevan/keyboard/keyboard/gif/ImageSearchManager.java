/*
 * Searches and fetches keyboard images by POSTing JSON bodies through Volley to a server whose
 * base URL comes from KeyboardConfig, then parses the replies with Gson. Each public method builds
 * its parameters on top of createBaseParams, wraps them in an ImageSearchRequest with an anonymous
 * ResponseCallback, and queues that request on RequestManager2, so results arrive later in the
 * callback. The search methods hand image lists to a SearchListener, while the reload methods
 * store parsed arrays through KeywordADManager and report a boolean to a SendDoneListener. If
 * building a request throws, the listener is told of failure at once, on the calling thread.
 */
package com.obdevan.keyboard.keyboard.gif;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.toolbox.StringRequest;
import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.finead.keyword.KeywordADManager;
import com.obdevan.keyboard.keyboard.RequestManager2;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.data.FineAppImageSearchResult;
import com.obdevan.keyboard.keyboard.data.FineAppRankKeywordResult;
import com.obdevan.keyboard.keyboard.data.FineAppRecommendThemeResult;
import com.obdevan.keyboard.keyboard.data.FineAppThemePhotoInfoResult;
import com.obdevan.keyboard.util.LogUtil;
import com.google.gson.Gson;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageSearchManager {
    /**
     * Tag used only by the trending search logs.
     */
    static final String TAG = "a";
    public static final String TYPE_GIF = "gif";
    public static final String TYPE_THEME = "photoTheme";

    /**
     * Fallback returned when no parsed list is available, so search listeners get an empty list
     * rather than null; every caller receives this same instance.
     */
    private static final ArrayList<FineAppImageSearchResult.ImageObject> emptyImageList = new ArrayList<>();
    private Context context;
    public static final String IMAGE_CATEGORY_STILL = "still";
    public static final String IMAGE_CATEGORY_GIF = "gif";

    /** Config key of the image search server URL (ending in "/"). */
    public static final String KEY_SERVER = "libkbd_image_server";

    /**
     * Cached once per process and filled from CoreManager either here in the constructor or lazily
     * in createBaseParams, whichever runs first.
     */
    private static String appKey = null;
    private static ImageSearchManager instance = null;

    /**
     * The lock makes sure only one instance is ever built; it keeps the application context, so
     * the context passed by later callers is ignored.
     */
    public static ImageSearchManager getInstance(Context context) {
        synchronized (ImageSearchManager.class) {
            if (instance == null) {
                instance = new ImageSearchManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    private ImageSearchManager(Context context) {
        this.context = context;
        if (appKey == null) {
            appKey = CoreManager.getInstance(context).getAppKey();
        }
    }

    /**
     * Read on every request, so a config change applies to the next call; the value must end in
     * "/" because endpoint paths are appended directly, e.g. base +
     * "keyboard/photoThemeImage/search".
     */
    private String getServer() {
        return KeyboardConfig.getInstance(context).getString(KEY_SERVER, "https://api.keyboard-images.example/");
    }

    /**
     * GIF search always asks for both still and animated results.
     */
    public void searchForGif(String keyword, int rowPerPage, SearchListener listener) {
        searchImages(TYPE_GIF, keyword, rowPerPage, true, true, listener);
    }

    /**
     * Theme search uses a fixed page size of 100.
     */
    public void searchForTheme(String keyword, boolean includeStill, boolean includeGif, SearchListener listener) {
        searchImages(TYPE_THEME, keyword, 100, includeStill, includeGif, listener);
    }

    /**
     * Always requests page 1; option selects the search type on the server, and the two include
     * flags filter still and animated images.
     */
    private void searchImages(String option, String keyword, int rowPerPage, boolean includeStill, boolean includeGif, final SearchListener listener) {
        ImageSearchRequest request = null;
        try {
            JSONObject params = createBaseParams(context);
            params.put("keyword",keyword);
            params.put("option",option);
            params.put("rowPerPage",rowPerPage);
            params.put("page",1);
            params.put("includeGif",includeGif);
            params.put("includeStill",includeStill);

            // Throws if the body cannot be encoded, leaving request null so the failure path below
            // runs.
            request = new ImageSearchRequest(getServer() + "keyboard/photoThemeImage/search", params, new ResponseCallback() {
                @Override
                public void onFineAppClientResponse(String res, VolleyError error) {
                    // Both lists start as the shared empty list, so a network error, an empty body
                    // or a parse failure still gives the listener non-null lists.
                    ArrayList<FineAppImageSearchResult.ImageObject> imageList = emptyImageList;
                    ArrayList<FineAppImageSearchResult.ImageObject> recommendList = emptyImageList;
                    FineAppImageSearchResult rootItem = null;
                    if(res!=null) {
                        try {
                            Gson gson = new Gson();
                            // Malformed JSON throws and is caught below, leaving rootItem null and
                            // both lists empty.
                            rootItem = gson.fromJson(res, FineAppImageSearchResult.class);
                            if(rootItem!=null) {
                                if(rootItem.images!=null)
                                    imageList = new ArrayList<>(rootItem.images);
                                if(rootItem.recommendedImages!=null)
                                    recommendList = new ArrayList<>(rootItem.recommendedImages);
                            }
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    if(listener!=null) {
                        // error is non-null only on the Volley error path; a parse failure reaches
                        // the listener with empty lists and a null error.
                        listener.onSearchDone(imageList,recommendList, rootItem, error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when building params or the request threw; the listener then runs
        // synchronously with a synthetic exception instead of a VolleyError.
        if(request==null) {
            if(listener!=null)
                listener.onSearchDone(emptyImageList,emptyImageList, null, new Exception("Request is null"));
            return;
        }


        // Enqueued for asynchronous sending; the callback above delivers the result.
        RequestManager2.getInstace(context).addRequest(request);
    }


    /**
     * Uses a different endpoint and sends the page size as "count"; unlike searchImages, the
     * recommended list is always passed as null.
     */
    public void searchTrending(int rowPerPage, final SearchListener listener) {
        ImageSearchRequest request = null;
        try {
            JSONObject params = createBaseParams(context);
            params.put("count",rowPerPage);

            String server = getServer() + "sdk/gif/trending";
            LogUtil.e(TAG,"searchTrending server : "+server);
            LogUtil.e(TAG,"searchTrending req : "+params.toString());

            request = new ImageSearchRequest(server, params, new ResponseCallback() {

                @Override
                public void onFineAppClientResponse(String res, VolleyError error) {
                    ArrayList<FineAppImageSearchResult.ImageObject> imageList = emptyImageList;
                    if(res!=null) {
                        try {
                            LogUtil.e(TAG,"searchTrending res : "+res);

                            Gson gson = new Gson();
                            FineAppImageSearchResult rootItem = gson.fromJson(res, FineAppImageSearchResult.class);
                            // A fresh list is created before the loop, so if rootItem or its
                            // images is null the loop throws and the listener gets this empty new
                            // list; if parsing itself throws, the shared empty list remains.
                            imageList = new ArrayList<>();
                            for(FineAppImageSearchResult.ImageObject item : rootItem.images)
                                imageList.add(item);
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    if(listener!=null) {
                        listener.onSearchDone(imageList,null, null, error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(request==null) {
            if(listener!=null)
                listener.onSearchDone(emptyImageList,null, null, new Exception("Request is null"));
            return;
        }


        RequestManager2.getInstace(context).addRequest(request);
    }

    /**
     * Fetches the photo theme main data and saves three arrays in order: recommended still images,
     * recommended GIFs, then banners.
     */
    public void reloadPhotoThemeInfo(final SendDoneListener listener) {
        ImageSearchRequest request = null;
        try {
            JSONObject params = createBaseParams(context);

            String server = getServer() + "keyboard/photoThemeImage/main";

            request = new ImageSearchRequest(server, params, new ResponseCallback() {

                @Override
                public void onFineAppClientResponse(String res, VolleyError error) {
                    boolean bRet = false;
                    try {
                        Gson gson = new Gson();
                        // On a Volley error res is null, Gson returns null for a null string, and
                        // the next getData call throws, so the listener gets false.
                        FineAppThemePhotoInfoResult rootItem = gson.fromJson(res, FineAppThemePhotoInfoResult.class);

                        JSONArray stillImagesData = new JSONArray();
                        for (FineAppImageSearchResult.ImageObject item : rootItem.getData().getRecommendedImages().getStill()) {
                            if(item != null) {
                                stillImagesData.put(item);
                            }
                        }
                        // Saves happen one after another, so if a later getter in the chain
                        // throws, the earlier arrays stay saved while the listener is still told
                        // false.
                        KeywordADManager.getInstance(context).saveRecommendPhotoStringJsonArray(stillImagesData);

                        JSONArray gifImagesData = new JSONArray();
                        for (FineAppImageSearchResult.ImageObject item : rootItem.getData().getRecommendedImages().getGif()) {
                            if(item != null) {
                                gifImagesData.put(item);
                            }
                        }
                        KeywordADManager.getInstance(context).saveRecommendGifStringJsonArray(gifImagesData);

                        JSONArray bannerArrData = new JSONArray();
                        for (FineAppThemePhotoInfoResult.Banner p : rootItem.getData().getBanners()) {
                            if(p != null) {
                                bannerArrData.put(p);
                            }
                        }
                        KeywordADManager.getInstance(context).savePromotionStringJsonArray(bannerArrData);

                        // True only when all three arrays were saved without an exception.
                        bRet = true;
                    } catch(Exception e){
                        e.printStackTrace();
                    }

                    if(listener != null) {
                        listener.onSendToServerDone(bRet);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(request==null) {
            if(listener!=null)
                listener.onSendToServerDone(false);
            return;
        }


        RequestManager2.getInstace(context).addRequest(request);
    }

    /**
     * imageCategory must be non-empty; otherwise the method returns before building a request and
     * neither sends anything nor calls the listener.
     */
    public void reloadRecommendTheme(final String imageCategory, int start, int count, final SendDoneListener listener) {
        ImageSearchRequest request = null;
        try {
            if(TextUtils.isEmpty(imageCategory))
                return;

            JSONObject params = createBaseParams(context);
            params.put("imageCategory", imageCategory);
            params.put("start", start);
            params.put("count", count);


            String server = getServer() + "keyboard/photoThemeImage/recommend/get";

            request = new ImageSearchRequest(server, params, new ResponseCallback() {

                @Override
                public void onFineAppClientResponse(String res, VolleyError error) {
                    boolean bRet = false;
                    try {
                        Gson gson = new Gson();
                        FineAppRecommendThemeResult rootItem = gson.fromJson(res, FineAppRecommendThemeResult.class);

                        JSONArray photoImagesData = new JSONArray();
                        // Each level is null-checked, so a missing data or images field yields an
                        // empty array instead of an exception.
                        if(rootItem!=null && rootItem.getData() != null && rootItem.getData().getImages() != null) {
                            for (FineAppImageSearchResult.ImageObject item : rootItem.getData().getImages()) {
                                if(item != null) {
                                    photoImagesData.put(item);
                                }
                            }
                        }
                        // Success needs at least one non-null image; an empty result leaves the
                        // stored arrays untouched and reports false.
                        if(photoImagesData.length() > 0) {
                            bRet = true;
                        }
                        if(bRet) {
                            // Only "still" goes to the photo store; any other category, "gif"
                            // included, overwrites the GIF store.
                            if(imageCategory.equals(IMAGE_CATEGORY_STILL)) {
                                KeywordADManager.getInstance(context).saveRecommendPhotoStringJsonArray(photoImagesData);
                            }
                            else {
                                KeywordADManager.getInstance(context).saveRecommendGifStringJsonArray(photoImagesData);
                            }
                        }

                    } catch(Exception e){
                        e.printStackTrace();
                    }

                    if(listener != null) {
                        listener.onSendToServerDone(bRet);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(request==null) {
            if(listener!=null)
                listener.onSendToServerDone(false);
            return;
        }


        RequestManager2.getInstace(context).addRequest(request);
    }

    /**
     * Fetches a mixed recommendation list and saves the parsed result's string form for search.
     */
    public void reloadRecommendThemeForSearch(final SendDoneListener listener) {
        ImageSearchRequest request = null;
        try {
            JSONObject params = createBaseParams(context);


            String server = getServer() + "keyboard/photoThemeImage/recommend/mix";

            request = new ImageSearchRequest(server, params, new ResponseCallback() {

                @Override
                public void onFineAppClientResponse(String res, VolleyError error) {
                    try {
                        // The listener is called only here with true, after a non-empty response
                        // parses and is saved.
                        if (!TextUtils.isEmpty(res)) {
                            Gson gson = new Gson();
                            FineAppImageSearchResult item = gson.fromJson(res, FineAppImageSearchResult.class);
                            KeywordADManager.getInstance(context).saveRecommendListForSearch(item.toString());
                            if (listener != null) {
                                listener.onSendToServerDone(true);
                            }
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(request==null) {
            if(listener!=null)
                listener.onSendToServerDone(false);
            return;
        }


        RequestManager2.getInstace(context).addRequest(request);
    }

    /**
     * Fetches the theme keyword ranking and stores a reduced copy of it.
     */
    public void reloadThemeKeywordRankList(final SendDoneListener listener) {
        ImageSearchRequest request = null;
        try {
            JSONObject params = createBaseParams(context);

            String server = getServer() + "keyboard/themeKeyword/get";

            request = new ImageSearchRequest(server, params, new ResponseCallback() {

                @Override
                public void onFineAppClientResponse(String res, VolleyError error) {
                    boolean bRet = false;
                    try {
                        Gson gson = new Gson();
                        FineAppRankKeywordResult rootItem = gson.fromJson(res, FineAppRankKeywordResult.class);

                        JSONArray rankKeywords = new JSONArray();
                        if(rootItem!=null) {
                            // A null themeKeywordRank or null item throws here, is caught, and
                            // gives false; entries with empty keywords are skipped.
                            for (FineAppRankKeywordResult.KeywordItem item : rootItem.themeKeywordRank) {
                                // Only keyword and rankChange are copied into fresh items, so
                                // other fields of the server item are not stored.
                                FineAppRankKeywordResult.KeywordItem rankKeyword = new FineAppRankKeywordResult.KeywordItem();
                                if (!TextUtils.isEmpty(item.keyword)) {
                                    rankKeyword.setKeyword(item.keyword);
                                    rankKeyword.setRankChange(item.rankChange);

                                    rankKeywords.put(rankKeyword);
                                }
                            }
                        }
                        if(rankKeywords.length() > 0) {
                            bRet = true;
                        }
                        // The stored ranking is replaced only when at least one keyword survived
                        // the filter.
                        if(bRet) {
                            KeywordADManager.getInstance(context).saveThemeKeywordStringJsonArray(rankKeywords);
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }

                    if(listener != null) {
                        listener.onSendToServerDone(bRet);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(request==null) {
            if(listener!=null)
                listener.onSendToServerDone(false);
            return;
        }


        RequestManager2.getInstace(context).addRequest(request);
    }

    /**
     * Sends a report about one image; success is judged only by a resultCode of 200 in the reply
     * body.
     */
    public void sendImageReport(String imageUrl, String option, String reportEmail, String category, String reportTxt, final SendDoneListener listener) {
        ImageSearchRequest request = null;
        try {
            JSONObject params = createBaseParams(context);
            params.put("imageUrl", imageUrl);
            params.put("emailAddress", reportEmail);
            params.put("reportCategory", category);
            params.put("reportComment", reportTxt);
            params.put("option", option);

            // Has its own catch so a failure to read the advertising ID drops only "adid" and
            // still lets the report be sent.
            try {
                String add_id = KeywordADManager.getInstance(context).getGoogleAdId();
                if(!TextUtils.isEmpty(add_id)) {
                    params.put("adid", add_id);
                }
            } catch(Exception e) {e.printStackTrace();}

            String server = getServer() + "keyboard/photoThemeImage/report";

            request = new ImageSearchRequest(server, params, new ResponseCallback() {

                @Override
                public void onFineAppClientResponse(String res, VolleyError error) {
                    boolean bRet = false;
                    try {
                        // A null or non-JSON response, or one without resultCode, throws here and
                        // is reported as false.
                        JSONObject obj = new JSONObject(res);
                        int resultCode = obj.getInt("resultCode");
                        if(resultCode == 200) {
                            bRet = true;
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }

                    if(listener != null) {
                        listener.onSendToServerDone(bRet);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(request==null) {
            if(listener!=null)
                listener.onSendToServerDone(false);
            return;
        }


        RequestManager2.getInstace(context).addRequest(request);
    }

    /**
     * Every request body starts from these two fields; langCode is the default locale's language,
     * e.g. "ko" for a Korean locale.
     */
    private static JSONObject createBaseParams(Context context) throws Exception{
        // Covers calls that happen before any constructor has loaded the key.
        if(appKey==null)
            appKey = CoreManager.getInstance(context).getAppKey();

        JSONObject data = new JSONObject();
        data.put("appKey", appKey);
        data.put("langCode", Locale.getDefault().getLanguage().toLowerCase());

        return data;
    }

    // POSTs the JSON body and passes either the raw response or the error to the callback.
    static class ImageSearchRequest extends StringRequest {
        /**
         * bodyString is kept only for logging; the bytes are encoded once here so every getBody
         * call returns the same UTF-8 payload.
         */
        final String bodyString;
        final byte[] bodyBytes;

        public ImageSearchRequest(String url, JSONObject data, final ResponseCallback callback) throws Exception {
            super(Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.e("FineAppImageRequest","RES :"+response);
                    // Success passes the raw body with a null error; the error listener passes a
                    // null body, so callbacks tell the two cases apart by which one is null.
                    if(callback!=null)
                        callback.onFineAppClientResponse(response,null);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e("FineAppImageRequest","ERROR :"+error.getMessage());
                    if(callback!=null)
                        callback.onFineAppClientResponse(null,error);
                }
            });
            bodyString = data.toString();
            bodyBytes = data.toString().getBytes("UTF-8");
        }

        @Override
        public byte[] getBody() {
            // Volley calls this when writing the request, so the URL and body are logged per send.
            LogUtil.e("FineAppImageRequest","SEND URL :"+getUrl());
            LogUtil.e("FineAppImageRequest","SEND DATA :"+bodyString);
            return bodyBytes;
        }

        @Override
        public String getBodyContentType() {
            return "application/json";
        }
    }

    /**
     * For each request exactly one of res and error is non-null.
     */
    interface ResponseCallback {
        void onFineAppClientResponse(String res, VolleyError error);
    }

    /**
     * Receives true only when the reply was parsed and, where the method stores data, saved.
     */
    public interface SendDoneListener {
        public void onSendToServerDone(boolean bSuccess);
    }

    /**
     * The lists are never null for searchImages; recommendList is null for trending searches, and
     * result is null unless parsing succeeded.
     */
    public interface SearchListener {
        public void onSearchDone(List<FineAppImageSearchResult.ImageObject> list, List<FineAppImageSearchResult.ImageObject> recommendList, FineAppImageSearchResult result, Throwable error);
    }

}
