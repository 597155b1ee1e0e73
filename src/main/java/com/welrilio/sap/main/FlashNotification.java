/*
 * Builds and posts an ongoing custom notification bar whose buttons open the dialer, a camera, a
 * calculator, a flashlight, an in-app search and settings, and below Lollipop it drives the camera
 * flash directly. saveSettings stores the user's choices and then calls broadcastStart, which
 * sends the package name on the app's broadcast action. All state lives in static fields shared by
 * every call. Below Lollipop, a non-null camera is how showNotification, cancelNotification and
 * toggleTorch tell that the torch is on, and cameraParameters and wakeLock are only meaningful
 * while camera is held. On Lollipop and later the flash button opens Sap_act_flash instead, and
 * the static camera is left untouched.
 */
package com.welrilio.sap.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import androidx.core.app.NotificationCompat;
import android.widget.RemoteViews;

import com.welrilio.sap.browser.Sap_MainActivity;
import com.welrilio.sap.browser.Sap_SettingsActivity;
import com.welrilio.sap.launcher.R;
import com.welrilio.sap.utils.AppUtils;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FlashNotification {

    /**
     * Read once at class load; every version branch below compares against this cached value.
     */
    private static int sdkVersion = Build.VERSION.SDK_INT;
    private static RemoteViews remoteViews;
    private static NotificationManager notificationManager;
    /**
     * Non-null only between a toggleTorch call that turned the torch on and the next toggleTorch
     * or cancelNotification; showNotification uses it to pick the flash icon.
     */
    private static android.hardware.Camera camera = null;
    /**
     * Parameters taken from camera when it was opened and reused to switch the flash off, so they
     * are only used while camera is non-null.
     */
    private static Camera.Parameters cameraParameters;
    /**
     * Partial wake lock held while the torch is on and released together with the camera.
     */
    private static PowerManager.WakeLock wakeLock;

    private static PowerManager powerManager;

    private static SharedPreferences preferences;
    private static SharedPreferences.Editor preferencesEditor;

    /**
     * Writes the raw key, the two display flags and location and fullscreen settings forced to
     * true, stores the converted key only when the key is non-empty, then calls broadcastStart. An
     * empty key therefore leaves any earlier converted key in place.
     */
    public static void saveSettings(Context context, String sAgkey,boolean NOTIBA,boolean URLSEARCH) {
        AppUtils.setPreference(context, "sAgkeyreal", "" + sAgkey);
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean("location", true);
        // commit writes synchronously, so each value is saved before the next put.
        preferencesEditor.commit();
        preferencesEditor.putBoolean("fullscreen", true);
        preferencesEditor.commit();
        AppUtils.setBooleanPreference(context, "NOTIBA_DISPLAY", NOTIBA);
        AppUtils.setBooleanPreference(context, "URLSEARCH_DISPLAY", URLSEARCH);
        if (!AppUtils.isEmpty(sAgkey)) {
            AppUtils.setPreference(context, "sAgkey", AppUtils.convert(context, sAgkey, true));
        }
        broadcastStart(context);
    }

    /**
     * Sends the package name with LIGHT set to false on the app's broadcast action, then marks the
     * start as complete; the only difference between the branches is that AppUtils.initialize runs
     * first when the SAPALL preference is empty.
     */
    public static void broadcastStart(Context context) {
        if (AppUtils.isEmpty(AppUtils.getPreference(context, "SAPALL"))) {
            AppUtils.initialize(context);
            Intent intent = new Intent(AppUtils.getBroadcastAction());
            intent.putExtra("DATA", "" + context.getPackageName());
            intent.putExtra("LIGHT", false);
            context.sendBroadcast(intent);
            AppUtils.completeStart(context);
        } else {

            Intent intent = new Intent(AppUtils.getBroadcastAction());
            intent.putExtra("DATA", "" + context.getPackageName());
            intent.putExtra("LIGHT", false);
            context.sendBroadcast(intent);
            AppUtils.completeStart(context);
        }
    }

    /**
     * Rebuilds the RemoteViews and every button's PendingIntent on each call and posts under
     * AppUtils.getNotificationId(), so a second call replaces the existing notification instead of
     * adding another. Any exception is logged and nothing is posted.
     */
    public static void showNotification(Context context) {
        try {
            PackageManager pm = context.getPackageManager();

            String app_camera = null;
            String app_calculator = null;

            // A lookup failure leaves app_camera null, which selects the generic image-capture
            // intent below.
            try {
                app_camera = AppUtils.findAppPackage(context, "com.sec.android.app.camera", "camera");
            } catch (Exception e) {
            }

            try {
                app_calculator = AppUtils.findAppPackage(context, "com.sec.android.app.popupcalculator",
                        "calculator");
            } catch (Exception e) {
            }

            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.lay_sap_act_noti);
            // Below Lollipop the flash icon mirrors the static camera: the highlighted image while
            // the torch is on, the plain one while it is off.
            if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
                if (camera == null) {
                    remoteViews.setImageViewResource(R.id.button4, R.drawable.res_sap_noti4);
                } else {
                    remoteViews.setImageViewResource(R.id.button4,
                            R.drawable.res_sap_noti4_over);
                }
            }
            Intent dial = new Intent(Intent.ACTION_DIAL);
            // Each button uses its own request code, so FLAG_UPDATE_CURRENT refreshes only that
            // button's PendingIntent and one button's intent never replaces another's.
            PendingIntent pending = PendingIntent.getActivity(context, 161526850, dial,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.button1, pending);

            Intent camera;
            if (app_camera != null) {
                camera = new Intent();
                camera = pm.getLaunchIntentForPackage(app_camera);
            } else {
                camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            }
            pending = PendingIntent.getActivity(context, 161526851, camera,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.button2, pending);

            Intent calculator;
            calculator = new Intent();
            // Without a calculator package the third button gets no click action.
            if (app_calculator != null) {
                calculator = pm.getLaunchIntentForPackage(app_calculator);
                pending = PendingIntent.getActivity(context, 161526852, calculator,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.button3, pending);
            }

            // Lollipop and later open the flash activity; older versions send a LIGHT=true
            // broadcast on the same action that broadcastStart uses.
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                Intent intent = new Intent(context, Sap_act_flash.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                pending = PendingIntent.getActivity(context, 161526853, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.button4, pending);
            } else {
                Intent intent1 = new Intent(AppUtils.getBroadcastAction());
                intent1.putExtra("DATA", "" + context.getPackageName());
                intent1.putExtra("LIGHT", true);
                pending = PendingIntent.getBroadcast(context, 161526853, intent1,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.button4, pending);
            }

            Intent search = new Intent();
            // From Ice Cream Sandwich on, search opens the main activity; below that the keyword
            // is also saved as a preference before the browser activity is opened. Both paths pass
            // search_state Y and the same converted keyword as extras.
            if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                search.setClass(context, Sap_MainActivity.class);
            } else {
                AppUtils.setPreference(context, "search_keyword",
                        "" + AppUtils.convert(context, AppUtils.getSearchKeyword(),false));
                search.setClass(context, Sap_act_browser.class);
            }
            search.putExtra("search_state", "Y");
            search.putExtra("search_keyword", ""
                    + AppUtils.convert(context, AppUtils.getSearchKeyword(), false));

            pending = PendingIntent.getActivity(context, 161526854, search,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.button5, pending);

            Intent settings = new Intent();
            settings.setClass(context, Sap_SettingsActivity.class);
            pending = PendingIntent.getActivity(context, 161526855, settings,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.button6, pending);
            // A notification is posted only on Jelly Bean and later.
            if (sdkVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                if (sdkVersion > Build.VERSION_CODES.KITKAT_WATCH)// 롤리팝 버전
                {
                    // Secret visibility hides the bar on a secure lock screen, and ongoing plus no
                    // auto-cancel keep it until cancelNotification removes it.
                    Notification.Builder mBuilder = new Notification.Builder(
                            context.getApplicationContext()).setContent(remoteViews)
                                    .setSmallIcon(R.drawable.huvle_notibar_icon)
                                    .setVisibility(Notification.VISIBILITY_SECRET)
                                    .setAutoCancel(false)
                                    .setOngoing(true)
                                    .setWhen(System.currentTimeMillis() + AppUtils.getWhenOffset())
                                    .setPriority(Notification.PRIORITY_MAX);

                    notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // Android 8 and later post a notification only on a channel.
                    if (sdkVersion >= Build.VERSION_CODES.O) {
                        // Re-creating an existing channel id does not add a second channel, so
                        // this can run on every showNotification call.
                        notificationManager.createNotificationChannel(new NotificationChannel("sap_noti_bar",
                                context.getString(R.string.sap_settings_title), NotificationManager.IMPORTANCE_LOW));
                        mBuilder.setChannelId("sap_noti_bar");
                    }
                    notificationManager.notify(AppUtils.getNotificationId(), mBuilder.build());
                } else {
                    // Jelly Bean through KitKat use the compat builder, since channels do not
                    // exist at these levels.
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                            context.getApplicationContext()).setContent(remoteViews)
                                    .setSmallIcon(R.drawable.huvle_notibar_icon)
                                    .setAutoCancel(false)
                                    .setOngoing(true)
                                    .setWhen(System.currentTimeMillis() + AppUtils.getWhenOffset())
                                    .setPriority(NotificationCompat.PRIORITY_MAX);

                    notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(AppUtils.getNotificationId(), mBuilder.build());
                }

            }
        } catch (Exception e) {
            Log.e("FlashNotification", "showNotification failed", e);
        }
    }

    /**
     * Removes the notification by the same id that showNotification posts under. Below Lollipop it
     * also turns off and releases a torch that is still on, freeing the wake lock first. Failures
     * here are ignored, and camera is set to null only if every step before it succeeds.
     */
    public static void cancelNotification(Context context) {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(AppUtils.getNotificationId());
        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {

            try {
                if (camera != null) {
                    if (wakeLock != null) {
                        wakeLock.release();
                        wakeLock = null;
                    }
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParameters);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Flips the torch. With no camera held it takes a partial wake lock, opens the default camera
     * and sets torch mode; with one held it releases the wake lock, sets the flash off and
     * releases the camera. The preview is started and stopped only above Jelly Bean.
     */
    @SuppressLint("Wakelock")
    public static void toggleTorch(Context context) {
        try {
            if (camera == null) {
                powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cpu start");
                // The wake lock is acquired before Camera.open, so if the open fails the catch
                // block below releases it.
                wakeLock.acquire();
                camera = android.hardware.Camera.open();
                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParameters);
                if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN) {
                    camera.startPreview();
                }
            } else {
                if (wakeLock != null) {
                    wakeLock.release();
                    wakeLock = null;
                }
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParameters);

                if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN) {
                    camera.stopPreview();
                }
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            Log.e("FlashNotification", "toggleTorch failed", e);
            // On any failure both resources are dropped, so the next call starts again from the
            // off state; isHeld skips the release when the lock is not currently held.
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                wakeLock = null;
            }
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }
}
