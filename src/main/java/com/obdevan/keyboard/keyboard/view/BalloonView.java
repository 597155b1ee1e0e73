/*
 * A frame layout that paints a filled rounded rectangle with a triangular arrow pointing down, up,
 * left or right, like a speech balloon. setArrow chooses the direction and size and sets padding
 * so the arrow side has room for the triangle. onDraw draws the body over the padded area widened
 * by arrowPadding, then computeArrowPoints puts the tip on the view's outer edge and keeps the
 * base clear of the rounded corners. The position, radius and half-circle setters only redraw.
 */
package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Implements Balloon functionality
 */
public class BalloonView extends FrameLayout {
    public static final int DIR_DOWN = 0;
    public static final int DIR_UP = 1;
    public static final int DIR_LEFT = 2;
    public static final int DIR_RIGHT = 3;

    // paint reference managed instance
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // draw area
    private RectF rect = new RectF();
    // background color
    private int backgroundColor = 0xFFFFFFFF;

    /**
     * -1 means no direction, and computeArrowPoints then draws no arrow; the constructor replaces
     * it with DIR_DOWN.
     */
    private int arrowDirection = -1;
    /**
     * A negative value centres the arrow on the body. Otherwise it is a pixel coordinate from the
     * view's left edge (down/up arrows) or top edge (left/right arrows).
     */
    private int arrowPosition = -1;
    /**
     * Added to the padding on every side and subtracted again in onDraw, so the body reaches the
     * view edges except on the arrow strip.
     */
    private int arrowPadding = 0;
    /**
     * x is the width of the arrow's base and y is the distance from base to tip.
     */
    private Point arrowSize = new Point();
    private PointF[] arrowPoints = new PointF[3];
    // drawing routine
    private Path path = new Path();

    private float radius = 0;
    private boolean halfCircleEdge;

    public BalloonView(Context context) {
        this(context, null);
    }

    public BalloonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BalloonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onDraw 메소드가 실행되게 하려면 아래와 같이 설정해야한다.
        setWillNotDraw(false);
        // The default corner radius is 22 dp.
        radius = dpToPixel(context, 22);

        for (int i = 0; i < arrowPoints.length; i++) {
            arrowPoints[i] = new PointF();
        }

