package com.obdevan.keyboard.keyboard.theme.dday.data;

import java.util.ArrayList;

/** Root of the raw libkbd_theme JSON: the default theme and the other themes. */
public class ThemeRawSet {
    public ThemeRawData defTheme;
    public ArrayList<ThemeRawData> theme = new ArrayList<>();
}
