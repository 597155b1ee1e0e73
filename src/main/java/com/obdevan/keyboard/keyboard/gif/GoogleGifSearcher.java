/*
 * Adapts ImageSearchManager's GIF and trending searches to the GifSearcher interface, turning each
 * image result into a LinkInfo tagged GOOGLE and dropping URLs the given GifFilter rejects. One
 * shared instance holds the application context, and each getInstance call replaces its stored
 * GifGoogle configuration.
 */
package com.obdevan.keyboard.keyboard.gif;

import android.content.Context;
import android.text.TextUtils;

import com.obdevan.keyboard.finead.data.GifGoogle;
import com.obdevan.keyboard.keyboard.data.FineAppImageSearchResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleGifSearcher implements GifSearcher
{
    private static GoogleGifSearcher instance;
    private Context context;
    private GifGoogle config;

    private GoogleGifSearcher(Context context)
    {
        this.context = context;
    }

    /**
     * Creation is synchronized and lazy; the config from the latest caller overwrites the previous
     * one even when the instance already exists.
     */
    public static GoogleGifSearcher getInstance(Context context, GifGoogle config)
    {
        synchronized (GoogleGifSearcher.class) {
            if (instance == null) {
                instance = new GoogleGifSearcher(context.getApplicationContext());
            }
            instance.setConfig(config);
            return instance;
        }
    }

    public void setConfig(GifGoogle config) {
        this.config = config;
    }

    @Override
    public void searchGif(String keyword, int maxCount, final GifFilter validator, final GifLoadListener listener)
    {
        ImageSearchManager.getInstance(context).searchForGif(keyword, maxCount, new ImageSearchManager.SearchListener() {
            @Override
            public void onSearchDone(List<FineAppImageSearchResult.ImageObject> list, List<FineAppImageSearchResult.ImageObject> recommendList, FineAppImageSearchResult result, Throwable e) {
                filterAndConvert(list, validator, listener);
            }
        });
    }

    /**
     * Same conversion as searchGif, but for trending images with no keyword.
     */
    public void searchTrending(int maxCount, final GifFilter validator, final GifLoadListener listener)
    {
        ImageSearchManager.getInstance(context).searchTrending(maxCount, new ImageSearchManager.SearchListener() {
            @Override
            public void onSearchDone(List<FineAppImageSearchResult.ImageObject> list, List<FineAppImageSearchResult.ImageObject> recommendList, FineAppImageSearchResult result, Throwable e) {
                filterAndConvert(list, validator, listener);
            }
        });
    }

    /**
     * Builds LinkInfo entries from search results and always calls the listener: with false and
     * null when the input is null or empty, with false and an empty list when every URL is banned,
     * otherwise with true.
     */
    private void filterAndConvert(List<FineAppImageSearchResult.ImageObject> list, GifFilter validator, GifLoadListener listener)
    {
        ArrayList<LinkInfo> links = null;
        if (list != null && list.size() > 0)
        {
            links = new ArrayList<>();
            LinkInfo link;
            for (FineAppImageSearchResult.ImageObject obj : list)
            {
                if (validator.isValidGif(obj.imageUrl))
                {
                    link = new LinkInfo();

                    // Display falls back to the full image URL when there is no thumbnail; sharing
                    // always uses the full image URL.
                    if (TextUtils.isEmpty(obj.thumbnailUrl))
                    {
                        link.urlForDisplay = obj.imageUrl;
                    }
                    else
                    {
                        link.urlForDisplay = obj.thumbnailUrl;
                    }
                    link.urlForShare = obj.imageUrl;
                    link.tag = "GOOGLE";
                    links.add(link);
                }

            }
        }

        listener.onGifLoadDone(links != null && links.size() > 0, links);
    }
}
