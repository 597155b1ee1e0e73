package com.obdevan.keyboard.util.gif.listener;

import android.graphics.Bitmap;

import java.util.List;

public interface EditBitmapListener {
    void onFinished(boolean success, List<Bitmap> resultBitmaps);

    /** Progress of the frame editing, 0..0.5 (the encoder takes the second half). */
    void onUpdate(double progress);
}
