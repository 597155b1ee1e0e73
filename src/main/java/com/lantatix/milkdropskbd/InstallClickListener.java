/*
 * When the dialog's install button is tapped, asks the keyboard API to install the keyboard, then
 * dismisses the owning dialog.
 */
package com.lantatix.milkdropskbd;

import android.view.View;

import com.obdevan.keyboard.api.KbdAPI;

/** 사랑한지 키보드 설치 클릭 리스너 */
class InstallClickListener implements View.OnClickListener{
	final EventDialog dialog;
	InstallClickListener(EventDialog dialog){this.dialog = dialog;}
	@Override
	public void onClick(View v) {
		KbdAPI.getInstance(dialog.context).installKeyboard();
		dialog.dismiss();
	}
}
