package com.obdevan.keyboard.keyboard.theme.dday.data;

/** libkbd_theme JSON: one theme. id 9999 is the bright-key theme. */
public class ThemeRawData {
    public int id;
    public String backgroundColor;
    public String toggleKeyOnColor;
    public String shadowDistanceX;
    public String shadowDistanceY;
    public HeaderViewRawData headerView;
    public KeyThemeRawData normalKey;
    public KeyThemeRawData funcKey;
}
