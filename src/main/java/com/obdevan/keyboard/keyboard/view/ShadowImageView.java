package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obdevan.keyboard.keyboard.config.KeyboardStyleConfig;
import com.obdevan.keyboard.keyboard.config.ShadowStyle;
import com.obdevan.keyboard.util.ViewUtils;

/**
 * 키 글자와 같은 그림자(KeyboardStyleConfig.mShadowForChar)를 이미지 뒤에 그릴 수 있는 ImageView.
 */
public class ShadowImageView extends AppCompatImageView {

    private ShadowStyle shadowStyle;
    private Drawable shadowSource;
    private Drawable shadowDrawable;

    public ShadowImageView(Context context) {
        super(context);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShadow(boolean enabled) {
        shadowStyle = enabled ? KeyboardStyleConfig.createInstance(getContext()).mShadowForChar : null;
        shadowSource = null;
        shadowDrawable = null;
        invalidate();
    }

    /**
     * 그림자는 이미지와 같은 위치에 먼저 그린다. 그림자 이미지는 원본 drawable 이 바뀔 때만 다시 만든다.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (shadowStyle != null && drawable != null) {
            if (drawable != shadowSource) {
                shadowSource = drawable;
                shadowDrawable = ViewUtils.getShadowDrawable(getContext(), drawable, shadowStyle);
            }
            if (shadowDrawable != null) {
                int save = canvas.save();
                canvas.translate(getPaddingLeft(), getPaddingTop());
                canvas.concat(getImageMatrix());
                shadowDrawable.setBounds(drawable.getBounds());
                shadowDrawable.draw(canvas);
                canvas.restoreToCount(save);
            }
        }
        super.onDraw(canvas);
    }
}
