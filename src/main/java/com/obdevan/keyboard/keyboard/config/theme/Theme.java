package com.obdevan.keyboard.keyboard.config.theme;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseBooleanArray;
import android.util.TypedValue;

import com.obdevan.keyboard.keyboard.theme.ThemeDescript;
import com.obdevan.keyboard.util.ViewUtils;

/**
 * 테마 클래스: ThemeDescript 를 풀어 만든, 키보드를 그리는 데 쓰는 색과 배경.
 */
public class Theme extends ThemeDescript {

    /** Background and text colors of one kind of key (normal, function, number, header). */
    public static class KeyStyle {
        public ThemeBackground bgNormal;
        public ThemeBackground bgPressed;
        public int textColor;
        public int longPressTextColor;
        /** Text color where no key background is drawn (e.g. emoji lists); 0 means textColor. */
        public int nonBgTextColor;

        public void release() {
            if (bgNormal != null) bgNormal.release();
            if (bgPressed != null) bgPressed.release();
            bgNormal = null;
            bgPressed = null;
        }
    }

    /** Colors of the header (top) view. */
    public static class HeaderStyle {
        public int textColor;
        public int backgroundColor;
        public int borderColor;
        public KeyStyle headerKey;

        public void release() {
            if (headerKey != null) headerKey.release();
            headerKey = null;
        }
    }

    public ThemeBackground backgroundDrawable;
    public ThemeBackground bgShadow;
    public int backgroundColor;
    public float shadowDistanceX;
    public float shadowDistanceY;
    public int toggleKeyOnColor;
    public int toggleKeyOffColor;
    public HeaderStyle headerView;
    public KeyStyle normalKey;
    public KeyStyle funcKey;
    public KeyStyle numKey;

    public ThemeBackground backgroundDrawableForBubble;
    /** Bubble image alignment: 0 top, 32 centre, 64 bottom. */
    public int bubbleBgAlign = 32;
    /** How far the bubble is raised, in percent of its height. */
    public int bubbleOffsetRatio = 20;
    public int textColorForBubble;

    protected SparseBooleanArray isApplySpaceArray = new SparseBooleanArray();

    public Theme() {
        this(null);
    }

    public Theme(ThemeDescript descript) {
        // A null descriptor leaves the inherited fields at their defaults.
        if (descript != null) {
            this.type = descript.type;
            this.id = descript.id;
            this.name = descript.name;
            this.index = descript.index;
            this.isBrightKey = descript.isBrightKey;
            this.imageUri = descript.imageUri;
            this.photoCropData = descript.photoCropData;
        }
    }

    public boolean isPhotoTheme() {
        return type == 1002 || type == 1003;
    }

    public boolean isColorTheme() {
        return type == 1004;
    }

    public boolean isDesignTheme() {
        return type == 1005;
    }

    /** The keyboard opacity setting applies only to themes drawn over a picture. */
    public boolean isEnableAlpha() {
        return isPhotoTheme() || type == 1001;
    }

    public boolean isDoNotDrawLongPress() {
        return false;
    }

    /** Keyboard kinds (by index) on which this theme's own space key design is applied. */
    public SparseBooleanArray getIsApplySpaceArray() {
        return isApplySpaceArray;
    }

    /**
     * A background of its own for a key code in state 0 (normal), 1 (pressed) or 2 (locked); null
     * means the key uses the background of its kind.
     */
    public ThemeBackground getBackgroundForKey(int keyCode, int state) {
        return null;
    }

    /**
     * The bubble is a rounded box in the normal key color (or the keyboard background color when
     * the key has none) at the given alpha, with the normal key text color.
     */
    public void makeDefaultBubbleTheme(Context context, float alpha) {
        int color = backgroundColor;
        if (normalKey != null && normalKey.bgNormal != null && normalKey.bgNormal.getColor() != 0) {
            color = normalKey.bgNormal.getColor();
        }
        color = ViewUtils.makeAlphaColor(color | 0xFF000000, alpha);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics()));
        backgroundDrawableForBubble = new ThemeBackground(gd);
        backgroundDrawableForBubble.setColor(color);
        textColorForBubble = normalKey != null ? normalKey.textColor : 0xFF000000;
    }

    /**
     * Each owned part is released and then nulled, so calling release twice does nothing extra.
     */
    public void release() {
        if (backgroundDrawable != null) backgroundDrawable.release();
        backgroundDrawable = null;
        if (bgShadow != null) bgShadow.release();
        bgShadow = null;
        if (headerView != null) headerView.release();
        headerView = null;
        if (normalKey != null) normalKey.release();
        normalKey = null;
        if (funcKey != null) funcKey.release();
        funcKey = null;
        if (numKey != null) numKey.release();
        numKey = null;
        if (backgroundDrawableForBubble != null) backgroundDrawableForBubble.release();
        backgroundDrawableForBubble = null;
    }
}
