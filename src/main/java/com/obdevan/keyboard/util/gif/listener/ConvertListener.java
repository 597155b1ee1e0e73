package com.obdevan.keyboard.util.gif.listener;

import android.net.Uri;

public interface ConvertListener {
    /** imagePath is the written GIF file, saveGifPath its path. */
    void onConvertFinished(boolean convertSuccess, Uri imagePath, String saveGifPath);

    /** Percent of frames written. */
    void onConvertUpdate(int percent);
}
