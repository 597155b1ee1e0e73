package com.obdevan.keyboard.core.finead.realtime.data;

/**
 * The real-time ad category the server assigns to an app package, with how many ads to ask for.
 */
public class RKADCategory {
    public String category;
    public int adCount = -1;

    @Override
    public String toString() {
        return "RKADCategory{category=" + category + ", adCount=" + adCount + "}";
    }
}
