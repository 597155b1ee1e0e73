package com.obdevan.keyboard.keyboard.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** Answer of the photo theme "main" request: recommended still/GIF images and promotion banners. */
public class FineAppThemePhotoInfoResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private RecommendedImages recommendedImages;
        private List<Banner> banners = new ArrayList<>();

        public RecommendedImages getRecommendedImages() {
            return recommendedImages;
        }

        public List<Banner> getBanners() {
            return banners;
        }
    }

    public static class RecommendedImages {
        private List<FineAppImageSearchResult.ImageObject> still = new ArrayList<>();
        private List<FineAppImageSearchResult.ImageObject> gif = new ArrayList<>();

        public List<FineAppImageSearchResult.ImageObject> getStill() {
            return still;
        }

        public List<FineAppImageSearchResult.ImageObject> getGif() {
            return gif;
        }
    }

    /** A promotion banner: its image and the (deep) link it opens. Stored as its JSON text. */
    public static class Banner implements Parcelable {
        private String imageUrl;
        private String linkUrl;

        public Banner() {
        }

        protected Banner(Parcel in) {
            imageUrl = in.readString();
            linkUrl = in.readString();
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imageUrl);
            dest.writeString(linkUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        public static final Creator<Banner> CREATOR = new Creator<Banner>() {
            @Override
            public Banner createFromParcel(Parcel in) {
                return new Banner(in);
            }

            @Override
            public Banner[] newArray(int size) {
                return new Banner[size];
            }
        };
    }
}
