// Stand-in for the Kakao AdFit SDK's install id (com.kakao.adfit.common.util.SdkIdProvider), which no
// registry serves: a random id made on first use and kept in the app's preferences.
package com.kakao.adfit.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class SdkIdProvider {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public synchronized String getSdkId(Context context) {
            SharedPreferences prefs = context.getSharedPreferences("adfit_sdk", Context.MODE_PRIVATE);
            String id = prefs.getString("sdk_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("sdk_id", id).apply();
            }
            return id;
        }
    }
}
