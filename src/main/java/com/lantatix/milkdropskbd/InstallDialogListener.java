/*
 * Handles the positive button of the install prompt. It closes the prompt first, then asks the
 * keyboard API to install the keyboard using the activity's stored context.
 */
package com.lantatix.milkdropskbd;

import android.content.DialogInterface;

import com.obdevan.keyboard.api.KbdAPI;

/** 설치 확인 다이얼로그 리스너 */
class InstallDialogListener implements DialogInterface.OnClickListener{
	final SettingActivity activity;
	InstallDialogListener(SettingActivity activity){this.activity = activity;}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		KbdAPI.getInstance(activity.context).installKeyboard();
	}
}
