package com.zaldenia.playads.http;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;

import com.zaldenia.playads.contract.PlayAdsConstants;
import com.zaldenia.playads.util.IdUtil;
import com.zaldenia.playads.util.ScreenUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.droidparts.util.Strings;

public class Headers {

    /**
     * Returns a new map on each call, but device values are cached in statics after the first
     * lookup, so a later call with another Context gets the first values. appToken must be
     * non-null.
     */
    public static Map<String, String> getHeaders(Context ctx, int appId, String appSecret, UUID appToken) {
        Map<String, String> headers = new HashMap<String, String>();

        headers.put("X-HitFox-App-Id", String.valueOf(appId));
        headers.put("X-HitFox-Application-Secret", appSecret);
        headers.put("X-HitFox-Device-UUID", appToken.toString());
        headers.put("X-HitFox-Device-Os", "Android");
        headers.put("X-HitFox-Device-Os-Version", Build.VERSION.RELEASE);
        headers.put("X-HitFox-Device-Platform", android.os.Build.MODEL);
        headers.put("X-HitFox-Device-Resolution", getResolution(ctx));
        headers.put("X-HitFox-Device-Density", String.valueOf(ScreenUtil.getScreenDensityDpi(ctx)));

        headers.put("X-HitFox-Api-Client", PlayAdsConstants.PLAY_ADS + " Android SDK");
        headers.put("X-HitFox-Api-Client-Version", PlayAdsConstants.VERSION);
        headers.put("X-HitFox-Api-Version", "2.1");

        headers.put("X-HitFox-Locale", getLocale().toString());
        headers.put("X-HitFox-Timezone-Offset", getTimezone());
        headers.put("Accept-Language", getLanguage());
        headers.put("X-HitFox-Application-Version", getVersionName(ctx));
        headers.put("X-HitFox-Application-Id", getPackageName(ctx));
        headers.put("X-HitFox-Mac-Address", getMacAddress(ctx));
        headers.put("X-HitFox-Unique-Device-Id", getIMEI(ctx));
        headers.put("X-HitFox-Android-Advertising-Id", getAdvertisingId(ctx));

        // Read at call time. A client built before setOEMId keeps whatever headers it copied.
        if (Strings.isNotEmpty(oemId)) {
            headers.put("X-HitFox-Application-Oem", oemId);
        }

        return headers;
    }

    private static String getResolution(Context ctx) {
        Point p = ScreenUtil.getRealScreenSize(ctx);
        // Sent as "x,y", e.g. 1080,1920.
        return p.x + "," + p.y;
    }

    private static String packageName;
    private static String versionName;
    private static String imei;
    private static String macAddress;
    private static String advertisingId;
    private static String oemId;

    public static void setOEMId(String oemId) {
        Headers.oemId = oemId;
    }

    private static String timezone;

    private static String getTimezone() {
        if (timezone == null) {
            // must be en
            timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH);
        }
        return timezone;
    }

    private static String getLanguage() {
        return getLocale().getLanguage();
    }

    private static Locale locale;

    private static Locale getLocale() {
        // Cached once, so Locale and Accept-Language both keep the default locale from the first
        // call.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale;
    }

    private static String getPackageName(Context ctx) {
        // Null doubles as "not fetched", so a null from IdUtil is looked up again on every call;
        // the other cached getters behave the same way.
        if (packageName == null) {
            packageName = IdUtil.getPackageName(ctx);
        }
        return packageName;
    }

    private static String getVersionName(Context ctx) {
        if (versionName == null) {
            versionName = IdUtil.getVersionName(ctx);
        }
        return versionName;
    }

    private static String getIMEI(Context ctx) {
        if (imei == null) {
            imei = IdUtil.getIMEI(ctx);
        }
        return imei;
    }

    private static String getMacAddress(Context ctx) {
        if (macAddress == null) {
            macAddress = IdUtil.getMacAddress(ctx);
        }
        return macAddress;
    }

    private static String getAdvertisingId(Context ctx) {
        if (advertisingId == null) {
            advertisingId = IdUtil.getAdvertisingId(ctx);
        }
        return advertisingId;
    }

    private Headers() {
    }

}
