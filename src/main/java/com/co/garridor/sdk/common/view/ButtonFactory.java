package com.co.garridor.sdk.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

/**
 * The buttons of the ad info menu. Each carries the action its tag names.
 */
public class ButtonFactory {
	public static StateListDrawable createBackground(int normalColor, int pressedColor) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressedColor));
		drawable.addState(new int[] {}, new ColorDrawable(normalColor));
		return drawable;
	}

	public static Button createNotShowButton(Context context) {
		return createButton(context, "다시 보지 않기", "notShow");
	}

	public static Button createInfoLinkButton(Context context) {
		return createButton(context, "광고 안내", "infoLink");
	}

	public static Button createCloseButton(Context context) {
		return createButton(context, "닫기", "infoClose");
	}

	private static Button createButton(Context context, String text, String tag) {
		Button button = new Button(context);
		button.setText(text);
		button.setTag(tag);
		button.setTextColor(Color.BLACK);
		button.setBackground(createBackground(Color.WHITE, Color.LTGRAY));
		return button;
	}
}
