package com.obdevan.keyboard.keyboard.data;

/** One design theme (skin zip) as listed by the theme server. */
public class DesignTheme {
    public int id;
    public String title;
    public String thumbnail;
}
