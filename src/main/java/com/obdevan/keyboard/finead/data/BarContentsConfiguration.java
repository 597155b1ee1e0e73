package com.obdevan.keyboard.finead.data;

/**
 * Share of the keyboard's top bar that one kind of content ("appInfo", "famousSentence", "news")
 * gets.
 */
public class BarContentsConfiguration {
    private String barContentsId;
    private int barContentsRatio;

    public String getBarContentsId() {
        return barContentsId;
    }

    public int getBarContentsRatio() {
        return barContentsRatio;
    }
}
