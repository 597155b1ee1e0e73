/*
 * Appends the advertising ID as google_ad_id and reports success; any Throwable from the lookup or
 * the append is logged as a warning and returns false.
 */
package com.nordenor.android.sdk.managers;

import android.content.Context;

import com.nordenor.android.sdk.util.AdLog;
import com.nordenor.android.sdk.util.Util;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class GoogleAdIdAppender {

    private static String tag = GoogleAdIdAppender.class.getSimpleName();

    public static boolean appendGoogleAdId(Context context, StringBuilder url) {
        boolean appended = false;
        try {
            // This is a blocking call that throws on the main thread; the catch turns that case
            // into false.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            Util.appendUrlParam(url, "google_ad_id", adInfo.getId());
            appended = true;
        }
        catch (Throwable e) {
            AdLog.warn(tag, e.getMessage(), null);
        }
        return appended;
    }
}
