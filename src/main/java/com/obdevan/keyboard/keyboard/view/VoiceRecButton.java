/*
 * Round button drawn in code. While recording, a faded disc grows from 70% to 100% of the
 * half-size as the volume rises from 0 to 1, with a solid disc in the main colour on top. In other
 * states it shows a plain white disc. Every state gets a grey outline at the base radius.
 * setState, setVolumn and setColor update the fields and request a redraw.
 */
package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obdevan.keyboard.util.ResourceLoader;

public class VoiceRecButton extends View {

    final public static int STATE_INIT=0;
    final public static int STATE_RECODING=1;
    final public static int STATE_INIT_FAIL=2;

    private Paint paint;
    private int state;
    private int mainColor;
    private int fadedColor;
    private float volume;

    public VoiceRecButton(final Context ctx)
    {
        this(ctx, null, 0);
    }

    public int getState()
    {
        return state;
    }

    public VoiceRecButton(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VoiceRecButton(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);

        ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.state = STATE_INIT;
        this.volume = 0f;

        setColor(getContext().getResources().getColor(resourceLoader.color.get("libkbd_main_on_color")));
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        int width = getWidth();
        int height = getHeight();

        // Nothing is drawn before the view has a size.
        if(width < 1 || height < 1) {
            return;
        }

        // The circle fits the smaller side; a 100×80 view gives a radius of 40 and a base radius
        // of 28.
        int circleRadius = Math.min(width/2, height/2);
        int baseRadius = (int)(circleRadius * 0.7f);
        int centerX = width/2;
        int centerY = height/2;

        if(state == STATE_RECODING) {
            // The halo grows with volume across the gap; with the numbers above, volume 0.5 gives
            // 28 + (int)(0.5×12) = 34.
            int radius = baseRadius+(int)(volume*(circleRadius-baseRadius));
            paint.setColor(fadedColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius, paint);

            paint.setColor(mainColor);
            canvas.drawCircle(centerX, centerY, baseRadius, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(centerX, centerY, baseRadius, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFA0A0A0);
        paint.setStrokeWidth(2f);
        canvas.drawCircle(centerX, centerY, baseRadius, paint);
    }

    public void setColor(final int color)
    {
        this.mainColor = color;

        // Keeps the RGB and sets alpha to 20% of the original; an opaque colour's alpha 255
        // becomes (int)51.0 = 0x33.
        this.fadedColor = color&0x00FFFFFF;
        this.fadedColor = fadedColor | (int)(0.2f*((color>>24)&0xFF))<<24;

        postInvalidate();
    }

    public void setState(final int state)
    {
        // Volume is reset only when the state actually changes, so repeating the same state keeps
        // the halo size.
        if (this.state != state) {
            this.volume = 0f;
            this.state = state;
            postInvalidate();
        }
    }

    public void setVolumn(final float volume)
    {
        float tempVolumn = volume;
        // Input is clamped to the 0 to 1 range, so 1.4 becomes 1 and -0.3 becomes 0, which keeps
        // the halo within the circle.
        if(tempVolumn<0f)
        {
            tempVolumn = 0f;
        }
        else if(tempVolumn>1f)
        {
            tempVolumn = 1f;
        }

        this.volume = tempVolumn;
        postInvalidate();
    }
}
