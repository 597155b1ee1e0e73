package com.nordenor.android.sdk.inapp.landing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nordenor.android.sdk.AdClientSdkActivity;
import com.nordenor.android.sdk.util.AdLog;

/**
 * Opens an ad's landing page inside the app, without the "[inapp]" mark that asks for it.
 */
public class InAppLandingLauncher {
    public static boolean launch(Context context, String url, String htmlTarget) {
        try {
            Intent intent = new Intent(context, AdClientSdkActivity.class)
                    .putExtra(AdClientSdkActivity.EXTRA_URL, url.replace("[inapp]", ""))
                    .putExtra(AdClientSdkActivity.EXTRA_HTML_TARGET, htmlTarget);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            AdLog.error("AdClientSDK", "Cannot open the landing page " + url, e);
            return false;
        }
    }
}
