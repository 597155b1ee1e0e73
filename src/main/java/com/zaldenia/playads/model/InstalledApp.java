package com.zaldenia.playads.model;

import android.content.pm.PackageInfo;

/** An app installed on the device, as the server is told of it. */
public class InstalledApp {
    public final String packageName;
    public final String versionName;
    public final long firstInstallTime;
    public final long lastUpdateTime;

    public InstalledApp(PackageInfo info) {
        packageName = info.packageName;
        versionName = info.versionName;
        firstInstallTime = info.firstInstallTime;
        lastUpdateTime = info.lastUpdateTime;
    }
}
