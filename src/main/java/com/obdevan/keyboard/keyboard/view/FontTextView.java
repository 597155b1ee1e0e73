/*
 * Text view that turns off extra font padding and draws with the keyboard's current font.
 */
package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.obdevan.keyboard.keyboard.config.font.KBDFontManager;
import com.obdevan.keyboard.util.LogUtil;

public class FontTextView extends AppCompatTextView 
{

	public FontTextView(Context context)
	{
		super(context);
		disableFontPadding();
	}

	public FontTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		disableFontPadding();
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		disableFontPadding();
	}

	private void disableFontPadding()
	{
		setIncludeFontPadding(false);
	}

	/**
	 * A null font leaves the current typeface in place; errors are logged, not thrown.
	 */
	private void applyTypeface()
	{
		try
		{
			Typeface font = KBDFontManager.getInstance(getContext()).getCurrentTypface();
			if(font !=  null)
				setTypeface(font);
		}
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// The font is applied before every draw and again when the view becomes visible, so a font
		// change takes effect without recreating the view.
		applyTypeface();        
		super.onDraw(canvas);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		if (visibility == VISIBLE)
			applyTypeface();
		super.onVisibilityChanged(changedView, visibility);
	}
}
