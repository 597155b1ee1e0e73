package com.obdevan.keyboard.activity.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that fades from its current image to the next one.
 */
public class CrossFadeView extends ImageView {
    private static final int FADE_DURATION = 500;

    public CrossFadeView(Context context) {
        super(context);
    }

    public CrossFadeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrossFadeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The first image is set at once; later ones cross-fade over the previous one.
     */
    public void showImage(Drawable drawable) {
        Drawable current = getDrawable();
        if (current instanceof TransitionDrawable) {
            current = ((TransitionDrawable) current).getDrawable(1);
        }
        if (current == null || drawable == null) {
            setImageDrawable(drawable);
            return;
        }
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{current, drawable});
        transition.setCrossFadeEnabled(true);
        setImageDrawable(transition);
        transition.startTransition(FADE_DURATION);
    }
}
