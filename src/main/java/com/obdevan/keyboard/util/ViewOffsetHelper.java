package com.obdevan.keyboard.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Moves a collapsing header by an offset (0 or negative): either shrinks its layout height by
 * that much, so the views below move up with it, or only shifts the view up.
 */
public class ViewOffsetHelper {

    private final View view;
    private int height;
    private int offset;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    /**
     * The header's full height.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public int getTopAndBottomOffset() {
        return offset;
    }

    public void setTopAndBottomOffset(int offset, boolean resize) {
        this.offset = offset;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (resize && params != null && height > 0) {
            params.height = Math.max(0, height + offset);
            view.setLayoutParams(params);
        } else {
            view.setTranslationY(offset);
        }
    }
}
