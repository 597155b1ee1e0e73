package com.obdevan.keyboard.keyboard.data;

import java.util.ArrayList;

/** "data" of the theme server's list (items) and get (item) answers. */
public class DesignThemeSet {
    public int totalCount;
    public DesignTheme item;
    public ArrayList<DesignTheme> items;
}
