package com.obdevan.keyboard.activity.view.colorpickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdevan.keyboard.activity.view.colorpickerview.listeners.ColorSelectListener;

/**
 * A color wheel: the angle picks the hue and the distance from the centre the saturation (white at
 * the centre). The picked "pure" color is then darkened by the brightness (0..100) to give
 * getColor(). Every change is reported to the ColorSelectListener.
 */
public class ColorPickerView extends View {
    private final float[] hsv = {0f, 0f, 1f};
    private int bright = 100;
    private Point pendingPoint;
    private Drawable selectorDrawable;
    private ColorSelectListener colorListener;
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColorListener(ColorSelectListener listener) {
        colorListener = listener;
    }

    public void setSelectorDrawable(Drawable drawable) {
        selectorDrawable = drawable;
        invalidate();
    }

    private float selectorRadius() {
        if (selectorDrawable != null && selectorDrawable.getIntrinsicWidth() > 0) {
            return selectorDrawable.getIntrinsicWidth() / 2f;
        }
        return 10 * getResources().getDisplayMetrics().density;
    }

    private float wheelRadius() {
        return Math.max(1f, Math.min(getWidth(), getHeight()) / 2f - selectorRadius());
    }

    public int getPureColor() {
        return Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f});
    }

    /**
     * The pure color at the current brightness.
     */
    public int getColor() {
        return Color.HSVToColor(new float[]{hsv[0], hsv[1], bright / 100f});
    }

    public ColorEnvelope getColorEnvelope() {
        return new ColorEnvelope(getColor(), bright, getSelectedPoint());
    }

    private Point getSelectedPoint() {
        if (pendingPoint != null || getWidth() == 0) {
            return pendingPoint == null ? null : new Point(pendingPoint);
        }
        double angle = Math.toRadians(hsv[0]);
        float r = wheelRadius() * hsv[1];
        return new Point(Math.round(getWidth() / 2f + (float) Math.cos(angle) * r),
                Math.round(getHeight() / 2f + (float) Math.sin(angle) * r));
    }

    public void setBright(int bright) {
        this.bright = Math.max(0, Math.min(100, bright));
        notifyColor(false);
    }

    public void setPureColor(int color) {
        float[] values = new float[3];
        Color.colorToHSV(color, values);
        hsv[0] = values[0];
        hsv[1] = values[1];
        pendingPoint = null;
        notifyColor(false);
    }

    public void selectCenter() {
        hsv[1] = 0f;
        pendingPoint = null;
        notifyColor(false);
    }

    /**
     * Moves the selector to a point given in this view's coordinates. Before the view has a size
     * the point is kept and applied once it is laid out.
     */
    public void setSelectorPoint(Point point) {
        if (getWidth() == 0) {
            pendingPoint = new Point(point);
        } else {
            pickAt(point.x, point.y);
        }
        notifyColor(false);
    }

    private void pickAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        hsv[0] = angle < 0 ? angle + 360f : angle;
        hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / wheelRadius());
        pendingPoint = null;
    }

    private void notifyColor(boolean fromUser) {
        invalidate();
        if (colorListener != null) {
            colorListener.onColorSelected(getColorEnvelope(), fromUser);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float cx = w / 2f, cy = h / 2f;
        Shader sweep = new SweepGradient(cx, cy, new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null);
        Shader radial = new RadialGradient(cx, cy, wheelRadius(), Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER));
        if (pendingPoint != null && w > 0) {
            pickAt(pendingPoint.x, pendingPoint.y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, wheelRadius(), wheelPaint);

        Point p = getSelectedPoint();
        if (p == null) {
            return;
        }
        int r = Math.round(selectorRadius());
        if (selectorDrawable != null) {
            selectorDrawable.setBounds(p.x - r, p.y - r, p.x + r, p.y + r);
            selectorDrawable.draw(canvas);
        } else {
            selectorPaint.setStyle(Paint.Style.STROKE);
            selectorPaint.setStrokeWidth(r / 4f);
            selectorPaint.setColor(Color.DKGRAY);
            canvas.drawCircle(p.x, p.y, r * 0.75f, selectorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                float dist = (float) Math.hypot(dx, dy);
                float max = wheelRadius();
                if (dist > max) {
                    dx = dx * max / dist;
                    dy = dy * max / dist;
                }
                pickAt(getWidth() / 2f + dx, getHeight() / 2f + dy);
                notifyColor(true);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
