/*
 * Callback receiving a GIF search success flag and the resulting links.
 */
package com.obdevan.keyboard.keyboard.gif;

import java.util.List;

public interface GifLoadListener
{
    void onGifLoadDone(boolean result, List<LinkInfo> list);
}
