/*
 * Listens for screen-on and screen-off broadcasts and, on screen on, calls
 * FineADKeyboardManager.onScreenOn unless InputMethodHelper reports isRunning. Screen-off is
 * registered but ignored. Callers keep the receiver returned by registerReceiver and pass it back
 * to unRegisterReceiver.
 */
package com.obdevan.keyboard.finead.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;

import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.keyboard.view.InputMethodHelper;
import com.obdevan.keyboard.util.LogUtil;

public class FineADKeyboardOnOffRecevier extends BroadcastReceiver {
	/**
	 * Screen on and off broadcasts reach only receivers registered at runtime, so this registers
	 * in code. Any failure returns null without logging, and unRegisterReceiver accepts that null.
	 */
	public static FineADKeyboardOnOffRecevier registerReceiver(Context context) {
		try {
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			FineADKeyboardOnOffRecevier recevier = new FineADKeyboardOnOffRecevier();
			context.registerReceiver(recevier, filter);
			return recevier;
		} catch (NoClassDefFoundError e) {
		} catch (Exception e) {
		}
		return null;
	}

	public static void unRegisterReceiver(Context context, FineADKeyboardOnOffRecevier recevier) {
		if (recevier == null)
			return;

		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is only logged here.
			context.unregisterReceiver(recevier);
		} catch (IllegalArgumentException e) {
			LogUtil.printStackTrace(e);
		} catch (NoClassDefFoundError e) {
			LogUtil.printStackTrace(e);
		} catch (Resources.NotFoundException e) {
			LogUtil.printStackTrace(e);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.e("OnOffRecevier", "onReceive action : " + action);
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			if (!InputMethodHelper.getInstance(context).isRunning()) {
				FineADKeyboardManager.getInstance(context).onScreenOn();
			}
		}
	}
}
