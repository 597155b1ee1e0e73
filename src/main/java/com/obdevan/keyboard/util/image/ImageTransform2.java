package com.obdevan.keyboard.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/** Glide transformation: rounds all corners, or only the bottom ones, inset by margin. */
public class ImageTransform2 extends BitmapTransformation {
    public enum Position {ALL, BOTTOM}

    private final int radius;
    private final int margin;
    private final Position position;

    public ImageTransform2(Context context, int radius, int margin, Position position) {
        this.radius = radius;
        this.margin = margin;
        this.position = position;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        int w = source.getWidth(), h = source.getHeight();
        Bitmap out = pool.get(w, h, Bitmap.Config.ARGB_8888);
        out.setHasAlpha(true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(margin, margin, w - margin, h - margin);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (position == Position.BOTTOM) {
            // square the top corners again
            canvas.drawRect(new RectF(rect.left, rect.top, rect.right, Math.min(rect.bottom, rect.top + radius)), paint);
        }
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransform2 && ((ImageTransform2) o).radius == radius && ((ImageTransform2) o).margin == margin && ((ImageTransform2) o).position == position;
    }

    @Override
    public int hashCode() {
        return (getClass().getName() + radius + margin + position).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + radius + "," + margin + "," + position).getBytes(CHARSET));
    }
}
