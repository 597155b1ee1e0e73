package com.valdavia.contentshub.data;

/**
 * One row of the hub list. type picks the row layout (0 header, 1 full-size item, 2 app ads,
 * 3 group of small items) and subType the kind of content (0 news, 1 Facebook, 2 Tenping, 3 Dable,
 * 4 Finewords CPC, 5 app ads). platformId names the news platform the item came from.
 */
public class ContentData {
    private int type;
    private int subType;
    private String platformId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }
}
