/*
 * Starts the lock-screen activity 200 ms after each screen-on or screen-off broadcast while the
 * keyShowLockScreen preference is on. The static wasScreenOn ends true only after a screen-on
 * broadcast; any other action sets it false. This update happens even when the preference is off.
 */
package net.tellezo.beentogether.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;

public class LockScreenBroadcastReceiver extends BroadcastReceiver {
    public static boolean wasScreenOn = true;
    boolean active = true;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON) || intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("keyShowLockScreen", false)) {
                return;
            }
            if (!active) {
                return;
            }

            this.context = context;
            // The context is kept in a field so the delayed runnable can start the activity.
            // NEW_TASK is required to start an activity from a receiver's context, and NO_HISTORY
            // keeps the lock screen out of the back stack once the user leaves it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(LockScreenBroadcastReceiver.this.context, LockScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    LockScreenBroadcastReceiver.this.context.startActivity(intent);
                }
            }, 200);
        }
        wasScreenOn = false;
        if (!intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            return;
        }
        wasScreenOn = true;
    }
}
