package com.obdevan.keyboard.util.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.obdevan.keyboard.activity.view.simplecropview.CropImageView;
import com.obdevan.keyboard.keyboard.data.PhotoCropData;
import com.obdevan.keyboard.util.ViewUtils;
import com.obdevan.keyboard.util.gif.glide.KbdGifDrawable;
import com.obdevan.keyboard.util.gif.listener.EditBitmapListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Crops every frame of a GIF to the crop rectangle (in the GIF's pixels), scales it to the crop
 * frame's size on screen and applies the crop data's brightness and black-and-white setting.
 * Runs on a worker thread; the listener is called on the main thread, and onFinished not once
 * cancelled.
 */
public class EditBitmapFromGifDrawable {
    private final KbdGifDrawable gifDrawable;
    private final RectF cropSource;
    private final Rect outSize;
    private final PhotoCropData cropData;
    private final EditBitmapListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public EditBitmapFromGifDrawable(KbdGifDrawable gifDrawable, RectF cropSource, CropImageView cropImageView, PhotoCropData cropData, EditBitmapListener listener) {
        this.gifDrawable = gifDrawable;
        this.cropSource = cropSource;
        this.outSize = cropImageView.getFrameSize();
        this.cropData = cropData;
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    public void execute() {
        new Thread() {
            @Override
            public void run() {
                final List<Bitmap> result = new ArrayList<>();
                boolean ok = false;
                try {
                    int count = gifDrawable.getFrameCount();
                    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                    if (cropData != null) {
                        paint.setColorFilter(ViewUtils.getColorMatrixColorFilter(cropData.getBright(), cropData.isSaturation()));
                    }
                    int w = Math.max(1, outSize.width());
                    int h = Math.max(1, outSize.height());
                    for (int i = 0; i < count && !cancelled; i++) {
                        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        Matrix m = new Matrix();
                        m.setRectToRect(cropSource, new RectF(0, 0, w, h), Matrix.ScaleToFit.FILL);
                        new Canvas(out).drawBitmap(gifDrawable.getFrame(i), m, paint);
                        result.add(out);
                        final double progress = (i + 1) / (double) count / 2;
                        handler.post(() -> listener.onUpdate(progress));
                    }
                    ok = !cancelled && !result.isEmpty();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean success = ok;
                handler.post(() -> {
                    if (!cancelled) listener.onFinished(success, result);
                });
            }
        }.start();
    }
}
