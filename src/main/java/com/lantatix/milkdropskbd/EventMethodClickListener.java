/*
 * Turns a tap on the setting-method preference into a broadcast with a fixed custom action. The
 * broadcast is sent through the preference's context, and the tap is reported as handled.
 */
package com.lantatix.milkdropskbd;

import android.content.Intent;
import android.preference.Preference;

/** 이벤트 설정 방법 클릭 리스너 */
class EventMethodClickListener implements Preference.OnPreferenceClickListener{
	final SettingActivity activity;
	EventMethodClickListener(SettingActivity activity){this.activity = activity;}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent i = new Intent("com.lantatix.milkdropskbd.ACTION_CLICK_EVENT_SETTING_METHOD");
		preference.getContext().sendBroadcast(i);
		return true;
	}
}
