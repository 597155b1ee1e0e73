package com.nordenor.android.sdk.install;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import com.nordenor.android.sdk.install.localization.LocalizedStrings;

/**
 * Downloads an app that an ad offers with the system's DownloadManager; DownloadCompleteReceiver then
 * opens the installer. The downloads it started are kept with their install action's sub id.
 */
public class ApplicationInstaller {
    static final String APK = "application/vnd.android.package-archive";
    static final String DOWNLOADS = "com.nordenor.android.sdk.install.downloads";

    private final Context context;

    public ApplicationInstaller(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isAvailable() {
        return context.getSystemService(Context.DOWNLOAD_SERVICE) != null;
    }

    public void downloadAndInstall(String url, String userAgent, String contentDisposition, String referer,
                                   String installActionSubId) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, APK);
        LocalizedStrings strings = new LocalizedStrings();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setMimeType(APK)
                .setTitle(String.format(strings.getString("download_title"), fileName))
                .setDescription(strings.getString("download_description"))
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        if (userAgent != null) {
            request.addRequestHeader("User-Agent", userAgent);
        }
        if (referer != null) {
            request.addRequestHeader("Referer", referer);
        }
        long id = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        context.getSharedPreferences(DOWNLOADS, Context.MODE_PRIVATE).edit()
                .putString(String.valueOf(id), installActionSubId == null ? "" : installActionSubId).apply();
    }
}
