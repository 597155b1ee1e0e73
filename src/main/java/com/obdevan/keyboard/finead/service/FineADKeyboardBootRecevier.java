/*
 * Starts FineADKeyboardService through its static startService once the device reports boot
 * completed; every other broadcast action is only logged.
 */
package com.obdevan.keyboard.finead.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdevan.keyboard.util.LogUtil;

public class FineADKeyboardBootRecevier extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.e(null, "FineADKeyboardBootRecevier : " + action);

		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
				FineADKeyboardService.startService(context);
		}
	}
}
