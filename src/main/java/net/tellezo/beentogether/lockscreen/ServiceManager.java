/*
 * Single place that starts LockScreenService with an explicit intent from any Context.
 */
package net.tellezo.beentogether.lockscreen;

import android.content.Context;
import android.content.Intent;

public class ServiceManager {
	public static void startService(Context context)
    {
    	Intent intent = new Intent(context, LockScreenService.class);
    	context.startService(intent);
    }
}
