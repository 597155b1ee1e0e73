/*
 * Gives every key whose label is longer than three characters one width, measured by fitting a
 * single-letter sample into the key area on the first label draw; other keys, and null keys or
 * labels, keep the base width.
 */
package com.lantatix.ddaykbd.data;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.lantatix.ddaykbd.config.theme.Theme;
import com.lantatix.ddaykbd.util.TextSizeUtil;
import com.lantatix.ddaykbd.view.KeyboardCanvasView;

/**
 * 라벨이 3글자를 넘는 키에는 "W" 기준으로 측정한 값을 사용.
 *
 */
public class LabelLengthKey extends BaseKeyRenderer {
	
	private float measuredWidth = 0;
	public LabelLengthKey(Keyboard keyboard) {
		super(keyboard);
	}

	@Override
	public void drawLabel(Canvas canvas, Paint paint, Theme theme, int clr,
			KeyboardCanvasView view) {
		if(measuredWidth == 0) {
			String text = "W";
			Font font = keyboard.font;
			// The fit area is the key size scaled by the font's first two bounds entries.
			measuredWidth = TextSizeUtil.fitTextSize(paint, text, 
					width * font.bounds.get(0),
					height * font.bounds.get(1)
					);
		}
		super.drawLabel( canvas,  paint,  theme,  clr, view);
	}
	
	@Override
	public float getKeyWidth(Key key) {
		if(key!= null && key.label != null &&  key.label.length()>3) {
			return measuredWidth;
		} else {
			return super.getKeyWidth(key);
		}
	}
}
