/*
 * Answers the broadcast that LockScreenService sends from onDestroy by starting that service
 * again.
 */
package net.tellezo.beentogether.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceDestroyReceiver extends BroadcastReceiver
{
	public static final String ACTION = "net.tellezo.beentogether.RestartService";
    
    @Override
    public void onReceive(Context context, Intent intent) 
    {
    	ServiceManager.startService(context);
    }
}