        backgroundColor = 0xFFFFFFFF;
        arrowPadding = dpToPixel(context, 5);
        // Passing -1 for both sizes selects the 11 dp default.
        setArrow(DIR_DOWN, -1, -1);
    }

    /**
     * Rounds to the nearest pixel, e.g. 11 dp at density 2.75 is 30.25, which gives 30.
     */
    public static int dpToPixel(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    public float getRadiusInPixel() {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        if (width < 1 || height < 1) {
            return;
        }

        // Example: a 200x100 view with DIR_DOWN, arrowPadding 5 and arrow height 11 has padding
        // 5,5,5,16, so the body is 0,0,200,89 and the arrow uses 89 to 100.
        rect.set(getPaddingLeft() - arrowPadding, getPaddingTop() - arrowPadding, (float) width
                - getPaddingRight() + arrowPadding, (float) height - getPaddingBottom() + arrowPadding);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);

        float tempRadius = radius;

        // Uses the whole view size, not the body, e.g. 200x100 gives a radius of 50.
        if (halfCircleEdge) {
            tempRadius = Math.min(width, height) / 2f;
        }

        // Tests the radius field, so with radius 0 the body stays square even when halfCircleEdge
        // is set.
        if (radius > 0) {
            canvas.drawRoundRect(rect, tempRadius, tempRadius, paint);
        } else {
            canvas.drawRect(rect, paint);
        }

        // draw arrow code...
        if (computeArrowPoints()) {
            path.reset();
            // The triangle is filled with the same paint as the body, so the two read as one
            // shape.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.moveTo(arrowPoints[0].x, arrowPoints[0].y);
            path.lineTo(arrowPoints[1].x, arrowPoints[1].y);
            path.lineTo(arrowPoints[2].x, arrowPoints[2].y);
            path.lineTo(arrowPoints[0].x, arrowPoints[0].y);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    protected OnViewMeasuredListener onViewMeasuredListener;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Called after every measure pass, which can happen several times per layout.
        if (onViewMeasuredListener != null) {
            onViewMeasuredListener.onViewMeasured(this, getMeasuredWidth(),
                    getMeasuredHeight());
        }
    }

    /**
     * An out-of-range direction keeps the previous one but still updates size and padding. The
     * padding set here replaces any padding from XML, and requestLayout is needed because the
     * content area changes.
     */
    public void setArrow(int direction, int width, int height) {
        if (direction >= DIR_DOWN && direction <= DIR_RIGHT) {
            arrowDirection = direction;
        }

        arrowSize.x = width <= 0 ? dpToPixel(getContext(), 11) : width;
        arrowSize.y = height <= 0 ? dpToPixel(getContext(), 11) : height;
        int arrowHeight = arrowSize.y;

        switch (arrowDirection) {
            case DIR_DOWN:
                setPadding(arrowPadding, arrowPadding, arrowPadding, arrowPadding + arrowHeight);
                break;
            case DIR_UP:
                setPadding(arrowPadding, arrowPadding + arrowHeight, arrowPadding, arrowPadding);
                break;
            case DIR_LEFT:
                setPadding(arrowPadding + arrowHeight, arrowPadding, arrowPadding, arrowPadding);
                break;
            case DIR_RIGHT:
                setPadding(arrowPadding, arrowPadding, arrowPadding + arrowHeight, arrowPadding);
                break;
        }

        requestLayout();
    }

    /**
     * postInvalidate allows this to be called from any thread.
     */
    public void setArrowPosition(int pixel) {
        arrowPosition = pixel;
        postInvalidate();
    }

    /**
     * Uses edge rounding with a radius of half of width or height. In other words, creates a "semi-circle" shaped
     * button.
     * @param halfCircleEdge
     */
    public void setHalfCircleEdge(boolean halfCircleEdge) {
        this.halfCircleEdge = halfCircleEdge;
        postInvalidate();
    }

    public void setOnViewMeasuredListener(OnViewMeasuredListener l) {
        onViewMeasuredListener = l;
    }

    /**
     * Set rounding radius
     *
     * @param r radius value in DIP
     */
    public void setRadiusIndp(int r) {
        radius = dpToPixel(getContext(), r);
        postInvalidate();
    }

    /**
     * Point 0 is the tip on the view's outer edge, and points 1 and 2 form the base, set 2 px
     * inside the body so that the triangle overlaps it and leaves no seam. Returns false only when
     * no valid direction is set.
     */
    private boolean computeArrowPoints() {
        float arrowHalfWidth = arrowSize.x / 2f;
        float rightBottomX = rect.right - radius;
        float rightBottomY = rect.bottom - radius;

        switch (arrowDirection) {
            case DIR_DOWN:
                arrowPoints[0].x = arrowPosition < 0 ? rect.centerX() : arrowPosition;
                arrowPoints[0].y = getHeight();
                arrowPoints[1].x = arrowPoints[0].x - arrowHalfWidth;
                arrowPoints[2].x = arrowPoints[0].x + arrowHalfWidth;
                arrowPoints[1].y = rect.bottom - 2f;
                arrowPoints[2].y = arrowPoints[1].y;
                break;
            case DIR_UP:
                arrowPoints[0].x = arrowPosition < 0 ? rect.centerX() : arrowPosition;
                arrowPoints[0].y = 0;
                arrowPoints[1].x = arrowPoints[0].x - arrowHalfWidth;
                arrowPoints[2].x = arrowPoints[0].x + arrowHalfWidth;
                arrowPoints[1].y = rect.top + 2f;
                arrowPoints[2].y = arrowPoints[1].y;
                break;
            case DIR_LEFT:
                arrowPoints[0].x = 0;
                arrowPoints[0].y = arrowPosition < 0 ? rect.centerY() : arrowPosition;
                arrowPoints[1].x = rect.left + 2f;
                arrowPoints[1].y = arrowPoints[0].y - arrowHalfWidth;
                arrowPoints[2].x = arrowPoints[1].x;
                arrowPoints[2].y = arrowPoints[0].y + arrowHalfWidth;
                break;
            case DIR_RIGHT:
                arrowPoints[0].x = getWidth();
                arrowPoints[0].y = arrowPosition < 0 ? rect.centerY() : arrowPosition;
                arrowPoints[1].x = rect.right - 2f;
                arrowPoints[1].y = arrowPoints[0].y - arrowHalfWidth;
                arrowPoints[2].x = arrowPoints[1].x;
                arrowPoints[2].y = arrowPoints[0].y + arrowHalfWidth;
                break;
            default:
                return false;
        }

        // Clamps the base between radius and the far corner while the tip stays put. Example:
        // width 200, radius 22, arrow width 11, position 10 gives a base of 4.5..15.5, which
        // becomes 22..33, so the arrow leans left; position 195 makes the base 167..178.
        switch (arrowDirection) {
            case DIR_DOWN:
            case DIR_UP:
                if (arrowPoints[1].x < radius) {
                    arrowPoints[1].x = radius;
                    arrowPoints[2].x = radius + 2 * arrowHalfWidth;
                } else if (arrowPoints[2].x > rightBottomX) {
                    arrowPoints[2].x = rightBottomX;
                    arrowPoints[1].x = rightBottomX - 2 * arrowHalfWidth;
                }
                break;
            case DIR_LEFT:
            case DIR_RIGHT:
                if (arrowPoints[1].y < radius) {
                    arrowPoints[1].y = radius;
                    arrowPoints[2].y = radius + 2 * arrowHalfWidth;
                } else if (arrowPoints[2].y > rightBottomY) {
                    arrowPoints[2].y = rightBottomY;
                    arrowPoints[1].y = rightBottomY - 2 * arrowHalfWidth;
                }
                break;
        }

        return true;
    }

}
