/*
 * Sets up the application process. Every process gets Realm with a named default configuration,
 * schema version 7, a migration and compaction on launch. Ads are set up only in the process whose
 * name equals the package name. On Android P and later, every other process instead gets a WebView
 * data directory suffix named after that process.
 */
package net.tellezo.beentogether;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import net.tellezo.beentogether.data.SchemaMigration;

public class MainApplication extends MultiDexApplication
{
    private static final String logTag = MainApplication.class.getSimpleName();

    /** This build shows ads (the store screens pick their ad-version ids by it). */
    public static final boolean ADVER = true;

    /**
     * Looks up this process's name by matching its pid in the running-process list, and returns
     * null when no entry matches.
     */
    public static String getProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == android.os.Process.myPid()) {
                return appProcess.processName;
            }
        }

        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Realm.init(this);

        RealmConfiguration config = new RealmConfiguration.Builder()
                .name(Realm.DEFAULT_REALM_NAME)
                .compactOnLaunch()
                .migration(new SchemaMigration())
                .schemaVersion(7)
                .build();
        Realm.setDefaultConfiguration(config);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            String packageName = this.getPackageName();

            Log.d(logTag, "process : " + processName + ", package : " + packageName);

            // From Android P, WebView data directories cannot be shared between processes, so each
            // secondary process gets its own suffix.
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            } else {
                MobileAds.initialize(this);
            }
        } else if (this.getPackageName().equals(getProcessName(this))) {
            MobileAds.initialize(this);
        }
    }


}
