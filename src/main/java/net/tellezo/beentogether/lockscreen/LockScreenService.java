/*
 * Keeps a background service running that listens for the screen turning off. onCreate registers a
 * low-priority receiver for screen-off broadcasts, and onStartCommand returns START_STICKY so the
 * system restarts the service after killing it. onDestroy broadcasts the restart action that
 * ServiceDestroyReceiver answers.
 */
package net.tellezo.beentogether.lockscreen;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class LockScreenService extends Service
{
	private LockScreenBroadcastReceiver screenOnOffReceiver;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		// A start request for a service that is already running only delivers another start
		// command, so no second instance is created.
		ServiceManager.startService(this);
		
		if(screenOnOffReceiver==null)
		{
			IntentFilter mScreenOnOFFFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			mScreenOnOFFFilter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
			screenOnOffReceiver = new LockScreenBroadcastReceiver();
			registerReceiver(screenOnOffReceiver, mScreenOnOFFFilter);
		}
		
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		Intent in = new Intent();
		in.setAction(ServiceDestroyReceiver.ACTION);
		sendBroadcast(in);
		// Guarded, because unregistering a receiver that was never registered throws.
		if (screenOnOffReceiver!=null)
			unregisterReceiver(screenOnOffReceiver);
		screenOnOffReceiver = null;
		
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}
}
