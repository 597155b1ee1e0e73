/*
 * Starts LockScreenService from any given context by sending it an explicit intent naming that
 * class.
 */
package net.tellezo.beentogether.lockscreen;

import android.content.Context;
import android.content.Intent;

public class LockScreenStarter {
	public static void start(Context context) {
		Intent intent = new Intent(context, LockScreenService.class);
		context.startService(intent);
	}
}
