package com.obdevan.keyboard.finead.data;

/**
 * GIF search settings from the ad configuration: how many GIFs one search or trending load asks for.
 */
public class GifGoogle {
    public int count = 30;
}
