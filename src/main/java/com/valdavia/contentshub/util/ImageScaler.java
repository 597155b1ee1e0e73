/*
 * Crops a bitmap to an ImageView's aspect ratio, then sets the view's scale type: FIT_XY when the
 * crop path completes, CENTER_CROP on each early exit and on any caught failure. The scale-type
 * change goes through a new thread that posts back to the UI thread via ScaleTypeRunnable and
 * ScaleTypeUiRunnable, so getImage may run off the UI thread.
 */
package com.valdavia.contentshub.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageScaler {

    private static void applyScaleType(Activity activity, boolean isFitXY, ImageView view) {
        Thread mThread = new Thread(new ScaleTypeRunnable(activity, isFitXY, view));
        mThread.start();
    }

    public static Bitmap getImage(Activity activity, Bitmap bitmap, ImageView imageView) {
        Bitmap scaledImageBitmap = bitmap;
        try {
            int destW = imageView.getWidth();
            int destH = imageView.getHeight();
            int bitmapWidth = scaledImageBitmap.getWidth();
            int bitmapHeight = scaledImageBitmap.getHeight();
            if (bitmapWidth <= 0 || bitmapHeight <= 0) {
                applyScaleType(activity, false, imageView);
                return bitmap;
            }
            // cropWidth holds the source height matching the view's width/height ratio, e.g. a
            // 400x200 view (ratio 2) on a 1000x1000 bitmap gives 500; a zero view height makes the
            // ratio infinite or NaN, so cropWidth becomes 0 and the early return applies.
            double destRatio = ((double) destW) / ((double) destH);
            int cropWidth = ((int) (((double) bitmapWidth) / destRatio));
            if (cropWidth <= 0) {
                applyScaleType(activity, false, imageView);
                return bitmap;
            } else if (bitmapHeight < cropWidth) {
                int centerX = bitmapWidth / 2;
                cropWidth = ((int) (((double) bitmapHeight) * destRatio));
                if (cropWidth <= 0) {
                    applyScaleType(activity, false, imageView);
                    return bitmap;
                }
                int cropX = centerX - (cropWidth / 2);
                if (cropX > 0 && bitmapWidth >= cropWidth + cropX) {
                    scaledImageBitmap = Bitmap.createBitmap(bitmap, cropX, 0, cropWidth, bitmapHeight);
                } else {
                    // Crop window does not fit: keep the whole bitmap unscaled
                    scaledImageBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight);
                }
            } else {
                double h = ((((double) bitmapHeight) / ((double) bitmapWidth)) * 1.0d) + 0.0d;
                // Top offset is height*(height/width)/100, e.g. 1000x1000 gives y=10; it resets to
                // 0 when that would push the band past the bottom edge.
                int y = (int) (((double) bitmapHeight) * h / 100.0d);
                if (y <= 0 || bitmapHeight < cropWidth + y) {
                    y = 0;
                }
                Bitmap cropBitmap = Bitmap.createBitmap(scaledImageBitmap, 0, y, bitmapWidth, cropWidth);
                // Only this branch resizes to the view's exact size; the centred-strip branch
                // keeps its cropped pixel size.
                scaledImageBitmap = Bitmap.createScaledBitmap(cropBitmap, destW, destH, false);
            }
            // The input is recycled only when a new bitmap was produced, so callers must use the
            // returned bitmap from then on.
            if (scaledImageBitmap != bitmap) {
                bitmap.recycle();
            }
            applyScaleType(activity, true, imageView);
            return scaledImageBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        applyScaleType(activity, false, imageView);
        return bitmap;
    }
}
