package com.valdavia.contentshub.data;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A row of app ads (CpiAdData or TenpingAdData items).
 */
public class AppAdData extends ContentData {
    private final ArrayList<ContentData> appAdArrayList = new ArrayList<>();

    public ArrayList<ContentData> getAppAdArrayList() {
        return appAdArrayList;
    }

    public void setAppAdArrayData(ContentData data) {
        appAdArrayList.add(data);
    }

    public boolean isListEmpty() {
        return appAdArrayList.isEmpty();
    }

    public void shuffleAppAdArray() {
        Collections.shuffle(appAdArrayList);
    }
}
