/*
 * Handles the positive button of the SNS prompt by opening the event entry page through
 * Unzipper.openUrl. The AlertDialog closes itself after the press.
 */
package com.lantatix.milkdropskbd;

import android.content.DialogInterface;

import com.lantatix.ddaykbd.util.Unzipper;

/** 이벤트 응모 다이얼로그 리스너 */
class SnsDialogListener implements DialogInterface.OnClickListener{
	final SettingActivity activity;
	SnsDialogListener(SettingActivity activity){this.activity = activity;}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Unzipper.openUrl(activity, "https://forms.example/event-entry");
	}
};
