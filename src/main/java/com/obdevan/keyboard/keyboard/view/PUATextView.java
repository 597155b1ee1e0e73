package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.KeyboardStyleConfig;
import com.obdevan.keyboard.keyboard.config.ShadowStyle;
import com.obdevan.keyboard.keyboard.data.KeyCode;
import com.obdevan.keyboard.util.ViewUtils;

/**
 * 사용자 영역(PUA) 문자 한 글자를 키보드의 아이콘 이미지로 그려 주는 TextView. 다른 글자는 보통 TextView 처럼 그린다.
 */
public class PUATextView extends AppCompatTextView {

    private ShadowStyle shadowStyle;
    private Drawable shadowSource;
    private Drawable shadowIcon;
    private final Rect iconRect = new Rect();

    public PUATextView(Context context) {
        super(context);
    }

    public PUATextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PUATextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 키 글자 그림자를 켜거나 끈다. 글자와 아이콘 모두에 적용된다.
     */
    public void setShadow(boolean enabled) {
        shadowStyle = enabled ? KeyboardStyleConfig.createInstance(getContext()).mShadowForChar : null;
        shadowSource = null;
        ViewUtils.setShadowTextView(shadowStyle, this);
        postInvalidate();
    }

    /**
     * PUA 글자 한 개이면 그 글자의 이미지를 글자 크기의 정사각형에 맞춰 글자색으로 가운데 그린다.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        Drawable icon = null;
        if (text != null && text.length() == 1 && KeyCode.isPUAChar(text.charAt(0))) {
            icon = KeyboardConfig.getInstance(getContext()).getPUACharDrawable(text.charAt(0));
        }
        if (icon == null) {
            super.onDraw(canvas);
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        int size = (int) Math.min(getTextSize(), Math.min(width, height));
        iconRect.left = left + (width - size) / 2;
        iconRect.top = top + (height - size) / 2;
        iconRect.right = iconRect.left + size;
        iconRect.bottom = iconRect.top + size;

        ViewUtils.setImageColor(icon, getCurrentTextColor());
        if (shadowStyle != null) {
            // The shadow image is rebuilt only when the icon changes.
            if (icon != shadowSource) {
                shadowSource = icon;
                shadowIcon = ViewUtils.getShadowDrawable(getContext(), icon, shadowStyle);
            }
            ViewUtils.drawImageFitCenter(canvas, shadowIcon, iconRect, 1f);
        }
        ViewUtils.drawImageFitCenter(canvas, icon, iconRect, 1f);
    }
}
