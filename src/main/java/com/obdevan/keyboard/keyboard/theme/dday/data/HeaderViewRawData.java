package com.obdevan.keyboard.keyboard.theme.dday.data;

/** libkbd_theme JSON: header (top bar) colors and its optional key style. */
public class HeaderViewRawData {
    public String textColor;
    public String backgroundColor;
    public String borderColor;
    public KeyThemeRawData headerKey;
}
