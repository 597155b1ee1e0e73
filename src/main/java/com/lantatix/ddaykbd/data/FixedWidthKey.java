/*
 * Gives keys with codes 17 and 18 one width, measured by fitting a fixed sample string into the
 * key area on the first label draw; other keys keep the base width.
 */
package com.lantatix.ddaykbd.data;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.lantatix.ddaykbd.config.theme.Theme;
import com.lantatix.ddaykbd.util.TextSizeUtil;
import com.lantatix.ddaykbd.view.KeyboardCanvasView;

/**
 * 17, 18번 키에는 "쌍자음" 기준으로 측정한 값을 사용.
 *
 */
public class FixedWidthKey extends BaseKeyRenderer {
	
	private float measuredWidth = 0;
	public FixedWidthKey(Keyboard keyboard) {
		super(keyboard);
	}

	@Override
	public void drawLabel(Canvas canvas, Paint paint, Theme theme, int clr,
			KeyboardCanvasView view) {
		// Zero means not yet measured, so getKeyWidth returns 0 for keys 17 and 18 until the first
		// draw.
		if(measuredWidth == 0) {
			String text = "쌍자음";
			Font font = keyboard.font;
			measuredWidth = TextSizeUtil.fitTextSize(paint, text, 
					width * font.bounds.get(0),
					height * font.bounds.get(1)
					);
		}
		super.drawLabel( canvas,  paint,  theme,  clr, view);
	}
	
	@Override
	public float getKeyWidth(Key key) {
		switch(key.codeInt) {
		case 17:
		case 18:
			return measuredWidth;
		default:
			return super.getKeyWidth(key);
		}
	}
}
