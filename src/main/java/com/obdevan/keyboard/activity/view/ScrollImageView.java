/*
 * Pans its drawable endlessly sideways, drawing it at a moving offset on every frame. When the
 * first copy nears its edge, a second copy is drawn at resetOffset. onDraw advances offset by a
 * step sized so one image width passes in duration milliseconds at one frame per frameDelay. Once
 * the first copy leaves the screen, the second copy takes over offset, and the next frame is
 * scheduled with postInvalidateDelayed. screenSize is the longer side of the display, fixed at
 * construction.
 */
package com.obdevan.keyboard.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

public class ScrollImageView extends AppCompatImageView {
    public static final int DIRECTION_LEFT = -1;
    public static final int DIRECTION_RIGHT = 1;

    /**
     * One image width scrolls by every 5000 ms.
     */
    private long duration = 5 * 1000;
    private long frameDelay = 10;
    private int direction = DIRECTION_RIGHT;
    /**
     * For example, imageWidth 1000, duration 5000 and frameDelay 10 give 1000 / 5000 * 10 = 2
     * pixels per frame, with the sign taken from direction.
     */
    private float step = 0;
    /**
     * A value of -1 in resetOffset means no second copy is active.
     */
    private float offset = -1;
    private float resetOffset = -1;
    private float imageWidth = 0;
    private float screenSize;

    public ScrollImageView(Context context) {
        super(context);
        DisplayMetrics dm = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        if (dm.widthPixels > dm.heightPixels){
            screenSize = dm.widthPixels;
        }
        else {
            screenSize = dm.heightPixels;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }
            // Width and step are fixed at the first draw with a drawable, so later setDirection or
            // setDuration calls do not change the step.
            if (imageWidth == 0) {
                imageWidth = computeImageWidth(drawable);
                step = imageWidth / duration * frameDelay * direction;
            }
            drawScrolledImage(offset, drawable, canvas);
            offset += step;
            if (isWrapNeeded(offset)) {
                if (resetOffset == -1) {
                    // 시작점
                    if (direction == DIRECTION_RIGHT) {
                        // The second copy is placed one image width to the left so the two copies'
                        // edges meet. For example, imageWidth 1000 and offset 7 give -993.
                        if (offset > 5) {
                            resetOffset = -imageWidth + offset;
                        } else {
                            // 처음에는 왼쪽 벽면에서 시작하게 처리
                            resetOffset = -imageWidth;
                        }
                    } else {
                        // 오른쪽에서 시작하게 처리
                        resetOffset = screenSize * Math.abs(direction);
                    }
                }
                drawScrolledImage(resetOffset, drawable, canvas);
                resetOffset += step;
            }
            // Once the first copy has run out, the second copy becomes the first and its slot is
            // freed.
            if (isBeyondLimit(offset)) {
                // 끝점 초기화
                offset = resetOffset;
                resetOffset = -1;
            }
            // The animation keeps going only through this self-scheduled redraw, at about 100
            // frames a second with a 10 ms delay.
            postInvalidateDelayed(frameDelay);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the plain ImageView drawing is used, and no further frame is scheduled.
            super.onDraw(canvas);
        }
    }

    /**
     * direction is used as a multiplier, so it is meant to be DIRECTION_LEFT or DIRECTION_RIGHT,
     * and it counts for the step only before the first draw.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setDuration(long duration){
        this.duration = duration;
    }

    /**
     * The displayed width is the intrinsic width times the matrix's x scale. For example, 500
     * pixels at scale 2.0 gives 1000.
     */
    private int computeImageWidth(Drawable drawable) {
        float[] mValues = new float[9];
        int computedWidth = 0;

        Matrix imageMatrix = getImageMatrix();

        if (imageMatrix != null) {
            imageMatrix.getValues(mValues);
            computedWidth =
                    (int) (drawable.getIntrinsicWidth() * mValues[Matrix.MSCALE_X]);
        } else {
            computedWidth =
                    (int) (drawable.getIntrinsicWidth() * 1.0f);
        }

        return computedWidth;
    }

    private void drawScrolledImage(float offset, Drawable drawable, Canvas canvas) {
        int iw = drawable.getIntrinsicWidth();
        int ih = drawable.getIntrinsicHeight();
        if (iw == 0 || ih == 0) {
            return;
        }
        // Restoring to this count undoes the translate, clip and concat together.
        int saveCount = canvas.getSaveCount();
        canvas.save();

        if (getImageMatrix() == null && getPaddingTop() == 0 && getPaddingLeft() == 0) {
            canvas.translate(offset, 0);
            drawable.draw(canvas);
        } else {
            // Only whether this value is nonzero is used.
            int mCropToPadding = getCropToPadding() ? 16 : 0;
            if (mCropToPadding != 0) {
                final int scrollX = getScrollX();
                final int scrollY = getScrollY();
                canvas.clipRect(scrollX + getPaddingLeft(), scrollY + getPaddingTop(),
                        scrollX + getRight() - getLeft() - getPaddingRight(),
                        scrollY + getBottom() - getTop() - getPaddingBottom());
            }

            // The padding shifts the origin as an ImageView would, and the scroll offset is added
            // on x only.
            canvas.translate(getPaddingLeft() + offset, getPaddingTop());
            if (getImageMatrix() != null) {
                canvas.concat(getImageMatrix());
            }
            drawable.draw(canvas);
        }

        canvas.restoreToCount(saveCount);
    }

    private boolean isWrapNeeded(float offset) {
        boolean isWrap = false;
        if (direction == DIRECTION_LEFT) {
            // For example, imageWidth 1000 and screenSize 800 wrap from offset -200, when the
            // image's right edge reaches the screen's right edge.
            if (Math.abs(offset) >= imageWidth - screenSize) {
                isWrap = true;
            }
        } else {
            if (offset >= 0) {
                isWrap = true;
            }
        }
        return isWrap;
    }

    private boolean isBeyondLimit(float offset) {
        if (direction == DIRECTION_LEFT) {
            // The first copy is then entirely off the left side.
            if (Math.abs(offset) > imageWidth) {
                return true;
            }
        } else {
            // The first copy's left edge has then passed the screen's right edge.
            if (offset > screenSize) {
                return true;
            }
        }

        return false;
    }
}
