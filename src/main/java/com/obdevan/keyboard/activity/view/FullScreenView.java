/*
 * Shows its text in white on blue and, once laid out, shrinks the text size until the wrapped text
 * fits within about 1.2 times the view height. fitText polls on a Handler every 100 ms until the
 * view has a nonzero width and height. It then searches text sizes downward, using
 * getHeightOfMultiLineText to estimate the wrapped height.
 */
package com.obdevan.keyboard.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class FullScreenView extends TextView {
    private Context context;
    private Handler handler;
    private int viewWidth = 0;
    private int targetHeight = 0;
    private int backgroundColor = Color.BLUE;
    private int textColor = Color.WHITE;

    public FullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        handler = new Handler();
        setBackgroundColor(backgroundColor);
        setTextColor(textColor);
        fitText();
    }

    /**
     * Counts lines by repeatedly asking breakText how many characters fit in the width, then uses
     * the bounds of "Yy" as the line height plus a quarter-line gap between lines. For example, 3
     * lines at 20 px give 60 + 10 = 70, and empty text gives 0.
     */
    public int getHeightOfMultiLineText(String text, float fontSize, int textViewWidth) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(fontSize);

        int next = 0;
        int lineCount = 0;
        while(next < text.length()) {
            int request = paint.breakText(text, next, text.length(), true, textViewWidth, null);

            // a character wider than the line still takes a line of its own
            next += Math.max(1, request);
            lineCount ++;
        }

        Rect bounds = new Rect();
        paint.getTextBounds("Yy", 0, 2, bounds);

        int height = (int) Math.floor(lineCount * bounds.height() + Math.max(0, (lineCount - 1) * bounds.height() * 0.25f));
        return height;
    }

    private void fitText() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(getWidth() > 0 && getHeight() > 0) {
                    viewWidth = getWidth();
                    // The search starts at 1.2 times the height and shrinks the size by 10% per
                    // step until the estimate fits; a 100 px view starts at 120 px, then tries
                    // 108, 97.2 and so on.
                    targetHeight = (int)(getHeight() * 1.2f);

                    String text = getText().toString();

                    float testTextSize = targetHeight;

                    while(getHeightOfMultiLineText(text, testTextSize, viewWidth) > targetHeight) {
                        testTextSize *= 0.9f;
                    }

                    // scale the pixel size down to a text size in scaled units
                    float dp = testTextSize / ((float)context.getResources().getDisplayMetrics().scaledDensity * 1.4f);

                    setTextSize(dp);
                    postInvalidate();
                } else {
                    // The view has no size yet, so this schedules another attempt 100 ms later.
                    fitText();
                }
            }
        }, 100);
    }
}
