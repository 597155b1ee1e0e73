package com.obdevan.keyboard.core.finead.realtime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Builds a fixed platform order from weighted entries and cycles through it.
 */
public class PlatformRotation {

    static class PlatformWeight {
        public final int adPlatform;
        public final int ratio;
        public PlatformWeight(int adPlatform, int ratio) {
            this.adPlatform = adPlatform;
            this.ratio = ratio;
        }
    }

    private ArrayList<PlatformWeight> entries = new ArrayList<>();
    private int[] platformOrder;
    private int cursor;

    public void addOrder(int adPlatform, int ratio) {
        // Platforms with a zero ratio never enter the order.
        if (ratio == 0) return;
        entries.add(new PlatformWeight(adPlatform, ratio));
    }

    public int getNextPlatform() {
        try {
            // Before makeOrder the array is null, and with no entries the modulo divides by zero;
            // both return NONE.
            return platformOrder[cursor++ % entries.size()];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return RKADManager.RKAD_PLATFORM_NONE;
    }

    public void makeOrder(int startPlatform) {
        if (entries.size() == 0) return;

        // Descending by ratio; the sort is stable, so equal ratios keep insertion order.
        Collections.sort(entries, new Comparator<PlatformWeight>() {
            @Override
            public int compare(PlatformWeight lhs, PlatformWeight rhs) {
                return rhs.ratio - lhs.ratio;
            }
        });
        cursor = 0;

        platformOrder = new int[entries.size()];
        // For example, entries (1,50),(2,30),(3,20) with start 2 give [2,1,3]; with start 9, not
        // an entry, they give [9,1,2].
        platformOrder[0] = startPlatform;
        int idx = 1;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).adPlatform != startPlatform && idx < platformOrder.length) {
                platformOrder[idx++] = entries.get(i).adPlatform;
            }
        }
    }

    public int size() {
        return entries.size();
    }

}
