package com.obdevan.keyboard.keyboard.data;

import java.util.ArrayList;
import java.util.List;

/** Answer of the photo theme "recommend/get" request. */
public class FineAppRecommendThemeResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<FineAppImageSearchResult.ImageObject> images = new ArrayList<>();

        public List<FineAppImageSearchResult.ImageObject> getImages() {
            return images;
        }
    }
}
