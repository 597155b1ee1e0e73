package com.lantatix.milkdropskbd;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obdevan.keyboard.util.ResourceLoader;

/** The event push that SettingActivity.scheduleEvents sets alarms for: a notification opening the settings screen. */
public class EventPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"com.tellezo.keyboard.ACTION_EVENT".equals(intent.getAction())) return;
		ResourceLoader rh = ResourceLoader.createInstance(context);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel("ddkbd_event", rh.getString("ddkbd_option_event_title"), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "ddkbd_event");
		}
		Intent open = new Intent(context, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(rh.getString("ddkbd_option_event_title_entry"))
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true);
		nm.notify("ddkbd_event", 0, builder.build());
	}
}
