/*
 * A Glide bitmap transformation that resizes the source to the requested size, then passes it to
 * ImageUtils to round its corners with the stored radius. The radius is part of the disk cache
 * key, so images rounded with different radii are cached separately.
 */
package net.tellezo.beentogether.transform;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import net.tellezo.beentogether.ImageUtils;

public class RoundedCornerTransformation extends BitmapTransformation {

    private float radius = 3.0f;

    public RoundedCornerTransformation(Context context, float radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        Bitmap bmp = source;
        if (bmp.getWidth() == outWidth && bmp.getHeight() == outHeight) {
            bmp = Bitmap.createBitmap(source);
        } else {
            // Scaled with filtering to exactly outWidth by outHeight, so the aspect ratio follows
            // the target rather than the source.
            bmp = Bitmap.createScaledBitmap(bmp, outWidth, outHeight, true);
        }

        return ImageUtils.getRoundedCornerBitmap(bmp, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the fixed prefix followed by the radius as text, so a radius of 8.0 gives
        // "Glide_Round8.0".
        messageDigest.update(("Glide_Round" + radius).getBytes());
    }
}
