package com.obdevan.keyboard.util.gif.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** Applies a bitmap transformation to every frame of a {@link KbdGifDrawable}. */
public class KbdGifDrawableTransformation implements Transformation<KbdGifDrawable> {
    private final Transformation<Bitmap> wrapped;

    public KbdGifDrawableTransformation(Transformation<Bitmap> wrapped) {
        this.wrapped = wrapped;
    }

    @NonNull
    @Override
    public Resource<KbdGifDrawable> transform(@NonNull Context context, @NonNull Resource<KbdGifDrawable> resource, int outWidth, int outHeight) {
        KbdGifDrawable gif = resource.get();
        BitmapPool pool = Glide.get(context).getBitmapPool();
        List<Bitmap> frames = new ArrayList<>(gif.getFrameCount());
        for (Bitmap frame : gif.getFrames()) {
            Resource<Bitmap> transformed = wrapped.transform(context, BitmapResource.obtain(frame, pool), outWidth, outHeight);
            frames.add(transformed.get());
        }
        return new KbdGifDrawable.KbdGifResource(new KbdGifDrawable(frames, gif.getDelays(), gif.getGifLoopCount()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KbdGifDrawableTransformation && wrapped.equals(((KbdGifDrawableTransformation) o).wrapped);
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        wrapped.updateDiskCacheKey(messageDigest);
    }
}
