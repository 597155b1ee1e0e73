package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 한손 모드에서 키보드 옆에 놓이는 패널 (키보드 펼치기, 반대쪽으로 옮기기 버튼). 본체 넓이의 일부와 키보드 높이로 자신을 잰다.
 */
public class KeyboardOneHandView extends FrameLayout {

    private final KeySizeLevels sizeLevel = new KeySizeLevels();

    public KeyboardOneHandView(Context context) {
        super(context);
    }

    public KeyboardOneHandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardOneHandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSizeLevel(KeySizeLevels level) {
        sizeLevel.set(level);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Point size = KeyboardBodyContainer.getNeedSizeOfKeyboard(getContext(), sizeLevel.sizeLevel);
        int width = (int) (size.x * KeyboardView.ONE_HAND_PANEL_RATIO);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size.y, MeasureSpec.EXACTLY));
    }
}
