/*
 * Saves the state of the dialog's "deny today" checkbox to the shared keyboard configuration each
 * time it is toggled. It uses the owning dialog's context.
 */
package com.lantatix.milkdropskbd;

import android.widget.CompoundButton;

import com.obdevan.keyboard.keyboard.config.KeyboardConfig;

/** 오늘 그만 보기 체크박스 상태 변경 리스너 */
class DenyTodayListener implements CompoundButton.OnCheckedChangeListener{
	final EventDialog dialog;
	DenyTodayListener(EventDialog dialog){this.dialog = dialog;}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		KeyboardConfig.getInstance(dialog.context).setPopupDenied(isChecked);
	}
};
