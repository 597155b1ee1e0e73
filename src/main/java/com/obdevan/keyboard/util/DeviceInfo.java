/*
 * Collects device, telephony, locale and display details once into a single process-wide instance
 * whose public fields callers read directly. getInstance builds it on first use from the given
 * Context. The constructor fills every field from Build, TelephonyManager, resources and the
 * default display, and toString prints them as a framed report with one field per line.
 * hasSoftNavigationBar is a separate static check that needs no instance.
 */
package com.obdevan.keyboard.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.WindowManager;

public class DeviceInfo
{
    public String countryISO = "";
    public String device_brand = "";
    public String device = "";
    public String device_model = "";
    public String os_version = "";
    public int sdk_version = 0;
    public String operatorName = "";
    public String locale = "";
    public float screen_density = 0.0f;
    public int screen_density_dpi = 0;
    public float screen_scaled = 0.0f;
    public float xdpi = 0;
    public float ydpi = 0;

    /**
     * The two sides are stored regardless of orientation: mScreenWidth holds the larger pixel
     * dimension and mScreenHeight the smaller, whatever the rotation was when the instance was
     * built.
     */
    public int mScreenWidth = 0;
    public int mScreenHeight = 0;

    private static DeviceInfo instance = null;

    private DeviceInfo(Context context)
    {

        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // Country and operator name come from the current network registration, so they can be
        // empty when the device is not registered on a network.
        countryISO = tm.getNetworkCountryIso();
        device_brand = Build.BRAND;
        device_model = Build.MODEL;
        device = Build.DEVICE;
        os_version = Build.VERSION.RELEASE;
        // Holds a human-readable name of the configuration locale, written in the default locale's
        // language, rather than a language tag.
        locale = context.getResources().getConfiguration().locale.getDisplayName();
        sdk_version = Build.VERSION.SDK_INT;

        operatorName = tm.getNetworkOperatorName();

        screen_density = context.getResources().getDisplayMetrics().density;
        screen_density_dpi = context.getResources().getDisplayMetrics().densityDpi;
        screen_scaled = context.getResources().getDisplayMetrics().scaledDensity;
        xdpi = context.getResources().getDisplayMetrics().xdpi;
        ydpi = context.getResources().getDisplayMetrics().ydpi;

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // The pixel size comes from the default display rather than resource metrics. All values
        // are fixed at construction and are not refreshed on rotation or resize.
        wm.getDefaultDisplay().getMetrics(dm);

        int w = dm.widthPixels;
        int h = dm.heightPixels;

        // Swaps the sides so width is the larger one: a portrait reading of 1080 x 2340 stores
        // width 2340 and height 1080.
        if(w > h) {
            mScreenWidth = w;
            mScreenHeight = h;
        }
        else {
            mScreenWidth = h;
            mScreenHeight = w;
        }
    }

    public static DeviceInfo getInstance(Context context)
    {
        // Only the first call's context is used. Later calls return the cached instance and ignore
        // their argument.
        if(instance == null)
            instance = new DeviceInfo(context);

        return instance;
    }

    public static boolean hasSoftNavigationBar(Context activity) {
        // Looks up the framework boolean resource by name. getIdentifier returns 0 when the
        // resource does not exist, which sends control to the hardware key check.
        int id = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return activity.getResources().getBoolean(id);
        } else {    // Check for keys
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

            // A device reporting both hardware Back and Home keys is taken to have no on-screen
            // bar. If either key is missing, an on-screen bar is assumed.
            if ( hasBackKey && hasHomeKey )
                return false;
            else
                return true;
        }
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("-----------------------------------\n");
        sb.append("Device Info\n");
        sb.append("-----------------------------------\n");
        sb.append("Country : " + countryISO + "\n");
        sb.append("Brand : " + device_brand + "\n");
        sb.append("Model : " + device_model + "\n");
        sb.append("Device : " + device + "\n");
        sb.append("Locale : " + locale + "\n");
        sb.append("Android : " + os_version + "\n");
        sb.append("SDK : " + sdk_version + "\n");

        sb.append("screen_density : " + screen_density + "\n");
        sb.append("screen_density_dpi : " + screen_density_dpi + "\n");
        sb.append("screen_scaled" + screen_scaled + "\n");
        sb.append("xdpi : " + xdpi + "\n");
        sb.append("ydpi : " + ydpi + "\n");
        sb.append("mScreenWidth : " + mScreenWidth + "\n");
        sb.append("mScreenHeight : " + mScreenHeight + "\n");

        sb.append("-----------------------------------");

        return sb.toString();
    }
}
