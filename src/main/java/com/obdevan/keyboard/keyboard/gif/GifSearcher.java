/*
 * Contract for a keyword GIF search that caps the count, applies a GifFilter and reports through
 * GifLoadListener.
 */
package com.obdevan.keyboard.keyboard.gif;

public interface GifSearcher
{
    void searchGif(String keyword, int maxCount, GifFilter validator, GifLoadListener listener);
}
