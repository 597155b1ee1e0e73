package com.valdavia.contentshub.data;

import java.util.ArrayList;

/**
 * A group of small rows shown as one list row. An item added with isAd true goes into the middle of
 * the group, others at its end.
 */
public class SmallSizeData extends ContentData {
    private final ArrayList<ContentData> smallSizeList = new ArrayList<>();

    public void setSmallSizeList(ContentData data, boolean isAd) {
        if (isAd) {
            smallSizeList.add(smallSizeList.size() / 2, data);
        } else {
            smallSizeList.add(data);
        }
    }

    /**
     * Content put in place of the ad slot when no ad came.
     */
    public void setSmallSizeList(ContentData data) {
        setSmallSizeList(data, true);
    }

    public ContentData getSmallSizeList(int index) {
        return smallSizeList.get(index);
    }

    public int getSmallSizeCount() {
        return smallSizeList.size();
    }

    public void changeSmallSizeListData(int index, ContentData data) {
        smallSizeList.set(index, data);
    }
}
