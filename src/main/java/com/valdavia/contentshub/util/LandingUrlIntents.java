/*
 * Builds and launches ACTION_VIEW intents for landing URLs. When the device's default web handler
 * is the system chooser or cannot be resolved, the intent is pinned to the first installed browser
 * from a fixed package list and tagged browsable with this app's package as the browser
 * application id; otherwise it goes out as is. Exceptions from building or starting the intent are
 * caught and printed rather than passed to callers.
 */
package com.valdavia.contentshub.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;

public class LandingUrlIntents {
    private static Intent buildLandingIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));
        // NEW_TASK lets the launch work from a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Browser pinning and extras are applied only when no single third-party app owns web
        // URLs.
        if (!hasThirdPartyWebHandler(context)) {
            return applyBrowserExtras(context, intent, url);
        }
        return intent;
    }

    private static void startLandingUrl(Context context, String url) {
        try {
            context.startActivity(buildLandingIntent(context, url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first activity in packageName answering ACTION_MAIN, or an empty string when
     * none resolves, e.g. the package is not installed; setBrowserComponent treats empty as
     * absent.
     */
    private static String getLauncherActivityName(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(packageName);
        Iterator it = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA).iterator();
        if (it.hasNext()) {
            return ((ResolveInfo) it.next()).activityInfo.name;
        }
        return "";
    }

    /**
     * Returns the intent without starting it, after the same handler check that goLandingURL uses.
     */
    public static Intent getLandingURLIntent(Context context, String url){
        return buildLandingIntent(context, url);
    }

    public static void goLandingURL(Context context, Uri uri) {
        try {
            startLandingUrl(context, uri.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the default-handler check and always applies browser extras.
     */
    public static void goLandingURLForSBA(Context context, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(applyBrowserExtras(context, intent, uri.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Intent setBrowserComponent(Context context, Intent intent, String url) {
        PackageManager pm = context.getPackageManager();
        // Packages are tried in this order and the first with a resolvable activity wins, so list
        // order sets the preference.
        String[] bm = new String[]{"com.android.browser", "com.sec.android.app.sbrowser", "com.android.chrome"};
        // URLs not starting with http (https included by the prefix) keep whatever handler the
        // system chooses.
        if (pm != null && url.startsWith("http")) {
            for (String packageName : bm) {
                String activityName = getLauncherActivityName(context, packageName);
                if (!TextUtils.isEmpty(activityName)) {
                    intent.setClassName(packageName, activityName);
                    break;
                }
            }
        }
        return intent;
    }

    public static void goLandingURL(Context context, String url) {
        try {
            startLandingUrl(context, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the browsable category and the browser application id extra, set to this app's package
     * name; if pinning throws, the catch adds the same two to the intent so the launch still
     * proceeds.
     */
    private static Intent applyBrowserExtras(Context context, Intent intent, String url) {
        try {
            Intent pinned = setBrowserComponent(context, intent, url);
            pinned.addCategory(Intent.CATEGORY_BROWSABLE);
            pinned.putExtra("com.android.browser.application_id", context.getApplicationContext().getPackageName());
            return pinned;
        } catch (Throwable t) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.putExtra("com.android.browser.application_id", context.getApplicationContext().getPackageName());
            return intent;
        }
    }

    private static boolean hasThirdPartyWebHandler(Context context) {
        try {
            // When several apps qualify, the chooser belongs to
            // package "android", which counts as no third-party handler; any failure also returns
            // false.
            return !"android".equalsIgnoreCase(context.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://")), PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
