package com.obdevan.keyboard.keyboard.theme.dday.data;

/** libkbd_theme JSON: one key style. Values are "@drawable/..", "@color/..", "#..." strings. */
public class KeyThemeRawData {
    public String bgNormal;
    public String bgPressed;
    public String textColor;
    public String longPressTextColor;
}
