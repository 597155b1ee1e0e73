package com.obdevan.keyboard.finead.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.obdevan.keyboard.activity.util.NotificationHelper;
import com.obdevan.keyboard.util.LogUtil;

/**
 * Foreground service that holds the keyboard's menu or news notification (Android O and later);
 * it stops when neither is to be shown.
 */
public class FineNFGService extends Service {
    private static final String TAG = "FineNFGService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = NotificationHelper.getNotificationForFGService(this, false);
        if (notification == null) {
            LogUtil.e(TAG, "no notification ::: stop");
            stopSelf();
            return START_NOT_STICKY;
        }
        startForeground(NotificationHelper.NOTI_ID, notification);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static void startService(Context context) {
        try {
            if (NotificationHelper.getNotificationForFGService(context, false) != null) {
                context.startForegroundService(new Intent(context, FineNFGService.class));
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * True while the service runs in this app, holding the notification.
     */
    public static boolean isAvailableService(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (FineNFGService.class.getName().equals(service.service.getClassName())
                        && context.getPackageName().equals(service.service.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }
}
