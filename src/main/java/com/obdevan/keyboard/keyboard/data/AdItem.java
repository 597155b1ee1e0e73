package com.obdevan.keyboard.keyboard.data;

/**
 * Common base of the keyboard's data items and of the ads an ad provider hands out.
 */
public class AdItem {
}
