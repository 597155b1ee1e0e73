// Stand-in for QuadFlask colorpicker's ColorPickerView (served only by JitPack): a wheel of colour dots,
// hue by angle and saturation by ring (density rings); a touch picks the nearest dot, which is drawn ringed.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    /** Both wheel types are drawn as the same wheel of dots here. */
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
    }

    public void setInitialColor(int color) {
        selectedColor = color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        setMeasuredDimension(width, width);
    }

    private float spacing() {
        return Math.min(getWidth(), getHeight()) / 2f / density;
    }

    /** The colour of the dot nearest to (x, y). */
    private int colorAt(float x, float y) {
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f;
        int ring = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / spacing()));
        int dots = Math.max(1, ring * 6);
        float hue = (float) Math.toDegrees(Math.atan2(-dy, dx));
        hue = Math.round((hue + 360f) % 360f / 360f * dots) % dots * 360f / dots;
        return Color.HSVToColor(new float[] {hue, ring / (float) (density - 1), 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, step = spacing();
        for (int ring = 0; ring < density; ring++) {
            int dots = Math.max(1, ring * 6);
            for (int i = 0; i < dots; i++) {
                double angle = Math.PI * 2 * i / dots;
                float x = cx + (float) Math.cos(angle) * ring * step;
                float y = cy - (float) Math.sin(angle) * ring * step;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colorAt(x, y));
                canvas.drawCircle(x, y, step * 0.4f, paint);
                if (paint.getColor() == selectedColor) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.DKGRAY);
                    canvas.drawCircle(x, y, step * 0.5f, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selectedColor = colorAt(event.getX(), event.getY());
            invalidate();
        }
        return true;
    }
}
