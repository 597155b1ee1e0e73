package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 이모지 목록의 한 칸. setDefaultSize 로 정한 칸 크기로 자신을 잰다.
 */
public class EmojiKeyView extends AppCompatTextView {

    private int defaultWidth = 0;
    private int defaultHeight = 0;

    public EmojiKeyView(Context context) {
        super(context);
    }

    public EmojiKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiKeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDefaultSize(int width, int height) {
        defaultWidth = width;
        defaultHeight = height;
        requestLayout();
    }

    /**
     * 칸 크기가 정해지지 않았으면(0) TextView 의 기본 측정을 따른다.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (defaultWidth > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(defaultWidth, widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        if (defaultHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(defaultHeight, heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
