package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * GIF 목록의 한 칸. 안에 든 GifItemImageView 에 GIF 를 보여준다.
 */
public class GifItemView extends FrameLayout {

    private GifItemImageView imageView;

    public GifItemView(Context context) {
        super(context);
    }

    public GifItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 레이아웃에 든 GifItemImageView. 없으면 칸을 채우는 것을 하나 만들어 넣는다.
     */
    public GifItemImageView getImageView() {
        if (imageView == null) {
            imageView = findImageView(this);
            if (imageView == null) {
                imageView = new GifItemImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        return imageView;
    }

    private static GifItemImageView findImageView(ViewGroup group) {
        for (int i = 0, count = group.getChildCount(); i < count; i++) {
            View child = group.getChildAt(i);
            if (child instanceof GifItemImageView) {
                return (GifItemImageView) child;
            }
            if (child instanceof ViewGroup) {
                GifItemImageView found = findImageView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
