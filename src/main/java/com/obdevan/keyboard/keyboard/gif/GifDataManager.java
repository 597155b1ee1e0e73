/*
 * Supplies GIF results to the keyboard. Searches go through a Google-backed searcher, each result
 * URL is screened against a list of banned URLs, and answers come back through GifLoadListener.
 * The banned list is kept in memory and in KeyboardConfig as one tab-joined string. It is loaded
 * in the constructor and fetched again by POST when the saved download time is more than a day
 * old, which searchCategory checks through checkGifFilter. Keyword searches run through
 * GifSearchBatch, which fans out GifSearchTask calls, interleaves their results and caches them
 * per keyword for 30 minutes. The recent keyword instead combines locally stored recent GIFs with
 * trending results.
 */
package com.obdevan.keyboard.keyboard.gif;

import android.content.Context;
import android.text.format.DateUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.finead.data.GifGoogle;
import com.obdevan.keyboard.keyboard.RequestManager2;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.data.KeyboardStateManager;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GifDataManager implements GifFilter
{
    public static final String TAG = "GifDataManager";
    /** Config key of the banned GIF list server URL (ending in "/"). */
    public static final String KEY_SERVER = "libkbd_gif_filter_server";
    private Context context;
    /**
     * Banned image URLs, trimmed and non-empty; isValidGif compares them with whole URLs, ignoring
     * case, and requestBannedItems replaces the whole list.
     */
    private ArrayList<String> filters = new ArrayList<String>();
    /**
     * Epoch millis of the last successful banned-list save, also persisted; it stays 0 until a
     * first download, which makes checkGifFilter request at once.
     */
    private long downloadTime = 0;
    private String appKey = null;
    /**
     * Search results keyed by the untranslated keyword text; mergeResults fills it only with
     * non-empty results, and searchCategory drops entries older than 30 minutes when it looks them
     * up.
     */
    private HashMap<String, CacheEntry> cache = new HashMap<String, CacheEntry>();

    public GifDataManager(Context context)
    {
        // Keeps the application context so this long-lived manager does not hold on to a
        // shorter-lived Activity or service context.
        this.context = context.getApplicationContext();
        downloadTime = KeyboardConfig.getInstance(context).getLong("PREF_KEY_GIF_BLOCK_FILTER_DOWNLOAD_TIME", 0);
        appKey = CoreManager.getInstance(context).getAppKey();
        // Restores the last saved banned list so filtering works before any network response
        // arrives.
        loadFilters(filters);
    }

    /**
     * Joins the trimmed, non-empty filters with tabs into one config string, e.g. [" a ", "", "b"]
     * becomes "a\tb", then stamps downloadTime with now so checkGifFilter waits another day.
     * Exceptions are printed and swallowed.
     */
    private void saveFilters(ArrayList<String> filters)
    {
        try {
            StringBuilder builder = new StringBuilder();
            String trimmed;
            for (String f : filters) {
                trimmed = f.trim();
                if (trimmed.length() > 0) {
                    // The separator goes only between entries, so the stored string has no leading
                    // or trailing tab.
                    if (builder.length() != 0) builder.append("\t");
                    builder.append(trimmed);
                    LogUtil.d(TAG, "SAVE FILTER :"+trimmed);
                }
            }
            KeyboardConfig config = KeyboardConfig.getInstance(context);
            config.setString("PREF_KEY_GIF_BLOCK_FILTER_VALUE", builder.toString());
            LogUtil.e(TAG, "FILTER SAVED :"+builder.toString());

            downloadTime = System.currentTimeMillis();
            config.setLong("PREF_KEY_GIF_BLOCK_FILTER_DOWNLOAD_TIME", downloadTime);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inverse of saveFilters: splits the stored string on tabs and keeps the trimmed, non-empty
     * parts, so an unset value yields an empty list.
     */
    private void loadFilters(ArrayList<String> list)
    {
        list.clear();
        try {
            String[] values = KeyboardConfig.getInstance(context).getString("PREF_KEY_GIF_BLOCK_FILTER_VALUE", "").split("\t");
            String trimmed;
            for (String v : values) {
                trimmed = v.trim();
                if (trimmed.length() > 0) {
                    list.add(trimmed);
                    LogUtil.d(TAG, "LOAD FILTER :"+trimmed);
                }
            }
            LogUtil.e(TAG, "FILTER LOADED :"+list.size());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a new banned list when more than a day has passed since the last save. downloadTime
     * moves only on a successful save, so after a failed request the next search asks again.
     */
    public void checkGifFilter()
    {
        long currentTime = System.currentTimeMillis();
        if (currentTime - downloadTime > DateUtils.DAY_IN_MILLIS) {
            LogUtil.d(TAG, "GIF FILTER EXPIRED");
            requestBannedItems();
        }
        else {
            LogUtil.d(TAG, "GIF FILTER ALIVE");
        }
    }

    @Override
    public boolean isValidGif(String imageUrl) {
        for (String filter : filters) {
            if (filter.equalsIgnoreCase(imageUrl)) {
                LogUtil.d(TAG, "GIF FILTERED :"+imageUrl);
                return false;
            }
        }
        return true;
    }

    /**
     * Deserializes the keyword rank JSON array from FineADKeyboardManager into Keyword objects
     * with Gson; a null or empty array or a parsing error yields a new empty list rather than
     * null.
     */
    public List<Keyword> getCategories()
    {
        try {
            JSONArray array = FineADKeyboardManager.getInstance(context).getGifSearchKeywordRankList();
            if (array != null && array.length() > 0) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Keyword>>(){}.getType();
                List<Keyword> list = gson.fromJson(array.toString(), listType);
                return list;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Wraps a raw string as a Keyword whose search text and translated text are the same, then
     * runs the normal search.
     */
    public void searchCategory(String searchKeyword, final GifLoadListener listener) {
        final Keyword keyword = new Keyword();
        keyword.keyword = searchKeyword;
        keyword.translatedKeyword = searchKeyword;
        searchCategory(keyword, listener);
    }

    /**
     * Delivers results for one keyword to listener, directly from cache or recent GIFs or later
     * from a network search. The staleness check comes first, so a refetch of the banned list may
     * start here, but this search still filters with the current list.
     */
    public void searchCategory(final Keyword keyword, final GifLoadListener listener) {

        checkGifFilter();

        final GifGoogle config = FineADKeyboardManager.getInstance(context).getGifGoogleConfiguration();
        final GoogleGifSearcher loader = GoogleGifSearcher.getInstance(context, config);

        if (keyword.isRecent()) {
            // 최근 검색
            final List<LinkInfo> recent = KeyboardStateManager.createInstance(context).getRecentGif();
            // Example with config.count 20: 25 recent GIFs are returned alone, 0 recent starts a
            // trending-only search, and 1 to 20 recent are shown first, followed by the trending
            // results.
            if (recent.size() > config.count) {
                // 최근사용된 짤이 config.count 보다 많으면, 서버로부터 데이터 로딩하지 않는다.
                listener.onGifLoadDone(true, recent);
            }
            else if (recent.size() < 1) {
                // 최근사용된 짤이 없다면 트렌딩 결과만 사용
                loader.searchTrending(config.count, this, listener);
            }
            else {
                // 로컬데이터에 서버 트렌딩 결과를 중복 없이 병합
                loader.searchTrending(config.count, this, new GifLoadListener() {
                    @Override
                    public void onGifLoadDone(boolean result, List<LinkInfo> list) {
                        // Recent entries stay first; even if the trending request fails, the
                        // recent list is still reported with true because it is non-empty.
                        ArrayList<LinkInfo> total = new ArrayList<LinkInfo>();
                        total.addAll(recent);
                        if (result && list != null && list.size() > 0) { // 서버로부터 로딩결과 리턴됨
                            // 서버 로딩 결과 병합
                            LocaleUtil.addAllDistinct(total, list, LinkInfo.getComparator());
                        }
                        if (listener != null)
                            listener.onGifLoadDone(total.size() > 0, total);
                    }
                });
            }
        }
        else {
            // 일반 검색

            CacheEntry entry = null;
            // The cache key is keyword.keyword, while the search itself sends translatedKeyword.
            if (cache.containsKey(keyword.keyword)) {
                entry = cache.get(keyword.keyword);
            }

            // Expiry is checked only on lookup; an old entry for a keyword that is never searched
            // again stays in the map.
            if (entry != null && (System.currentTimeMillis() - entry.timestamp) > 30 * DateUtils.MINUTE_IN_MILLIS) {
                // 30분이 초과된 데이터
                cache.remove(keyword.keyword);
                entry = null;
            }

            if (entry == null) {
                // Configuration and searcher are fetched again here; getInstance returns the
                // shared searcher with its config reset.
                GifGoogle config2 = FineADKeyboardManager.getInstance(context).getGifGoogleConfiguration();
                GoogleGifSearcher loader2 = GoogleGifSearcher.getInstance(context, config2);
                // A batch with a single task; the batch writes the merged result into cache under
                // keyword.keyword before it calls listener.
                GifSearchBatch batch = new GifSearchBatch(cache, this, keyword.keyword);
                batch.add(loader2, keyword.translatedKeyword, config2.count);
                batch.load(listener);
            }
            else {
                listener.onGifLoadDone(true, entry.results); // 30분 이내 데이터이므로 캐쉬로 결과 리턴
            }
        }
    }

    /**
     * POSTs a JSON body holding the app key to the configured server plus
     * "keyboard/getBannedItems" and expects a JSON object with a bannedItems string array. On
     * success the in-memory list is replaced and persisted; network errors are ignored, leaving
     * the old list and download time in place.
     */
    private void requestBannedItems()
    {
        try {
            final JSONObject body = new JSONObject();
            body.put("appKey", appKey);

            StringRequest request = new StringRequest( Request.Method.POST, KeyboardConfig.getInstance(context).getString(KEY_SERVER, "https://api.service.example/") + "keyboard/getBannedItems", new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    LogUtil.e(TAG, response);
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray array = json.getJSONArray("bannedItems");
                        int size = array.length();
                        // Clearing happens only after bannedItems has been read, so a response
                        // without that array keeps the previous list.
                        filters.clear();

                        String trimmed;
                        for (int i=0; i<size; i++) {
                            trimmed = array.getString(i).trim();
                            if (trimmed.length() > 0) filters.add(trimmed);
                        }

                        saveFilters(filters);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                }
            }) {
                @Override
                public byte[] getBody()
                {
                    return body.toString().getBytes();
                }
            };
            RequestManager2.getInstace(context).addRequest(request, false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds merged results with the time the entry was built, which is what the 30-minute check in
     * searchCategory compares against.
     */
    static class CacheEntry
    {
        final List<LinkInfo> results;
        final long timestamp = System.currentTimeMillis();

        public CacheEntry(List<LinkInfo> results)
        {
            this.results = results;
        }
    }

    /**
     * Runs several searches and acts as their shared listener, counting completions; when the last
     * task reports, the results are merged, cached if non-empty and passed once to the caller's
     * listener.
     */
    static class GifSearchBatch implements GifLoadListener
    {
        private int pendingCount;
        private GifLoadListener listener;
        private ArrayList<GifSearchTask> tasks = new ArrayList<GifSearchTask>();
        private String keyword;
        private HashMap<String, CacheEntry> cache;
        private GifFilter validator;

        public GifSearchBatch(HashMap<String, CacheEntry> cache, GifFilter validator, String keyword)
        {
            this.cache = cache;
            this.keyword = keyword;
            this.validator = validator;
        }

        public void add(final GifSearcher loader, String keyword, int maxCount)
        {
            tasks.add(new GifSearchTask(loader, validator, keyword, maxCount));
        }

        public void load(final GifLoadListener listener)
        {
            // The counter is set before any task starts, because a task could report back before
            // this loop finishes.
            this.pendingCount = tasks.size();
            this.listener = listener;
            for (GifSearchTask task : tasks) {
                task.search(this);
            }
        }

        @Override
        public void onGifLoadDone(boolean result, List<LinkInfo> list) {
            // The result flag is not used, since mergeResults reads each task's stored list
            // directly.
            pendingCount--;
            if (pendingCount < 1) {
                // batch 작업 종료
                mergeResults();
            }
        }

        /**
         * Interleaves the non-empty task lists round-robin. Example with A=[a1,a2] and B=[b1]: a1
         * is taken and index becomes 1; b1 is taken, B is removed, size is 1 and index becomes 0;
         * a2 empties A. Merged is a1, b1, a2. The task lists are emptied in the process.
         */
        private void mergeResults()
        {
            ArrayList<List<LinkInfo>> resultList = new ArrayList<List<LinkInfo>>();
            ArrayList<LinkInfo> merged = new ArrayList<>();
            for (GifSearchTask task : tasks) {
                if (LocaleUtil.countOf(task.mSearchResult) > 0) {
                    resultList.add(task.mSearchResult);
                }
            }

            int size = resultList.size();
            // With one list the order is kept as returned.
            if (size == 1) {
                // 하나의 리스트만 있었음
                merged.addAll(resultList.get(0));
            }
            else if (size > 1) {
                // 복수개의 리스트로 부터 결과를 만들어냄
                int index = 0;
                while (!resultList.isEmpty()) {
                    List<LinkInfo> list = resultList.get(index);
                    merged.add(list.get(0));
                    list.remove(0);

                    if (list.isEmpty()) {
                        resultList.remove(index);
                    }
                    else {
                        index++;
                    }
                    size = resultList.size();
                    if (size > 0) {
                        // Wraps index back to the first list after the last one, and keeps it in
                        // range after a removal shifts later lists down.
                        index = index % size;
                    }
                }
            }

            // Empty merges are not cached, so an empty or failed search runs again on the next
            // request.
            if (merged.size() > 0) {
                // 결과 캐싱
                cache.put(keyword, new CacheEntry(merged));
            }

            // 리스너 호출
            listener.onGifLoadDone(merged.size()>0, merged);
        }
    }

    /**
     * One searcher call with its keyword and limit; the returned list is stored in mSearchResult
     * before forwarding, so the batch can read it after all tasks finish.
     */
    static class GifSearchTask
    {
        public List<LinkInfo> mSearchResult;
        public final GifSearcher loader;
        public final String keyword;
        public final int count;
        private GifFilter validator;

        public GifSearchTask(GifSearcher loader, GifFilter validator, String keyword, int maxCount)
        {
            this.loader = loader;
            this.keyword = keyword;
            this.count = maxCount;
            this.validator = validator;
        }

        public void search(final GifLoadListener listener)
        {
            loader.searchGif(keyword, count, this.validator, new GifLoadListener() {
                @Override
                public void onGifLoadDone(boolean result, List<LinkInfo> list) {

                    mSearchResult = list;
                    listener.onGifLoadDone(result, list);
                }
            });
        }
    }
}
