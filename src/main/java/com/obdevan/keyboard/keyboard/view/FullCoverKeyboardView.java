/*
 * Draws a themed background behind a keyboard whose measured size is the keyboard body plus a
 * header strip, and hands layout work to subclasses through prepareLayout and applyLayout.
 * onMeasure asks measureKeyboard for a size and forces it with EXACTLY specs. When not extended
 * only the header height is measured, while fullSize still covers body plus header, so the
 * background is always sized for the full area. lastWidth and lastHeight cache the size the
 * background bounds were last set for, and zeroing them forces onDraw to recompute the bounds.
 */
package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.gif.glide.KbdGifDrawable;

public abstract class FullCoverKeyboardView extends FrameLayout {

    private ResourceLoader resourceManager;
    protected int lastWidth, lastHeight;
    protected Point keyboardSize = null;
    protected Point measuredSize = null;
    protected Point fullSize = new Point();
    protected int sizeLevel = -1;
    protected boolean extended = true;
    protected Theme theme = null;

    public FullCoverKeyboardView(Context context) {
        super(context);
        init(context);
    }

    public FullCoverKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FullCoverKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        setWillNotDraw(false);
    }

    protected ResourceLoader getResourceManager() {
        if (resourceManager == null) {
            resourceManager = ResourceLoader.createInstance(this.getContext());
        }
        return resourceManager;
    }

    protected ImeCommon getIme() {
        return ImeCommon.mIme;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        prepareLayout();
        applyLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (theme == null) {
            super.onDraw(canvas);
            return;
        }

        Drawable bg = theme.backgroundDrawable == null ? null : theme.backgroundDrawable.getDrawable();
        if(bg != null) {
            // A blurred drawable replaces the plain one when extended or animated; clearing the
            // cached size then makes the bounds be set on it during every draw.
            if (extended || bg instanceof KbdGifDrawable) {
                Drawable blured = theme.backgroundDrawable.getBlurDrawable(getContext());
                if (blured != null) {
                    bg = blured;
                    lastWidth = lastHeight = 0;
                }
            }
        }
        int width = fullSize.x;
        int height = fullSize.y;
        if(bg != null){
            // Scales the background to cover the full area while keeping its aspect ratio,
            // centred. For example, a 1080x900 area with a 1000x500 image gives nh = 540, which is
            // below 900, so nw = 1800 and nh = 900, and the bounds become (-360, 0, 1440, 900).
            if(width != lastWidth || height != lastHeight){
                int w =  bg.getIntrinsicWidth();
                int h =  bg.getIntrinsicHeight();
                if(w == 0) w = width;
                if(h == 0) h = height;
                int nw = width;
                int nh = width * h / w;
                if(nh < height){
                    nw = w * height / h;
                    nh = height;
                }
                int sx = (width - nw) / 2;
                int sy = (height - nh) / 2;
                bg.setBounds(sx, sy, sx + nw, sy + nh);
                lastWidth = width;
                lastHeight = height;
            }
            bg.draw(canvas);
        }else{
            lastWidth = lastHeight = 0;
            canvas.drawColor(theme.backgroundColor);
        }

        if(theme.isPhotoTheme()) {
            KeyboardConfig config = KeyboardConfig.getInstance(getContext());
            // Photo themes get a translucent overlay: black at alpha 128, or white at 255 for
            // bright keys, scaled by the opacity percent. Opacity 50 on black gives alpha 64, i.e.
            // 0x40000000.
            int ia = 128;
            int color = 0;
            if(theme.isBrightKey) {
                ia = 255;
                color = 0xFFFFFF;
            }
            ia = (int) ((double) ia * ((double) config.getKeyboardOpacity() / 100.0f));
            color = (ia << 24) | color;
            canvas.drawColor(color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredSize = measureKeyboard(widthMeasureSpec, heightMeasureSpec);
        if (measuredSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(measuredSize.x, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredSize.y, MeasureSpec.EXACTLY));
        // Subclasses lay out children once the final size is known.
        applyLayout();
    }

    @Override
    public void requestLayout() {
        // Clearing sizeLevel makes the next measure reread the size level from the config.
        measuredSize = null;
        sizeLevel = -1;
        super.requestLayout();
    }

    public void setExtends(boolean extended) {
        // prepareLayout runs while the old extended value still holds, and applyLayout runs with
        // the new one.
        prepareLayout();
        this.extended = extended;
        applyLayout();
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
        // Resetting the cache makes the new theme's background get fresh bounds on the next draw.
        lastWidth = lastHeight = 0;
        postInvalidate();
    }

    public void toggleExtends() {
        setExtends(!extended);
    }

    protected abstract void prepareLayout();

    protected abstract void applyLayout();

    protected Point measureKeyboard(int widthMeasureSpec, int heightMeasureSpec) {
        int headerhight = getContext().getResources().getDimensionPixelSize(getResourceManager().dimen.get("libkbd_headerview_height"));
        if (sizeLevel < 0) {
            sizeLevel = KeyboardConfig.getInstance(getContext()).getKeyboardSizeLevel();
        }
        keyboardSize = KeyboardBodyContainer.calcKeyboardSize(this, sizeLevel, widthMeasureSpec, heightMeasureSpec);
        Point measuredSize = new Point(keyboardSize.x, keyboardSize.y);
        fullSize.set(keyboardSize.x, keyboardSize.y);
        fullSize.y += headerhight;
        // Collapsed, only the header height is reported, but keyboardSize and fullSize keep the
        // full dimensions.
        if (!extended) {
            measuredSize.y = headerhight;
        } else {
            measuredSize.y += headerhight;
        }
        return measuredSize;
    }

}
