package com.nordenor.android.sdk.install;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.nordenor.android.sdk.util.AdLog;

/**
 * When a download that ApplicationInstaller started completes, opens the system's installer on it.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    /** Whether the app declares this receiver and has not disabled it. */
    public static boolean isEnabled(Context context) {
        ComponentName component = new ComponentName(context, DownloadCompleteReceiver.class);
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getReceiverInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return packageManager.getComponentEnabledSetting(component) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = String.valueOf(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
        SharedPreferences downloads = context.getSharedPreferences(ApplicationInstaller.DOWNLOADS, Context.MODE_PRIVATE);
        if (!downloads.contains(id)) {
            return;
        }
        String installActionSubId = downloads.getString(id, "");
        downloads.edit().remove(id).apply();
        Uri apk = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(Long.parseLong(id));
        if (apk == null) {
            AdLog.warn("AdClientSDK", "Download " + id + " failed (install action " + installActionSubId + ")", null);
            return;
        }
        AdLog.info("AdClientSDK", "Installing download " + id + " (install action " + installActionSubId + ")", null);
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(apk, ApplicationInstaller.APK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
