/*
 * Seek-bar preference that shows its value in tenths, so a stored value of 25 is displayed as 2.5.
 */
package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;

public class DurationPreference extends SeekBarPreference
{

	public DurationPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DurationPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void updateSummary()
	{
		if(valueView != null)
			valueView.setText(String.format("%.1f", currentValue/10f));
	}
}
