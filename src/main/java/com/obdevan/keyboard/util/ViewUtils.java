package com.obdevan.keyboard.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdevan.keyboard.keyboard.config.ShadowStyle;

/**
 * Drawing and measuring helpers shared by the keyboard views.
 * drawString alignment flags: horizontal 0 left, 2 centre, 4 right; vertical 0 top, 32 centre,
 * 64 bottom (34 centres both ways).
 */
public class ViewUtils {

    private static final int ALIGN_H_CENTER = 2;
    private static final int ALIGN_RIGHT = 4;
    private static final int ALIGN_V_CENTER = 32;
    private static final int ALIGN_BOTTOM = 64;

    private static final Rect tmpRect = new Rect();

    public static int dpToPixel(Context context, double dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int spToPixel(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The colour with its own alpha scaled by the factor (0..1).
     */
    public static int colorWithAlpha(int color, float alpha) {
        int a = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, alpha)));
        return (color & 0x00FFFFFF) | (a << 24);
    }

    /**
     * The colour's RGB with the alpha replaced by the factor (0..1) of full opacity.
     */
    public static int makeAlphaColor(int color, float alpha) {
        int a = Math.round(255 * Math.max(0f, Math.min(1f, alpha)));
        return (color & 0x00FFFFFF) | (a << 24);
    }

    public static float getTextWidth(Paint paint, String text) {
        return text == null ? 0 : paint.measureText(text);
    }

    /**
     * The largest text size at which the text fits in width x height. The paint keeps its size.
     */
    public static float calcFitFontSizeForRect(Paint paint, String text, float width, float height) {
        if (text == null || text.length() == 0 || width <= 0 || height <= 0)
            return 0;
        final float testSize = 100f;
        float oldSize = paint.getTextSize();
        paint.setTextSize(testSize);
        float w = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float h = fm.descent - fm.ascent;
        paint.setTextSize(oldSize);
        float size = testSize;
        if (w > 0) size = Math.min(size, testSize * width / w);
        if (h > 0) size = Math.min(size, testSize * height / h);
        return size;
    }

    /**
     * Draws one line of text in the rect, placed by the alignment flags.
     */
    public static void drawString(Canvas canvas, Paint paint, Rect rect, String text, int align) {
        if (text == null || rect == null) return;
        Paint.Align oldAlign = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        float w = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();

        float x;
        if ((align & ALIGN_RIGHT) != 0) x = rect.right - w;
        else if ((align & ALIGN_H_CENTER) != 0) x = rect.left + (rect.width() - w) / 2f;
        else x = rect.left;

        float y;
        if ((align & ALIGN_BOTTOM) != 0) y = rect.bottom - fm.descent;
        else if ((align & ALIGN_V_CENTER) != 0) y = rect.top + (rect.height() - (fm.descent - fm.ascent)) / 2f - fm.ascent;
        else y = rect.top - fm.ascent;

        canvas.drawText(text, x, y, paint);
        paint.setTextAlign(oldAlign);
    }

    public static void drawImage(Canvas canvas, Drawable drawable, Rect rect) {
        drawImage(canvas, drawable, rect.left, rect.top, rect.right, rect.bottom);
    }

    public static void drawImage(Canvas canvas, Drawable drawable, int left, int top, int right, int bottom) {
        if (drawable == null) return;
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
    }

    /**
     * Fits the drawable's intrinsic aspect ratio, scaled by ratio, centred in bounds.
     */
    public static void calcFitCenter(Drawable drawable, Rect bounds, Rect outRect, float ratio) {
        int bw = bounds.width(), bh = bounds.height();
        int iw = drawable == null ? -1 : drawable.getIntrinsicWidth();
        int ih = drawable == null ? -1 : drawable.getIntrinsicHeight();
        float w = bw * ratio, h = bh * ratio;
        if (iw > 0 && ih > 0) {
            float scale = Math.min(w / iw, h / ih);
            w = iw * scale;
            h = ih * scale;
        }
        int left = bounds.left + Math.round((bw - w) / 2f);
        int top = bounds.top + Math.round((bh - h) / 2f);
        outRect.set(left, top, left + Math.round(w), top + Math.round(h));
    }

    public static void drawImageFitCenter(Canvas canvas, Drawable drawable, Rect rect, float ratio) {
        if (drawable == null) return;
        synchronized (tmpRect) {
            calcFitCenter(drawable, rect, tmpRect, ratio);
            drawImage(canvas, drawable, tmpRect);
        }
    }

    public static void setImageColor(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void setShadow(Paint paint, ShadowStyle shadow) {
        if (shadow == null) {
            paint.clearShadowLayer();
        } else {
            paint.setShadowLayer(shadow.radius, shadow.dx, shadow.dy, shadow.color);
        }
    }

    public static void setShadowTextView(ShadowStyle shadow, TextView textView) {
        if (textView == null) return;
        if (shadow == null) {
            textView.setShadowLayer(0, 0, 0, 0);
        } else {
            textView.setShadowLayer(shadow.radius, shadow.dx, shadow.dy, shadow.color);
        }
    }

    /**
     * The drawable drawn into a bitmap with its shadow (the shape's alpha, blurred, in the shadow
     * colour, offset by dx/dy) underneath.
     */
    public static Drawable getShadowDrawable(Context context, Drawable drawable, ShadowStyle shadow) {
        if (drawable == null || shadow == null) return drawable;
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) return drawable;
        int pad = (int) Math.ceil(shadow.radius + Math.max(Math.abs(shadow.dx), Math.abs(shadow.dy)));
        Bitmap src = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(src);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(c);

        Bitmap out = Bitmap.createBitmap(w + pad * 2, h + pad * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (shadow.radius > 0) paint.setMaskFilter(new BlurMaskFilter(shadow.radius, BlurMaskFilter.Blur.NORMAL));
        paint.setColor(shadow.color);
        canvas.drawBitmap(src.extractAlpha(), pad + shadow.dx, pad + shadow.dy, paint);
        canvas.drawBitmap(src, pad, pad, null);
        src.recycle();

        BitmapDrawable result = new BitmapDrawable(context.getResources(), out);
        result.setBounds(0, 0, out.getWidth(), out.getHeight());
        return result;
    }

    public static Drawable deepCopyDrawable(Drawable drawable) {
        if (drawable == null) return null;
        Drawable.ConstantState state = drawable.getConstantState();
        return state == null ? drawable.mutate() : state.newDrawable().mutate();
    }

    public static void startGif(Drawable drawable) {
        if (drawable instanceof Animatable && !((Animatable) drawable).isRunning()) {
            ((Animatable) drawable).start();
        }
    }

    public static void stopGif(Drawable drawable) {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    /**
     * Sets the colours on the view if it is a TextView, else on every TextView inside it.
     */
    public static void setTextColor(View view, ColorStateList colors) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(colors);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTextColor(group.getChildAt(i), colors);
            }
        }
    }

    public static void setActionbarBackgroundThemeColor(Context context, View view) {
        if (view == null) return;
        try {
            view.setBackgroundColor(ResourceLoader.createInstance(context).getThemeColor());
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * bright is a percentage (-100..100) added to each channel; saturation turns the image grey.
     */
    public static ColorFilter getColorMatrixColorFilter(int bright, boolean saturation) {
        ColorMatrix matrix = new ColorMatrix();
        if (saturation) {
            matrix.setSaturation(0f);
        }
        float b = bright * 255f / 100f;
        ColorMatrix brightness = new ColorMatrix(new float[]{
                1, 0, 0, 0, b,
                0, 1, 0, 0, b,
                0, 0, 1, 0, b,
                0, 0, 0, 1, 0});
        matrix.postConcat(brightness);
        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * A blurred copy (three box-blur passes per axis); the input bitmap is left as it is.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius > 0) {
            int[] tmp = new int[w * h];
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, tmp, w, h, radius, true);
                boxBlur(tmp, pixels, w, h, radius, false);
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long sa = 0, sr = 0, sg = 0, sb = 0;
            int count = 0;
            for (int i = -r; i <= r; i++) {
                if (i < 0 || i >= len) continue;
                int p = src[index(line, i, w, horizontal)];
                sa += p >>> 24; sr += (p >> 16) & 0xFF; sg += (p >> 8) & 0xFF; sb += p & 0xFF;
                count++;
            }
            for (int i = 0; i < len; i++) {
                dst[index(line, i, w, horizontal)] = (int) (sa / count) << 24 | (int) (sr / count) << 16
                        | (int) (sg / count) << 8 | (int) (sb / count);
                int out = i - r, in = i + r + 1;
                if (out >= 0) {
                    int p = src[index(line, out, w, horizontal)];
                    sa -= p >>> 24; sr -= (p >> 16) & 0xFF; sg -= (p >> 8) & 0xFF; sb -= p & 0xFF;
                    count--;
                }
                if (in < len) {
                    int p = src[index(line, in, w, horizontal)];
                    sa += p >>> 24; sr += (p >> 16) & 0xFF; sg += (p >> 8) & 0xFF; sb += p & 0xFF;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }

    /**
     * Downloads the image at url scaled to the size of the given dimension resource. Blocks, so
     * callers run it off the main thread.
     */
    public static Bitmap getFixedBitmap(Context context, String url, int dimenResId) throws Exception {
        int size = context.getResources().getDimensionPixelSize(dimenResId);
        return Glide.with(context.getApplicationContext()).asBitmap().load(url).submit(size, size).get();
    }
}
