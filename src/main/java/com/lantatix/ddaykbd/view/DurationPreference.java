/*
 * Shows the seek bar value as tenths with one decimal in the summary.
 */
package com.lantatix.ddaykbd.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SeekBarPreference whose value is shown divided by 10, with one decimal.
 *
 */
public class DurationPreference extends SeekBarPreference {

	public DurationPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DurationPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void updateSummary() {
		// A value of 25 shows as 2.5; the default locale's decimal separator is used.
		summaryView.setText(String.format("%.1f", value/10f));
	}

}
