/*
 * Text view for selectable tabs that, when selected, draws a horizontal indicator bar centred near
 * its bottom edge and can switch the typeface to bold. Unselected views are drawn at a reduced
 * alpha. Zero or negative settings mean default values derived from 1 dp or from the current text
 * colour.
 */
package com.obdevan.keyboard.keyboard.view.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.obdevan.keyboard.keyboard.view.PUATextView;
import com.obdevan.keyboard.util.ViewUtils;

public class SelectableTextView extends PUATextView {
	private Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Filled lazily with the pixel size of 1 dp on the first selected draw; a value below 0.5
	 * means it is not yet computed.
	 */
	private float density = 0;
	private float bottomBarRatio = 0.6f;
	/**
	 * Negative means a default bottom gap of 0.5 dp; 0 puts the bar on the bottom edge.
	 */
	private int bottomPadding = -1;
	/**
	 * 0 means use the current text colour, so a fully transparent colour cannot be set here.
	 */
	private int indicatorColor = 0;
	private int indicatorHeight = 0;
	private boolean boldOnSelect = true;
	private float unselectedAlpha = 0.65f;
	private int indicatorRadius = 0;

	public SelectableTextView(Context context) {
		super(context);
	}

	public SelectableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void enableBoldEffectWhenSelect(boolean enabled) {
		boldOnSelect = enabled;
	}

	private RectF indicatorRect = new RectF();
	private Rect tempRect = new Rect();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isSelected()) {
			if (density < 0.5f)
				density = (float) ViewUtils.dpToPixel(getContext(), 1);

			int color = indicatorColor;
			if (color == 0)
				color = getCurrentTextColor();
			indicatorPaint.setColor(color);

			int width = getWidth();
			int height = getHeight();

			int w = (int) (width * bottomBarRatio);
			int h = indicatorHeight == 0 ? (int) (density * 1.5f) : indicatorHeight;
			int m = bottomPadding < 0 ? (int) (density * 0.5f) : bottomPadding;
			// Example: a width of 100 and a ratio of 0.6 give w = 60 and x = 20; with a density of
			// 2 and a height of 40, h = 3, m = 1 and y = 36.
			int x = (width - w) >> 1;
			int y = (int) (height - h - m);
			// A positive radius gives rounded corners; otherwise a plain rectangle is drawn.
			if (indicatorRadius > 0) {
				indicatorRect.left = x;
				indicatorRect.top = y;
				indicatorRect.right = x + w;
				indicatorRect.bottom = y + h;
				canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, indicatorPaint);
			} else {
				canvas.drawRect(x, y, x + w, y + h, indicatorPaint);
			}
		}

	}

	public void setBottomBarRatio(float ratio) {
		bottomBarRatio = ratio;
		postInvalidate();
	}

	/**
	 * These setters do not invalidate the view, so the change shows on the next redraw, unlike
	 * setBottomBarRatio.
	 */
	public void setBottomPadding(int padding) {
		bottomPadding = padding;
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
	}

	public void setIndicatorHeight(int height) {
		indicatorHeight = height;
	}

	public void setIndicatorRadius(int radius) {
		indicatorRadius = radius;
	}

	@Override
	public void setSelected(boolean selected) {
		if (boldOnSelect) {
			try {
				// Rebuilds the typeface from the current one with the bold or normal style and
				// clears fake bold; any failure leaves the typeface as it was.
				setTypeface(Typeface.create(getTypeface(), selected ? Typeface.BOLD : Typeface.NORMAL));
				getPaint().setFakeBoldText(false);
			} catch (Exception e) {
			}
		}
		
		// Alpha is set on each call, even when the bold effect is disabled.
		setAlpha(selected ? 1.0f : unselectedAlpha);

		super.setSelected(selected);
		postInvalidate();
	}

	public void setUnSelectedAlpha(float alpha) {
		unselectedAlpha = alpha;
	}

}
