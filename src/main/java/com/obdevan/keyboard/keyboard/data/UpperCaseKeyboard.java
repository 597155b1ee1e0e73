/*
 * Draws a keyboard where keys marked isUpper appear faded: their text alpha is halved and their
 * shadow alpha is cut to 90%. Long-press labels are drawn into the key's image rectangle, inset by
 * the key gaps, with their own shadow and color rules. A lone private-use character is handed back
 * to the base drawing instead. The base font size follows the long-press size.
 */
package com.obdevan.keyboard.keyboard.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.obdevan.keyboard.keyboard.config.KeyboardStyleConfig;
import com.obdevan.keyboard.keyboard.config.ShadowStyle;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.util.ViewUtils;

//
// 키보드 클래스 - 해당 키보드에 대한 버튼 정렬 및 드로잉 담당
//
public class UpperCaseKeyboard extends KeyDrawer
{
    public UpperCaseKeyboard(Context context, Keyboard kbd, int layout)
    {
        super(context, kbd, layout);
    }

    @Override
    protected boolean isNotCenterAligned() { return false;}

    @Override
    protected int getThemeTextColor(Theme theme, Key key, int mode) {

        int color = super.getThemeTextColor(theme, key, mode);

        // Only the alpha byte changes, e.g. an opaque 0xFF becomes 0x7F.
        if (key.isUpper) {
            color = halfDimColor(color);
        }
        return color;
    }

    @Override
    protected float getBaseFontSize() {
        return longPressFontSize * 1.0f;
    }

    /**
     * Built lazily from the first regular shadow seen for an upper key and reused after that, so
     * it keeps that shadow's offsets and radius.
     */
    private ShadowStyle upperColorConfig = null;

    @Override
    protected ShadowStyle getKeyShadowStyle(Theme theme, Key key) {

        ShadowStyle regularShadow = super.getKeyShadowStyle(theme, key);
        // Keys that are not upper, and null shadows, pass through unchanged.
        if (regularShadow != null && key != null && key.isUpper) {
            if (upperColorConfig == null) {
                upperColorConfig = new ShadowStyle(
                        dimColor(regularShadow.color), regularShadow.dx, regularShadow.dy, regularShadow.radius);
            }
            return upperColorConfig;
        }
        return regularShadow;

    }

    @Override
    protected void drawLongPressLabel(Canvas canvas, Paint textPaint, Theme theme, int mode, float alpha, Key key, boolean enableText, boolean enableTextShadow, boolean enableShadow) throws Exception
    {
        // Set to 2 when text is enabled, otherwise 1 for function keys and 0 for other keys. It is
        // used to pick the long-press text color.
        int renderMode = (enableText) ? 2 : isFuncKey(key) ? 1 : 0;

        KeyboardStyleConfig styleSetting = KeyboardStyleConfig.createInstance(appContext);
        // Builds the image rectangle shrunk by one key gap on each side.
        int l = (int) (this.keyGapX + key.imageRect.left);
        int t = (int) (this.keyGapY + key.imageRect.top);
        int r = (int) (-this.keyGapX + key.imageRect.right);
        int b = (int) (-this.keyGapY + key.imageRect.bottom);

        ShadowStyle shadowStyle = getKeyShadowStyle(theme, key);
        String label = getKeyLongPressLabel(key);
        boolean isPuaChar = (label.length() == 1 && KeyCode.isPUAChar(label.charAt(0)));
        // A single private-use character is drawn by the base class's long-press drawing.
        if (isPuaChar) {
            super.drawLongPressLabel(canvas, textPaint, theme, mode, alpha, key, enableText, enableTextShadow, enableShadow);
            return;
        }
        if (shadowStyle != null && styleSetting != null && theme.isPhotoTheme() == false) {
            ViewUtils.setShadow(textPaint, styleSetting.mShadowForLongpressChar);
        }

        if (label != null) {
            if (shadowStyle != null && styleSetting != null && shadowEnabled) {
                ViewUtils.setShadow(textPaint, styleSetting.mShadowForLongpressChar);
            }
            // With shadows on, the normal key text color is used instead of the render-mode color.
            textPaint.setColor(shadowEnabled ? theme.normalKey.textColor : getLongPressTextColor(theme, renderMode));
            boolean maybeImageChar = (label.equals("\ue006"));
            textPaint.setTextSize(longPressFontSize * alpha);
            // textRect is a field rather than a local, so the lock stops concurrent draws from
            // overwriting each other's bounds.
            synchronized (textRect) {
                textRect.set(l, t, r, b);
                // This one label is drawn at 60% size, shifted right by 1.2 horizontal key gaps
                // and up by 1.2 vertical key gaps.
                if (maybeImageChar) {
                    textPaint.setTextSize(longPressFontSize * 0.6f * alpha);
                    int yoffset = (int)(this.keyGapX * 1.2f);
                    int xoffset = (int)(this.keyGapY * 1.2f);
                    textRect.left += yoffset;
                    textRect.right += yoffset;
                    textRect.top -= xoffset;
                    textRect.bottom -= xoffset;

                }

                // Moves the top down by a tenth of the height, e.g. 10 pixels for a 100-pixel
                // rectangle. The width is then trimmed to 88% for that label or to 90% for any
                // other.
                textRect.top += (int)(textRect.height() * 0.1f);
                if (maybeImageChar) {
                    textRect.right = (int) (textRect.left + textRect.width() * 0.88f);
                } else {
                    textRect.right = (int) (textRect.left + textRect.width() * 0.9f);
                }
                ViewUtils.drawString(canvas, textPaint, textRect, label, 4);
            }
        }

    }

    private static int dimColor(int color)
    {
        double factor = 0.9;
        // Scales only the alpha byte by 0.9, e.g. 0xFF becomes 229, and keeps the color bits.
        int alpha = (int) (((color >> 24) & 0xFF) * factor);
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    private static int halfDimColor(int color)
    {
        float factor = 0.5f;
        // Same as dimColor but with a factor of 0.5, e.g. 0xFF becomes 127.
        int alpha = (int) (factor * ((color >> 24) & 0xFF));
        return (color & 0x00FFFFFF) | (alpha << 24);
    }


}
