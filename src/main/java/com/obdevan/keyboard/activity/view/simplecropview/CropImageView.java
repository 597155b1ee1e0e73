package com.obdevan.keyboard.activity.view.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.obdevan.keyboard.util.ViewUtils;

/**
 * Shows an image (fit centre) under a crop frame of fixed aspect ratio. One finger moves the
 * frame, two fingers resize it; the frame always stays inside the image.
 */
public class CropImageView extends AppCompatImageView {
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private float ratioX = 1, ratioY = 1;
    private float lastX, lastY;
    private int blur;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        dimPaint.setColor(0x99000000);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float w = frame.width() * detector.getScaleFactor();
                float h = w * ratioY / ratioX;
                if (w > imageRect.width() || h > imageRect.height()) return true;
                if (w < 48 || h < 48) return true;
                float cx = frame.centerX(), cy = frame.centerY();
                frame.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
                keepInside();
                invalidate();
                return true;
            }
        });
    }

    /** Aspect ratio of the crop frame (e.g. the keyboard's width and height). */
    public void setCustomRatio(int ratioX, int ratioY) {
        if (ratioX <= 0 || ratioY <= 0) return;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        resetFrame();
    }

    /** Blur radius baked into getCroppedBitmap (0: none). */
    public void setBlur(int blur) {
        this.blur = blur;
    }

    /** Sets the callback of the shown drawable; null stops an animated drawable from redrawing. */
    public void setDrawCallback(Drawable.Callback callback) {
        Drawable d = getDrawable();
        if (d != null) d.setCallback(callback);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetFrame();
    }

    private void resetFrame() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        // Where FIT_CENTER puts the picture (the image matrix is not set yet during a resize).
        float availW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availH = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(availW / d.getIntrinsicWidth(), availH / d.getIntrinsicHeight());
        float imgW = d.getIntrinsicWidth() * scale, imgH = d.getIntrinsicHeight() * scale;
        float left = getPaddingLeft() + (availW - imgW) / 2, top = getPaddingTop() + (availH - imgH) / 2;
        imageRect.set(left, top, left + imgW, top + imgH);
        float w = imageRect.width();
        float h = w * ratioY / ratioX;
        if (h > imageRect.height()) {
            h = imageRect.height();
            w = h * ratioX / ratioY;
        }
        frame.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2, imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        invalidate();
    }

    private void keepInside() {
        float dx = 0, dy = 0;
        if (frame.left < imageRect.left) dx = imageRect.left - frame.left;
        else if (frame.right > imageRect.right) dx = imageRect.right - frame.right;
        if (frame.top < imageRect.top) dy = imageRect.top - frame.top;
        else if (frame.bottom > imageRect.bottom) dy = imageRect.bottom - frame.bottom;
        frame.offset(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) return false;
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    frame.offset(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) return;
        Path outside = new Path();
        outside.addRect(imageRect, Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CCW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    /** The crop frame in the coordinates of the drawable's intrinsic size. */
    public RectF getActualCropRect() {
        Drawable d = getDrawable();
        if (d == null || imageRect.isEmpty()) return new RectF();
        float scale = imageRect.width() / d.getIntrinsicWidth();
        RectF out = new RectF((frame.left - imageRect.left) / scale, (frame.top - imageRect.top) / scale,
                (frame.right - imageRect.left) / scale, (frame.bottom - imageRect.top) / scale);
        out.intersect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return out;
    }

    /** Size of the crop frame on screen, in pixels. */
    public Rect getFrameSize() {
        return new Rect(0, 0, Math.round(frame.width()), Math.round(frame.height()));
    }

    /**
     * The framed part of the shown bitmap, scaled to (width x scale) by (height x scale), with the
     * view's color filter and blur applied. Null when no bitmap is shown.
     */
    public Bitmap getCroppedBitmap(float scale, int width, int height) {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable)) return null;
        Bitmap source = ((BitmapDrawable) d).getBitmap();
        RectF crop = getActualCropRect();
        if (crop.isEmpty()) return null;
        int outW = Math.max(1, Math.round(width * scale));
        int outH = Math.max(1, Math.round(height * scale));
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Matrix m = new Matrix();
        m.setRectToRect(crop, new RectF(0, 0, outW, outH), Matrix.ScaleToFit.FILL);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(getColorFilter());
        new Canvas(out).drawBitmap(source, m, paint);
        if (blur > 0) {
            Bitmap blurred = ViewUtils.blur(getContext(), out, blur);
            if (blurred != null && blurred != out) {
                out.recycle();
                out = blurred;
            }
        }
        return out;
    }
}
