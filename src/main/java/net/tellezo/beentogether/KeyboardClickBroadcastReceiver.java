/*
 * Handles three click actions sent by the keyboard. Header clicks do nothing, and the two setting
 * actions each open a settings screen.
 */
package net.tellezo.beentogether;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.tellezo.beentogether.settings.KeyboardDisplaySettingsActivity;
import net.tellezo.beentogether.settings.KeyboardSettingActivity;

public class KeyboardClickBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.lantatix.milkdropskbd.ACTION_CLICK_HEADER_VIEW".equals(action)) {
			// header view clicks are ignored
		} else if ("com.lantatix.milkdropskbd.ACTION_CLICK_EVENT_SETTING".equals(action)) {
			Intent i = new Intent(context, KeyboardSettingActivity.class);
			// A receiver's context is not an activity, so the NEW_TASK flag is needed to start an
			// activity from it.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if ("com.lantatix.milkdropskbd.ACTION_CLICK_EVENT_SETTING_METHOD".equals(action)) {
			Intent i = new Intent(context, KeyboardDisplaySettingsActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
