/*
 * Decides what a tap on the event preference does. The choice depends on whether the keyboard is
 * running and on the period flags captured when the listener was built.
 */
package com.lantatix.milkdropskbd;

import android.preference.Preference;

import com.lantatix.ddaykbd.util.Unzipper;
import com.obdevan.keyboard.api.KbdAPI;

/** 이벤트 셋팅 클릭 리스너 */
class EventPreferenceClickListener implements Preference.OnPreferenceClickListener{
	final SettingActivity activity;
	final boolean isEntry;
	final boolean isWinner;

	EventPreferenceClickListener( SettingActivity activity
								, boolean isEntry
								, boolean isWinner){
		this.activity = activity;
		this.isEntry = isEntry;
		this.isWinner = isWinner;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The install prompt takes priority over both flags. If the keyboard is running but
		// neither flag is set, the tap does nothing but is still reported as handled.
		if(!KbdAPI.getInstance(activity.context).isRunning()){
			activity.showInstallDialog();
		}
		else if(isEntry){
			activity.showSnsDialog();
		}else if(isWinner){
			Unzipper.openUrl(activity, "https://forms.example/event-winner");
		}


		return true;
	}
}
