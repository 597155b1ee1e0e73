/*
 * Decides whether a GIF with the given image URL may be shown.
 */
package com.obdevan.keyboard.keyboard.gif;

public interface GifFilter
{
    boolean isValidGif(String imageUrl);
}
