package com.obdevan.keyboard.keyboard.sentence.data;

/**
 * A sentence category of the sentence server: its id and its display name.
 */
public class Category {
    public long id;
    public String category;
}
