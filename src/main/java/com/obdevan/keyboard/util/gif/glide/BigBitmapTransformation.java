package com.obdevan.keyboard.util.gif.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/** Scales a bitmap down, keeping its aspect ratio, until it fits maxWidth x maxHeight. */
public class BigBitmapTransformation extends BitmapTransformation {
    private static final String ID = "com.obdevan.keyboard.util.gif.glide.BigBitmapTransformation";
    private final int maxWidth;
    private final int maxHeight;

    public BigBitmapTransformation(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        float scale = Math.min((float) maxWidth / w, (float) maxHeight / h);
        if (scale >= 1f) return toTransform;
        return Bitmap.createScaledBitmap(toTransform, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BigBitmapTransformation && ((BigBitmapTransformation) o).maxWidth == maxWidth && ((BigBitmapTransformation) o).maxHeight == maxHeight;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + maxWidth * 17 + maxHeight;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + maxWidth + "x" + maxHeight).getBytes(CHARSET));
    }
}
