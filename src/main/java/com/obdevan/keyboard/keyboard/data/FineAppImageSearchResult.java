package com.obdevan.keyboard.keyboard.data;

import com.google.gson.Gson;

import java.util.List;

/**
 * Answer of the image search server: the images found and the recommended ones.
 */
public class FineAppImageSearchResult {
    public List<ImageObject> images;
    public List<ImageObject> recommendedImages;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * One image. toString gives JSON, so that a JSONArray holding it stores readable JSON text.
     */
    public static class ImageObject {
        public String imageUrl;
        public String thumbnailUrl;

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
