package com.obdevan.keyboard.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Closes a keyboard screen when the user leaves it with the home or recent-apps key, as the
 * system reports through ACTION_CLOSE_SYSTEM_DIALOGS.
 */
class HomeWatcherReceiver extends BroadcastReceiver {

    private final Activity activity;
    private boolean registered;

    HomeWatcherReceiver(Activity activity) {
        this.activity = activity;
    }

    void register() {
        if (!registered) {
            activity.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            registered = true;
        }
    }

    void unregister() {
        if (registered) {
            activity.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            activity.finish();
        }
    }
}
