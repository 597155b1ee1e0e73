/*
 * Fills a vertical RecyclerView with pages of stored news items mixed with ads, and loads further
 * pages as the user scrolls near the end of the list. setRecyclerView must run first, because it
 * creates the display list, the adapter, the click and image-error handlers and the scroll
 * trigger. addContentData then calls fetchNewsPage, which on the first load walks the stored news
 * platform configs one at a time through network callbacks before it builds a page. Each page is
 * built as a chain of callbacks: appendContentPage adds a slice of the database contents,
 * loadBannerAd inserts a banner, loadTopAd (first page only) inserts an app ad, and loadSmallAd
 * puts an ad inside the small-item block and then marks the page done. These steps share
 * displayList, adPosition and pageIndex, along with the loading, refresh, exhausted and firstLoad
 * flags.
 */
package com.valdavia.contentshub;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valdavia.contentshub.adapter.ContentsHubRecyclerAdapter;
import com.valdavia.contentshub.data.AdConfigData;
import com.valdavia.contentshub.data.AppAdData;
import com.valdavia.contentshub.data.ContentData;
import com.valdavia.contentshub.data.DableAdData;
import com.valdavia.contentshub.data.FbAdData;
import com.valdavia.contentshub.data.FinewordsCpcData;
import com.valdavia.contentshub.data.NewsConfigData;
import com.valdavia.contentshub.data.NewsContentData;
import com.valdavia.contentshub.data.SmallSizeData;
import com.valdavia.contentshub.data.TenpingAdData;
import com.valdavia.contentshub.listeners.ErrorListener;
import com.valdavia.contentshub.listeners.ItemClickListener;
import com.valdavia.contentshub.listeners.RecyclerScrollListener;
import com.valdavia.contentshub.listeners.UriClickListener;
import com.valdavia.contentshub.network.ContentsHubClient;
import com.valdavia.contentshub.network.FinewordsConnection;
import com.valdavia.contentshub.network.GoogleNewsConnection;
import com.valdavia.contentshub.network.NewsConnection;
import com.valdavia.contentshub.network.PubnativeConnection;
import com.valdavia.contentshub.util.LandingUrlIntents;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentsHubDataManager {
    
    private static final String logTag = "CHubDataManager";
    /**
     * Korean-locale pages take eight stored items: the first becomes a full-size row and the other
     * seven go into one small-item block. Every other language takes pageSize - 1 = 7 items, all
     * of them in the block.
     */
    private static final int pageSize = 8;
    
    /**
     * When set, resolved item URIs go to this listener instead of LandingUrlIntents. onItemClick
     * reads the field at click time, so it can be set before or after setRecyclerView.
     */
    private UriClickListener clickListener;
    /**
     * Receives every scroll event after the paging check has run.
     */
    private RecyclerScrollListener scrollListener;
    
    private final Context context;
    private final CHubDBManager dbManager;
    private final String appKey;
    private String appSubKey;
    /**
     * Read once from the default locale. A value of "ko" (ignoring case) gives each page a
     * full-size first row and a randomized banner slot, and turns on image-error replacement.
     */
    private String language;
    private RecyclerView recyclerView;
    private View loadingView;
    private ContentsHubRecyclerAdapter adapter;
    
    /**
     * adUrl, platformKey and isFinewordsAd are filled by loadTopAd from the "app" ad config and
     * keep their values across pages. With no matching config, isFinewordsAd stays false and the
     * pubnative path runs.
     */
    private String adUrl;
    private String platformKey;
    private boolean isFinewordsAd;
    
    /**
     * When colorCodes is non-null, the first refresh adds a type-0 header row and moves the
     * first-page banner slot one row down.
     */
    private String[] colorCodes;
    
    /**
     * Read from the database on first need and then kept. Its objects are placed into displayList
     * directly, and their type and subType fields are rewritten for the row they fill, including
     * when one is picked at random.
     */
    private ArrayList<ContentData> contentsDatas;
    /**
     * Stored news platform configs, walked in list order. newsConfigIndex, the next one to fetch,
     * only ever increases, so the walk happens once per manager.
     */
    private ArrayList<NewsConfigData> newsConfigs;
    /**
     * Rows in adapter order. Click and image-error positions index into this list, and inserting
     * an ad at a computed slot shifts every later row down.
     */
    private ArrayList<ContentData> displayList;
    
    private int newsConfigIndex;
    /**
     * Index of the small-item block that advanceAdPosition found last; it starts at 0 and only
     * moves forward.
     */
    private int adPosition;
    /**
     * These three scroll metrics are refreshed in onScrolled and used only for the paging check
     * there.
     */
    private int totalItemCount;
    private int visibleItemCount;
    private int firstVisiblePosition;
    /**
     * Number of completed pages. It rises only in loadSmallAd's finishing step, and only page 0
     * gets the top ad.
     */
    private int pageIndex;
    
    /**
     * loading is set by fetchNewsPage when refresh is true, and cleared when a page chain finishes
     * or the contents run out. While it is true, scrolling does not start another page.
     */
    private boolean loading;
    /**
     * Flag from the last addContentData call. While it is false, no page is appended and loading
     * is not set.
     */
    private boolean refresh;
    /**
     * Set once the stored contents cannot fill another whole page. Nothing clears it, so scroll
     * paging stops for good.
     */
    private boolean exhausted;
    /**
     * True until the first appendContentPage. While it is true, fetchNewsPage walks the news
     * configs before building a page.
     */
    private boolean firstLoad;
    
    /**
     * With pageIndex at 0 and firstLoad true, the first page also runs the news config walk and
     * the top-ad step.
     */
    public ContentsHubDataManager(Context mContext, String key, String subKey) {
        this.context = mContext;
        this.language = Locale.getDefault().getLanguage();
        this.dbManager = CHubDBManager.createInstance(context);
        
        this.pageIndex = 0;
        this.firstLoad = true;
        
        this.appKey = key;
        this.appSubKey = subKey;
    }
    
    /**
     * On the first load this runs the news config walk, and it appends a page only when
     * refreshFlag is true. Exceptions thrown before any asynchronous step are printed and dropped.
     * displayList and the adapter must already exist, so setRecyclerView has to be called first.
     */
    public void addContentData(boolean refreshFlag) {
        this.refresh = refreshFlag;
        try {
            fetchNewsPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The adapter gets the listener only if it already exists; onItemClick also reads the field
     * directly.
     */
    public void setOnContentsHubClickListener(UriClickListener clickListener) {
        this.clickListener = clickListener;
        if (this.adapter != null) {
            adapter.setOnContentsHubClickListener(clickListener);
        }
    }
    
    public void setOnHubListScrollListener(RecyclerScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
    
    /**
     * Creates a new displayList and adapter, and keeps the list hidden behind loadingView until
     * loadSmallAd's finishing step shows it. The handlers keep appType and subKey for click
     * tracking; subKey here is separate from the appSubKey field.
     */
    public void setRecyclerView(final String appType, final String subKey, RecyclerView recyclerView, View loadingView, String[] colorCodes) {
        displayList = new ArrayList<>();
        
        this.colorCodes = colorCodes;
        
        this.loadingView = loadingView;
        this.loadingView.setVisibility(View.VISIBLE);
        
        this.recyclerView = recyclerView;
        this.recyclerView.setVisibility(View.GONE);
        this.recyclerView.setHasFixedSize(true);
        
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        
        adapter = new ContentsHubRecyclerAdapter(this.context);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, int index) {
                // A negative position means no row. Any exception from a stale position or a
                // failed cast is printed, and the click is dropped.
                if (position > -1) {
                    try {
                        ContentData data = displayList.get(position);
                        if (data != null) {
                            Uri uri = null;
                            // Type 1 is a full-size row and type 3 is a small-item block. subType
                            // picks the URL getter: 0 is news (which is also tracked), 2 is
                            // Tenping, 3 is Dable and 4 is Finewords. Any other combination leaves
                            // uri null, and nothing opens.
                            if (data.getType() == 1) {
                                if (data.getSubType() == 0) {
                                    uri = Uri.parse(((NewsContentData) data).getNewsUrl());
                                    trackContentsHubClick(appType, data.getPlatformId(), subKey);
                                } else if (data.getSubType() == 2) {
                                    uri = Uri.parse(((TenpingAdData) data).getLinkUrl());
                                } else if (data.getSubType() == 3) {
                                    uri = Uri.parse(((DableAdData) data).getLink());
                                } else if (data.getSubType() == 4) {
                                    uri = Uri.parse(((FinewordsCpcData.Ad) data).getClickUrl());
                                }
                            } else if (data.getType() == 3) {
                                if (data instanceof SmallSizeData) {
                                    // index picks the tapped entry inside the block, which is then
                                    // dispatched by subType the same way as a full row.
                                    ContentData sData = ((SmallSizeData) data).getSmallSizeList(index);
                                    if (sData.getSubType() == 0) {
                                        uri = Uri.parse(((NewsContentData) sData).getNewsUrl());
                                        trackContentsHubClick(appType, sData.getPlatformId(), subKey);
                                    } else if (sData.getSubType() == 2) {
                                        uri = Uri.parse(((TenpingAdData) sData).getLinkUrl());
                                    } else if (sData.getSubType() == 3) {
                                        uri = Uri.parse(((DableAdData) sData).getLink());
                                    } else if (sData.getSubType() == 4) {
                                        uri = Uri.parse(((FinewordsCpcData.Ad) sData).getClickUrl());
                                    }
                                }
                            }
                            // A URI opens only from an Activity context that is not finishing. If
                            // no app can handle it, ActivityNotFoundException is thrown and
                            // printed.
                            if (uri != null && context instanceof Activity) {
                                if (!((Activity)context).isFinishing()) {
                                    try {
                                        if (clickListener == null) {
                                            LandingUrlIntents.goLandingURL(context, uri);
                                        } else {
                                            clickListener.onClick(uri);
                                        }
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        adapter.setOnImageErrorListener(new ErrorListener() {
            @Override
            public void onError(int position, int index) {
                // Broken images are replaced only under the Korean locale, and only for positions
                // inside displayList.
                if (!TextUtils.isEmpty(language) && language.equalsIgnoreCase("ko")) {
                    if (position >= 0 && position < displayList.size()) {
                        try {
                            // A randomly chosen stored item replaces the failed one. For a full
                            // row it replaces the whole row; for a block it replaces entry index
                            // through changeSmallSizeListData. If contentsDatas is empty, nextInt
                            // throws, the exception is caught, and the row stays as it was.
                            Random random = new Random();
                            int randNum = random.nextInt(contentsDatas.size());
                            
                            ContentData data = contentsDatas.get(randNum);
                            if (displayList.get(position).getType() == 1) {
                                data.setType(1);
                                data.setSubType(0);
                                
                                displayList.set(position, data);
                            } else if (displayList.get(position).getType() == 3) {
                                data.setType(3);
                                data.setSubType(0);
                                if (displayList.get(position) instanceof SmallSizeData) {
                                    ((SmallSizeData) displayList.get(position)).changeSmallSizeListData(index, data);
                                }
                            }
                            adapter.changedListData(displayList, position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
                super.onScrolled(mRecyclerView, dx, dy);
                // visibleItemCount is the number of attached child views, and totalItemCount is
                // the adapter's item count.
                visibleItemCount = mRecyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                
                // Paging needs no page in progress, a scroll past the first row, and contents that
                // are not exhausted.
                if (!loading && firstVisiblePosition > 0 && !exhausted) {
                    // Loads when total - visible <= first + visible. For example, with total 20
                    // and visible 5, first 10 gives 15 <= 15 and loads, while first 9 gives 15 <=
                    // 14 and waits. The new page is appended only if the last addContentData call
                    // had refresh set to true.
                    if (totalItemCount - visibleItemCount <= (firstVisiblePosition + visibleItemCount)) {
                        try {
                            fetchNewsPage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                
                if (scrollListener != null) {
                    scrollListener.onScrolled(mRecyclerView, dx, dy);
                }
            }
        });
    }
    
    /**
     * Reports a news click to the service as JSON. appSubKey here is the value passed from
     * setRecyclerView, not the field. The call is enqueued and runs asynchronously, and its result
     * changes nothing in the list.
     */
    public void trackContentsHubClick(String appType, String platformId, String appSubKey) {
        try {
            JsonObject object = new JsonObject();
            object.addProperty("appKey", this.appKey);
            object.addProperty("sdkType", appType);
            object.addProperty("appSubKey", appSubKey);
            object.addProperty("newsPlatformId", platformId);
            
            ContentsHubClient.getInstance().getService().getClickTrackRepositories(object).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> result) {
                    // Retrofit calls onResponse for any HTTP response whatever its status, so this
                    // logs success without checking the status.
                    Log.e(logTag, "ContentsHub Click Track Success");
                }
                
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    t.printStackTrace();
                    Log.e(logTag, "ContentsHub Click Track Failure");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * First-page step after the banner. It inserts one app ad just before the next small-item
     * block after adPosition, then continues with loadSmallAd whether or not the ad loads.
     */
    private void loadTopAd() {
        advanceAdPosition();
        // adPosition must index an existing row; otherwise neither the ad request nor loadSmallAd
        // runs.
        if (adPosition >= 0 && displayList.size() > adPosition) {
            ArrayList<AdConfigData> adConfigList = dbManager.getAdConfigData("app");
            if (adConfigList != null && !adConfigList.isEmpty()) {
                int size = adConfigList.size();
                // The loop does not stop at a match, so the last finewords or pubnative entry in
                // the list decides the platform and URL. A pubnative match leaves platformKey
                // unchanged.
                for (int i = 0; i < size; i++) {
                    if ("finewords".equals(adConfigList.get(i).getPlatformId())) {
                        adUrl = adConfigList.get(i).getUrl();
                        platformKey = adConfigList.get(i).getPlatformKey();
                        isFinewordsAd = true;
                        
                    } else if ("pubnative".equals(adConfigList.get(i).getPlatformId())) {
                        adUrl = adConfigList.get(i).getUrl();
                        isFinewordsAd = false;
                    }
                }
            }
            
            if (isFinewordsAd) {
                FinewordsConnection finewordsConnection = new FinewordsConnection(context);
                finewordsConnection.setOnContentsDataListener(new FinewordsConnection.FinewordsListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // Inserting at adPosition pushes the block down one row, and
                        // advanceAdPosition in loadSmallAd then finds it at adPosition + 1.
                        displayList.add(adPosition, (AppAdData) object);
                        adapter.changedListData(displayList, adPosition);
                        loadSmallAd();
                    }
                    
                    @Override
                    public void onFailure() {
                        loadSmallAd();
                    }
                });
                finewordsConnection.requestHttpFinewords(adUrl, platformKey, 61);
            } else {
                PubnativeConnection pubnativeConnection = new PubnativeConnection(context);
                pubnativeConnection.setOnContentsDataListener(new PubnativeConnection.PubnativeListener() {
                    @Override
                    public void onSuccess(Object object) {
                        displayList.add(adPosition, (AppAdData) object);
                        adapter.changedListData(displayList, adPosition);
                        loadSmallAd();
                    }
                    
                    @Override
                    public void onFailure() {
                        loadSmallAd();
                    }
                });
                pubnativeConnection.requestHttpPubnative(adUrl);
            }
        }
    }
    
    /**
     * Last step of every page chain that gets this far. It fills an ad into the small-item block
     * after adPosition, then shows the list, counts the page, clears loading and hides
     * loadingView. The finishing steps run on success, on failure, and when no block qualifies.
     */
    private void loadSmallAd() {
        // Moves adPosition to the next block, for example from 3 to 4 after loadTopAd pushed the
        // block down.
        advanceAdPosition();
        // adPosition 0 means no block was found after the start, as with rows [block, banner], so
        // the page finishes without a small ad. If size equals adPosition the check still passes,
        // but the get below throws and the exception is caught.
        if (adPosition > 0 && displayList.size() >= adPosition) {
            AdLoader loader = new AdLoader(context, "banner_small", 1, appSubKey);
            loader.setOnLoaderAdListener(new AdLoader.AdLoaderListener() {
                @Override
                public void onSuccess(String sdkType, Object object) {
                    try {
                        // Each known ad type is added to the block through the two-argument
                        // setSmallSizeList with true. The row is touched only if it is a
                        // SmallSizeData.
                        if (sdkType.equalsIgnoreCase("dable")) {
                            if (displayList.get(adPosition) instanceof SmallSizeData) {
                                ((SmallSizeData) displayList.get(adPosition)).setSmallSizeList((DableAdData) object, true);
                                adapter.changedListData(displayList, adPosition);
                            }
                        } else if (sdkType.equalsIgnoreCase("facebook")) {
                            if (displayList.get(adPosition) instanceof SmallSizeData) {
                                ((SmallSizeData) displayList.get(adPosition)).setSmallSizeList((FbAdData) object, true);
                                adapter.changedListData(displayList, adPosition);
                            }
                        } else if (sdkType.equalsIgnoreCase("tenping")) {
                            if (displayList.get(adPosition) instanceof SmallSizeData) {
                                ((SmallSizeData) displayList.get(adPosition)).setSmallSizeList((TenpingAdData) object, true);
                                adapter.changedListData(displayList, adPosition);
                            }
                        } else if (sdkType.equalsIgnoreCase("finewords")) {
                            if (displayList.get(adPosition) instanceof SmallSizeData) {
                                ((SmallSizeData) displayList.get(adPosition)).setSmallSizeList((FinewordsCpcData.Ad) object, true);
                                adapter.changedListData(displayList, adPosition);
                            }
                        } else {
                            // Any other sdkType adds a random stored item as a type 3, subType 0
                            // entry through the one-argument setSmallSizeList.
                            if (displayList.get(adPosition) instanceof SmallSizeData) {
                                Random random = new Random();
                                int randNum = random.nextInt(contentsDatas.size());
                                ContentData data = contentsDatas.get(randNum);
                                data.setType(3);
                                data.setSubType(0);
                                ((SmallSizeData) displayList.get(adPosition)).setSmallSizeList(data);
                                adapter.changedListData(displayList, adPosition);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the try, so a failed fill still completes the page.
                    recyclerView.setVisibility(View.VISIBLE);
                    pageIndex++;
                    loading = false;
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                }
                
                @Override
                public void onFailure() {
                    try {
                        // Failure fills the block the same way as an unknown sdkType does.
                        if (displayList.get(adPosition) instanceof SmallSizeData) {
                            Random random = new Random();
                            int randNum = random.nextInt(contentsDatas.size());
                            ContentData data = contentsDatas.get(randNum);
                            data.setType(3);
                            data.setSubType(0);
                            ((SmallSizeData) displayList.get(adPosition)).setSmallSizeList(data);
                            adapter.changedListData(displayList, adPosition);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    pageIndex++;
                    loading = false;
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                }
            });
            loader.loadAdData();
            
        } else {
            // No block qualifies, so the page finishes without an ad request.
            recyclerView.setVisibility(View.VISIBLE);
            pageIndex++;
            loading = false;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Scans forward from adPosition + 1 for the first SmallSizeData and stores its index. The
     * current slot and earlier rows are never rechecked, and with no match adPosition stays where
     * it is. For example, rows [header, news, banner, block] with adPosition 0 move it to 3.
     */
    private void advanceAdPosition() {
        int size = displayList.size();
        
        if (adPosition + 1 < size) {
            int candidate = adPosition;
            while (++candidate < size) {
                if (displayList.get(candidate) instanceof SmallSizeData) {
                    adPosition = candidate;
                    break;
                }
            }
        }
    }
    
    /**
     * Appends the next page: the slice of contentsDatas chosen by pageIndex becomes an optional
     * full row plus one SmallSizeData block, and then the ad chain starts with loadBannerAd.
     */
    private void appendContentPage() {
        firstLoad = false;
        // Contents are read from the database only while the cached list is null or empty.
        if (contentsDatas == null || contentsDatas.isEmpty()) {
            contentsDatas = dbManager.getContentsDatas();
        }
        
        if (contentsDatas != null) {
            int startIndex, endIndex;
            int size = contentsDatas.size();
            if ("ko".equalsIgnoreCase(language)) {
                // Korean pages use the slice [pageIndex*8, pageIndex*8+8) and other languages use
                // [pageIndex*7, pageIndex*7+7). For example, pageIndex 1 gives items 8 to 15, or 7
                // to 13.
                startIndex = pageIndex * pageSize;
            } else {
                startIndex = pageIndex * (pageSize - 1);
            }
            
            if ("ko".equalsIgnoreCase(language)) {
                endIndex = startIndex + pageSize;
            } else {
                endIndex = startIndex + (pageSize - 1);
            }
            
            // Only whole slices are shown. With 20 items, Korean pages 0 and 1 fit, but page 2
            // needs 24 items and sets exhausted, so items 16 to 19 are never shown. A null list
            // also sets exhausted.
            if (size >= endIndex) {
                try {
                    SmallSizeData smallSizeData = new SmallSizeData();
                    smallSizeData.setType(3);
                    for (int i = startIndex; i < endIndex; i++) {
                        // Under Korean, the slice's first item becomes a full-size type 1 row
                        // ahead of the block, with its subType left as it was. Every other item
                        // becomes a type 3, subType 0 entry in the block.
                        if (i == startIndex && "ko".equalsIgnoreCase(language)) {
                            contentsDatas.get(i).setType(1);
                            displayList.add(contentsDatas.get(i));
                        } else {
                            contentsDatas.get(i).setType(3);
                            contentsDatas.get(i).setSubType(0);
                            smallSizeData.setSmallSizeList(contentsDatas.get(i), false);
                        }
                    }
                    displayList.add(smallSizeData);
                    // The adapter receives the list in a later message on this thread's Looper.
                    // The banner and later inserts report their own changes through
                    // changedListData.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setListData(displayList);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called even if building the block threw, so the ad chain and its finishing steps
                // still run.
                loadBannerAd();
            } else {
                // Ends paging: no ad chain runs, and loading is cleared here.
                exhausted = true;
                loading = false;
            }
        } else {
            exhausted = true;
            loading = false;
        }
    }
    
    /**
     * Inserts one banner row and then moves on: page 0 continues to loadTopAd and later pages to
     * loadSmallAd. If the load fails or sdkType is unknown, a random stored item is inserted as a
     * type 1 row instead.
     */
    private void loadBannerAd() {
        Random random = new Random();
        int randNum = random.nextInt(2);
        
        int position;
        // Page 0 slot, with randNum 0 or 1: Korean without a header gives row 1 or 0, Korean with
        // a header gives row 2 or 1, and other languages always give row 1. For example, Korean
        // rows [header, news, block] with randNum 0 put the banner at 2, between news and block.
        if (pageIndex == 0) {
            if ("ko".equalsIgnoreCase(language)) {
                if (colorCodes == null) {
                    position = 1 - randNum;
                } else {
                    position = 2 - randNum;
                }
            } else {
                position = 1;
            }
        } else {
            // On later pages the slot is the new page's block, or under Korean possibly the row
            // just before it. For example, rows [.., block, news2, block2] move adPosition to
            // block2 at 6, giving slot 6 or 5; either way block2 ends up after the banner.
            advanceAdPosition();
            if ("ko".equalsIgnoreCase(language)) {
                position = adPosition - randNum;
            } else {
                position = adPosition;
            }
        }
        // The slot must be an index where an item can go, the end of the list included.
        // Otherwise no banner is loaded and the rest of this page's chain does not run.
        if (displayList.size() >= position) {
            // Final copy for the callbacks; the same index is used for both the insert and the
            // change notification.
            final int adIndex = position;
            AdLoader loader = new AdLoader(context, "banner", 1, appSubKey);
            loader.setOnLoaderAdListener(new AdLoader.AdLoaderListener() {
                @Override
                public void onSuccess(String sdkType, Object object) {
                    // Each known sdkType is cast to its own data type and inserted at adIndex,
                    // which shifts the block below it down.
                    if (sdkType.equalsIgnoreCase("dable")) {
                        displayList.add(adIndex, (DableAdData) object);
                        adapter.changedListData(displayList, adIndex);
                        if (pageIndex == 0) {
                            loadTopAd();
                        } else {
                            loadSmallAd();
                        }
                    } else if (sdkType.equalsIgnoreCase("facebook")) {
                        displayList.add(adIndex, (FbAdData) object);
                        adapter.changedListData(displayList, adIndex);
                        if (pageIndex == 0) {
                            loadTopAd();
                        } else {
                            loadSmallAd();
                        }
                    } else if (sdkType.equalsIgnoreCase("tenping")) {
                        displayList.add(adIndex, (TenpingAdData) object);
                        adapter.changedListData(displayList, adIndex);
                        if (pageIndex == 0) {
                            loadTopAd();
                        } else {
                            loadSmallAd();
                        }
                    } else if (sdkType.equalsIgnoreCase("finewords")) {
                        displayList.add(adIndex, (FinewordsCpcData.Ad) object);
                        adapter.changedListData(displayList, adIndex);
                        if (pageIndex == 0) {
                            loadTopAd();
                        } else {
                            loadSmallAd();
                        }
                    } else {
                        // The fallback is a random stored item shown as a full-size news row.
                        // contentsDatas is non-empty here, because appendContentPage required a
                        // full slice before calling this.
                        Random random = new Random();
                        int randNum = random.nextInt(contentsDatas.size());
                        ContentData data = contentsDatas.get(randNum);
                        data.setType(1);
                        data.setSubType(0);
                        displayList.add(adIndex, data);
                        adapter.changedListData(displayList, adIndex);
                        if (pageIndex == 0) {
                            loadTopAd();
                        } else {
                            loadSmallAd();
                        }
                    }
                }
                
                @Override
                public void onFailure() {
                    Random random = new Random();
                    int randNum = random.nextInt(contentsDatas.size());
                    ContentData data = contentsDatas.get(randNum);
                    data.setType(1);
                    data.setSubType(0);
                    displayList.add(adIndex, data);
                    adapter.changedListData(displayList, adIndex);
                    // Page 0 goes through loadTopAd before loadSmallAd.
                    if (pageIndex == 0) {
                        loadTopAd();
                    } else {
                        loadSmallAd();
                    }
                }
            });
            loader.loadAdData();
        }
    }
    
    /**
     * On the first load this walks newsConfigs in order, one entry per call, with each network
     * callback advancing newsConfigIndex and calling back in; it appends the first page once the
     * walk ends. After that it only appends pages. Every append is gated on refresh.
     */
    private void fetchNewsPage() {
        if (refresh) {
            loading = true;
        }
        
        if (firstLoad) {
            if (newsConfigs == null || newsConfigs.isEmpty()) {
                newsConfigs = dbManager.getNewsConfigData();
                // The color codes and the type-0 header row are added when configs are first read
                // during a refresh with colorCodes set, so the header sits at row 0 before any
                // content.
                if (refresh && colorCodes != null) {
                    try {
                        adapter.setColorCode(colorCodes);
                        
                        ContentData emptyData = new ContentData();
                        emptyData.setType(0);
                        displayList.add(emptyData);
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            
            // With no stored configs, nothing more happens in this call: no page is appended, and
            // loading stays as set above.
            if (newsConfigs != null && !newsConfigs.isEmpty()) {
                // The walk has already finished, for example when addContentData is called again
                // before any page was appended. In that case it goes straight to the page if
                // refreshing.
                if (newsConfigIndex >= newsConfigs.size()) {
                    if (refresh) {
                        appendContentPage();
                    }
                    return;
                }
                final String newsId = newsConfigs.get(newsConfigIndex).getPlatformId();
                final String newsUrl = newsConfigs.get(newsConfigIndex).getPlatformUrl();
                
                // Hubnews-family ids are fetched through NewsConnection, and
                // getIsContentUpdateTime, given the refresh flag, decides whether a request is
                // due.
                if ("hubnews".equals(newsId) || newsId.contains("hubnews") || newsId.startsWith("newposting") || newsId.startsWith("newspic")) {
                    // When the URL is empty or this returns false, the platform is skipped without
                    // a request.
                    if (!TextUtils.isEmpty(newsUrl) && dbManager.getIsContentUpdateTime(newsId, refresh)) {
                        NewsConnection newsConnection = new NewsConnection(context);
                        newsConnection.setOnContentsDataListener(new NewsConnection.NewsListener() {
                            @Override
                            public void onSuccess() {
                                // Success and failure both advance to the next config, so one
                                // failing platform does not stop the walk. After the last config,
                                // the page is appended if refreshing.
                                newsConfigIndex++;
                                if (newsConfigIndex < newsConfigs.size()) {
                                    fetchNewsPage();
                                } else {
                                    if (refresh) {
                                        appendContentPage();
                                    }
                                }
                            }
                            
                            @Override
                            public void onFailure() {
                                Log.e(logTag, "News connection failure");
                                newsConfigIndex++;
                                if (newsConfigIndex < newsConfigs.size()) {
                                    fetchNewsPage();
                                } else {
                                    if (refresh) {
                                        appendContentPage();
                                    }
                                }
                            }
                        });
                        if (!TextUtils.isEmpty(newsUrl)) {
                            // Exact "hubnews" is tested before the contains check, so it takes the
                            // curation request, while other ids containing it take the media
                            // request.
                            if ("hubnews".equals(newsId)) {
                                newsConnection.requestHttpHubnewsCuration(newsId, newsUrl);
                            } else if (newsId.contains("hubnews")) {
                                newsConnection.requestHttpHubnewsMedia(newsId, newsUrl);
                            } else if (newsId.startsWith("newposting")) {
                                newsConnection.requestHttpNewposting(newsId, newsUrl);
                            } else if (newsId.startsWith("newspic")) {
                                newsConnection.requestHttpNewspic(newsId, newsUrl);
                            }
                        }
                    } else {
                        newsConfigIndex++;
                        if (newsConfigIndex < newsConfigs.size()) {
                            fetchNewsPage();
                        } else {
                            if (refresh) {
                                appendContentPage();
                            }
                        }
                    }
                    
                } else if (newsId.equals("googleNews")) { // google news
                    // googleNews ends the walk here: newsConfigIndex is not advanced, and later
                    // configs are not fetched in this call. An empty update-time string skips the
                    // request.
                    String timeString = dbManager.getIsGoogleNewsUpdateTime();
                    if (TextUtils.isEmpty(timeString)) {
                        if (refresh) {
                            appendContentPage();
                        }
                    } else {
                        GoogleNewsConnection googleNewsConnection = new GoogleNewsConnection(context);
                        googleNewsConnection.setOnContentsDataListener(new GoogleNewsConnection.GoogleNewsListener() {
                            @Override
                            public void onSuccess() {
                                if (refresh) {
                                    appendContentPage();
                                }
                            }
                            
                            @Override
                            public void onFailure() {
                                if (refresh) {
                                    appendContentPage();
                                }
                            }
                        });
                        // Both callbacks append the page when refreshing, whatever the outcome.
                        googleNewsConnection.requestHttpGoogleNews(newsUrl, timeString);
                    }
                    
                } else {
                    // Any other platform id is skipped without a request.
                    newsConfigIndex++;
                    if (newsConfigIndex < newsConfigs.size()) {
                        fetchNewsPage();
                    } else {
                        if (refresh) {
                            appendContentPage();
                        }
                    }
                }
            }
        } else {
            // After the first page, each call appends the next slice directly.
            if (refresh) {
                appendContentPage();
            }
        }
    }
}
