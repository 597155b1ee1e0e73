package com.co.garridor.sdk.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

public class LayoutFactory {
	/**
	 * A hidden, dimmed panel that fills its parent and centres the menu buttons.
	 */
	public static RelativeLayout createMenuLayout(Context context) {
		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		layout.setBackgroundColor(0xCC000000);
		layout.setGravity(Gravity.CENTER);
		layout.setVisibility(View.GONE);
		return layout;
	}
}
