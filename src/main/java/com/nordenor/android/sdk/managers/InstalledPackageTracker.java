/*
 * Keeps one process-wide list of the names of non-system installed packages for quick lookups.
 * refresh rebuilds the list from PackageManager and raises the ready flag. Once registerReceiver
 * has been called, package added and removed broadcasts keep the list current one name at a time.
 * isInstalled and filterInstalled read the list and trim each queried name first.
 */
package com.nordenor.android.sdk.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class InstalledPackageTracker {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static InstalledPackageTracker instance;

    /**
     * addPackage appends without a duplicate check, and removePackage removes a single occurrence.
     */
    private List<String> installedPackages = new ArrayList<String>();
    private boolean ready;
    private boolean receiverRegistered;

    private InstalledPackageTracker() {
    }

    public static InstalledPackageTracker getInstance() {
        if (instance == null) {
            instance = new InstalledPackageTracker();
        }
        return instance;
    }

    /**
     * Refresh the installed packages list.
     */
    public synchronized void refresh(Context context) {
        // ready stays false while the list is being rebuilt, so isReady reads false until the loop
        // completes.
        this.ready = false;
        this.installedPackages.clear();
        final List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo pi : packageInfos) {
            // System packages are skipped, so isInstalled returns false for them even though they
            // are present.
            if (null != pi && !isSystemPackage(pi)) {
                installedPackages.add(pi.packageName);
            }
        }
        this.ready = true;
    }

    /**
     * Returns a value indicating whether the installed packages list is updated and ready for usage.
     */
    public boolean isReady() {
        return this.ready;
    }

    private boolean isSystemPackage(final PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Check whether the package is installed.
     *
     * @return true if installed, otherwise false.
     */
    public boolean isInstalled(final String packageName) {
        // Only the query is trimmed; stored names are compared exactly, and a null name throws
        // NullPointerException.
        return installedPackages.contains(packageName.trim());
    }

    /**
     * Filters out not installed packages from the received list of packages.
     *
     * @return installed packages list.
     */
    public List<String> filterInstalled(final List<String> packages) {
        final List<String> installed = new ArrayList<String>();
        // Keeps the input's order and duplicates, and each entry is returned untrimmed; for
        // example, [" a", "b"] with only a installed returns [" a"].
        for (String p : packages) {
            if (isInstalled(p)) {
                installed.add(p);
            }
        }
        return installed;
    }

    /**
     * Add the new installed package to the existing list.
     */
    private synchronized void addPackage(final String packageName) {
        installedPackages.add(packageName);
    }

    /**
     * Remove the new uninstalled package from the  existing list.
     */
    private synchronized void removePackage(final String packageName) {
        installedPackages.remove(packageName);
    }

    public synchronized void registerReceiver(final Context context) {
        // The flag stops the same receiver from being registered twice.
        if (!receiverRegistered) {
            receiverRegistered = true;
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI, so without this scheme the filter would
            // match none of them.
            intentFilter.addDataScheme("package");
            context.registerReceiver(packageReceiver, intentFilter);
        }
    }

    public synchronized void unregisterReceiver(final Context context) {
        // Precondition: registerReceiver must have been called with this same context, or Android
        // throws IllegalArgumentException.
        context.unregisterReceiver(packageReceiver);
        receiverRegistered = false;
    }

    BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) return;
            if (null == intent.getAction()) return;
            // During an app update, Android sends REMOVED and then ADDED, so the name is removed
            // and then appended again.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                final String packageName = extractPackageName(intent);
                if (null != packageName) {
                    InstalledPackageTracker.this.addPackage(packageName);
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                final String packageName = extractPackageName(intent);
                if (null != packageName) {
                    InstalledPackageTracker.this.removePackage(packageName);
                }
            }
        }

        public String extractPackageName(final Intent intent) {
            // For a package: URI, the scheme-specific part is the bare package name.
            return intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
        }
    };
}
