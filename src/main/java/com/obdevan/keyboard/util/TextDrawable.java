/*
 * Draws a string resource, sized in sp, through ViewUtils.drawString across the whole canvas; the
 * color is set via setTextColor, while alpha and color filters have no effect.
 */
package com.obdevan.keyboard.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {
	private Paint paint;
	private String text = "";
	private Rect bounds;

	public TextDrawable(Context context, int resourceID, int textSize) {
		super();
		paint = new Paint();
		bounds = new Rect();
		text = context.getString(resourceID);
		paint.setTextSize(ViewUtils.spToPixel(context, textSize));
	}

	@Override
	public void draw(Canvas canvas) {
		if(StringUtil.isNull(text)) return;

		// The bounds come from the canvas size rather than getBounds, so the text is laid out
		// against the full canvas.
		bounds.set(0, 0, canvas.getWidth(), canvas.getHeight());
		ViewUtils.drawString(canvas, paint, bounds, text, 34);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
	
	@Override
	public void setAlpha(int alpha) {}
	
	@Override
	public void setColorFilter(ColorFilter cf) {}

	public void setTextColor(int color) {
		paint.setColor(color);
	}
}
