package com.valdavia.contentshub.data;

/**
 * A Dable ad, read with Gson from the JSON of the keyboard's DableAD.
 */
public class DableAdData extends ContentData {
    private String title;
    private String description;
    private String thumbnail;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLink() {
        return link;
    }
}
