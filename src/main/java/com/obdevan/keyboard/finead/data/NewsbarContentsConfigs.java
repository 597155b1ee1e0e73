package com.obdevan.keyboard.finead.data;

/**
 * Shares of news and ads in the notification news bar.
 */
public class NewsbarContentsConfigs {
    public static class ContentsConfig {
        public int contentsRatio;
    }

    public ContentsConfig news;
    public ContentsConfig advertise;
}
