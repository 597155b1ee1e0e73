package com.obdevan.keyboard.api;

/**
 * A setting row supplied by the host app through KeyboardConfigurator. An icon id of 0 makes the
 * settings screen use the application icon.
 */
public class CustomSettingItem {
    public int id;
    public String title;
    public String summary;
    public int iconRcsID;
    public OnCustomSettingClickListener clickListner;

    public CustomSettingItem(int id, String title, String summary, OnCustomSettingClickListener clickListner) {
        this.id = id;
        this.title = title;
        this.summary = summary;
        this.clickListner = clickListner;
    }
}
