package com.obdevan.keyboard.keyboard.data;

import com.google.gson.Gson;

import java.util.List;

/**
 * Answer of the theme keyword ranking: keywords with their change in rank.
 */
public class FineAppRankKeywordResult {
    public List<KeywordItem> themeKeywordRank;

    public static class KeywordItem {
        public String keyword;
        public int rankChange;

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setRankChange(int rankChange) {
            this.rankChange = rankChange;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
