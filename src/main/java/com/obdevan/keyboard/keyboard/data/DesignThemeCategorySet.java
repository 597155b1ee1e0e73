package com.obdevan.keyboard.keyboard.data;

import java.util.ArrayList;

/** "data" of the theme server's category list answer. */
public class DesignThemeCategorySet {
    public ArrayList<Category> items;

    public static class Category {
        public int code;
        public String name;
    }
}
