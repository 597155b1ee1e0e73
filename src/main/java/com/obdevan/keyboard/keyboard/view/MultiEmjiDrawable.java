package com.obdevan.keyboard.keyboard.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 여러 줄로 된 이모지 그림(멀티 이모티콘)을 범위에 맞는 글자 크기로 줄마다 가운데 정렬해 그리는 Drawable.
 */
public class MultiEmjiDrawable extends Drawable {

    /** 글자 크기를 잴 때 쓰는 기준 크기 */
    private static final float BASE_TEXT_SIZE = 100f;

    private final String[] lines;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MultiEmjiDrawable(String emoticon) {
        lines = emoticon.split("\n");
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private float measureMaxLineWidth() {
        float max = 0f;
        for (String line : lines) {
            max = Math.max(max, paint.measureText(line));
        }
        return max;
    }

    /**
     * 가장 긴 줄에 맞춰 가운데 놓으려면 첫 줄 앞에 넣어야 할 공백 수.
     * 예: 가장 긴 줄이 첫 줄보다 공백 6개만큼 넓으면 3.
     */
    public int getSpaceCountForCenter() {
        paint.setTextSize(BASE_TEXT_SIZE);
        float spaceWidth = paint.measureText(" ");
        if (spaceWidth <= 0f) {
            return 0;
        }
        float diff = measureMaxLineWidth() - paint.measureText(lines[0]);
        return Math.round(diff / 2f / spaceWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty() || lines.length == 0) {
            return;
        }
        paint.setTextSize(BASE_TEXT_SIZE);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float maxWidth = measureMaxLineWidth();
        float scale = bounds.height() / (lineHeight * lines.length);
        if (maxWidth > 0f) {
            scale = Math.min(scale, bounds.width() / maxWidth);
        }
        paint.setTextSize(BASE_TEXT_SIZE * scale);
        fm = paint.getFontMetrics();
        lineHeight = fm.descent - fm.ascent;

        float y = bounds.exactCenterY() - lineHeight * lines.length / 2f - fm.ascent;
        for (String line : lines) {
            canvas.drawText(line, bounds.exactCenterX(), y, paint);
            y += lineHeight;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
