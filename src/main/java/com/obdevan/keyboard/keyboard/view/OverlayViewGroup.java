package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.view.viewholder.KeyboardOverlayViewHolder;
import com.obdevan.keyboard.util.ResourceLoader;

/**
 * 키보드 전체(헤더 + 본체)를 덮는 오버레이(이모티콘, GIF, 그리기 등)의 최상위 뷰. 홀더의 테마 배경을 그린다.
 * 검색어를 입력하는 동안(결과 없음)에는 키보드가 보이도록 윗부분(검색창)만큼만 차지한다.
 */
public class OverlayViewGroup extends FrameLayout {

    /** 마지막으로 잰 키보드 본체 크기 (헤더 제외) */
    public Point mMesuredKeyboardSize;

    private KeyboardOverlayViewHolder holder;

    public OverlayViewGroup(Context context) {
        this(context, null, 0);
    }

    public OverlayViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mMesuredKeyboardSize = KeyboardBodyContainer.getNeedSizeOfKeyboard(context, -1);
    }

    public void setHolder(KeyboardOverlayViewHolder holder) {
        this.holder = holder;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMesuredKeyboardSize = KeyboardBodyContainer.calcKeyboardSize(this, -1, widthMeasureSpec, heightMeasureSpec);
        if (holder != null && holder.isSearchMode() && !holder.hasSearchResult()) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            return;
        }
        ResourceLoader loader = ResourceLoader.createInstance(getContext());
        int height = mMesuredKeyboardSize.y + loader.getDimension("libkbd_headerview_height");
        super.onMeasure(MeasureSpec.makeMeasureSpec(mMesuredKeyboardSize.x, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * 테마 배경(흐린 배경이 있으면 그것)을 비율을 지켜 꽉 차게 그린다. 배경은 다른 뷰와 공유되므로 그릴 때마다 범위를 정한다. 배경 이미지가 없으면 배경색을 칠한다.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Theme theme = holder == null ? null : holder.getTheme();
        if (theme == null) {
            return;
        }
        Drawable bg = theme.backgroundDrawable == null ? null : theme.backgroundDrawable.getBlurDrawable(getContext());
        if (bg == null && theme.backgroundDrawable != null) {
            bg = theme.backgroundDrawable.getDrawable();
        }
        if (bg == null) {
            canvas.drawColor(theme.backgroundColor);
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int w = bg.getIntrinsicWidth() > 0 ? bg.getIntrinsicWidth() : width;
        int h = bg.getIntrinsicHeight() > 0 ? bg.getIntrinsicHeight() : height;
        int nw = width;
        int nh = width * h / w;
        if (nh < height) {
            nh = height;
            nw = w * height / h;
        }
        int left = (width - nw) / 2;
        int top = (height - nh) / 2;
        bg.setBounds(left, top, left + nw, top + nh);
        bg.draw(canvas);
    }
}
