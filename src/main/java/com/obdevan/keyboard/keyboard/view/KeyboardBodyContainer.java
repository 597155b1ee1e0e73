package com.obdevan.keyboard.keyboard.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.ScreenMetrics;

/**
 * 키보드 본체(또는 본체 자리에 뜨는 팝업뷰)를 담는 컨테이너. 크기 레벨로 정한 키보드 크기로 자신을 잰다.
 */
public class KeyboardBodyContainer extends FrameLayout {

    private final KeySizeLevels sizeLevel = new KeySizeLevels();

    public KeyboardBodyContainer(Context context) {
        super(context);
    }

    public KeyboardBodyContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardBodyContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSizeLevel(KeySizeLevels level) {
        sizeLevel.set(level);
        requestLayout();
    }

    /**
     * 자식 뷰를 모두 다시 재고 다시 그린다.
     */
    public void redraw() {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            child.requestLayout();
            child.postInvalidate();
        }
        requestLayout();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Point size = calcKeyboardSize(this, sizeLevel.sizeLevel, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(size.x, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size.y, MeasureSpec.EXACTLY));
    }

    /**
     * 키보드 본체 크기. 넓이는 부모가 정한 넓이(없으면 화면 넓이), 높이는 크기 레벨로 정한다.
     */
    public static Point calcKeyboardSize(View view, int sizeLevel, int widthMeasureSpec, int heightMeasureSpec) {
        Point size = getNeedSizeOfKeyboard(view.getContext(), sizeLevel);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
            size.x = width;
        }
        return size;
    }

    /**
     * 크기 레벨(0~9, 음수면 설정값)에 맞는 키보드 본체 크기. 높이는 현재 방향의 최소~최대 높이 사이를 레벨로 나눈다.
     * 예: 세로 화면 2340px 에서 최소 585, 최대 1053 이므로 레벨 3 이면 585 + 468 * 3 / 9 = 741.
     */
    public static Point getNeedSizeOfKeyboard(Context context, int sizeLevel) {
        if (sizeLevel < 0) {
            sizeLevel = KeyboardConfig.getInstance(context).getKeyboardSizeLevel();
        }
        ScreenMetrics metrics = ScreenMetrics.getInstance(context);
        boolean landscape = metrics.isLandscape();
        int min = landscape ? metrics.MIN_KBD_HEIGHT_LAND : metrics.MIN_KBD_HEIGHT_PORT;
        int max = landscape ? metrics.MAX_KBD_HEIGHT_LAND : metrics.MAX_KBD_HEIGHT_PORT;
        int height = min + (max - min) * sizeLevel / KeyboardConfig.KEYBOARD_SIZE_MAX;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return new Point(width, height);
    }

    /**
     * 뷰가 놓인 Activity. 입력기 창처럼 Activity 가 없으면 IllegalStateException.
     */
    public static Activity getActivityFromView(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("view is not in an activity");
    }
}
