package com.valdavia.contentshub.data;

import java.util.List;

/**
 * Answer of the Finewords CPC ad server, read by Retrofit's Gson converter.
 */
public class FinewordsCpcData {
    private int resultCode;
    private String resultMsg;
    private List<Ad> ads;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public static class Ad extends ContentData {
        private String adTitle;
        private String adDesc;
        private String imgUrl;
        private String clickUrl;

        public String getAdTitle() {
            return adTitle;
        }

        public String getAdDesc() {
            return adDesc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getClickUrl() {
            return clickUrl;
        }
    }
}
