/*
 * Colour swatch view that draws a filled circle in its colour and, while pressed or selected, adds
 * a dashed ring around it.
 */
package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obdevan.keyboard.util.ViewUtils;

public class ColorSelectCircleButton extends View
{
	private Paint paint;
	private int color = 0x0;
	private DashPathEffect dashEffect;
	private float strokeWidth;

	public ColorSelectCircleButton(Context context)
	{
		super(context);
	}

	public ColorSelectCircleButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ColorSelectCircleButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public int getColor()
	{
		// A colour of 0 means unset, so it is parsed from the view's tag. A failed parse leaves it
		// at 0 and is retried on the next call.
		if(color == 0)
		{
			try
			{
				color = Color.parseColor(getTag().toString());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}
		
		return color;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(strokeWidth < 0.1f)
			strokeWidth = (float) ViewUtils.dpToPixel(getContext(), 1.0);
		
		if(paint == null)
		{
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}

		if(dashEffect == null)
		{
			// Equal dash and gap lengths of one stroke width; created on the first draw only.
			dashEffect = new DashPathEffect(new float[] {strokeWidth, strokeWidth}, 0);
		}

		int clr = getColor();
		int width = getWidth();
		int height = getHeight();
		
		int cx = width >> 1;
		int cy = height >> 1;
		
		// Example: a 100×80 view with 1 dp = 2 px gives a centre of (50, 40), radius 36 and inner
		// radius 32, leaving a gap between the fill and the ring.
		float radius = (int)(Math.min(cx, cy) * 0.9f); 
		int inner = (int) (radius - strokeWidth * 2);

		
		paint.setColor(clr);
		
		if(isPressed() || isSelected())
		{
			paint.setStrokeWidth(strokeWidth * 1f);
			paint.setStyle(Paint.Style.STROKE);
			paint.setPathEffect(dashEffect);
	
			canvas.drawCircle(cx, cy, radius, paint);
		}		

		paint.setStyle(Paint.Style.FILL);
		paint.setPathEffect(null);

		canvas.drawCircle(cx, cy, inner, paint);
	}

	public void setColor(int color)
	{
		this.color = color;
	}
}
