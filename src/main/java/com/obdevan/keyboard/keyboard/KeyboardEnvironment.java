/*
 * Holds global switches for logging, ads and test mode, and works out which runtime permissions
 * the keyboard needs. getNeedPermission picks a list by package type and keeps only the
 * permissions the app's own manifest requests, using isDefinedPermission. isGrantNeedPermissions
 * then checks each kept permission against its granted state.
 */
package com.obdevan.keyboard.keyboard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.obdevan.keyboard.util.LogUtil;

import java.util.ArrayList;

public class KeyboardEnvironment {
    public static final String SDK_VERSION = "6.0.7";

    public static boolean ENABLE_LOG = false;

    /**
     * A mutable static flag; KeyInputHandler reads it on each key press to decide whether to show
     * an ad.
     */
    public static boolean USE_AD = true;

    public static boolean KEYBOARD_TEST_MODE = false;


    public static String HELP_CENTER_EMAIL = "help@keyboard-support.example";

    public static int getDefaultKeyOpacity(Context context) {
        // One package type gets key opacity 40; every other gets 20.
        if (KeyboardPackage.getInstance(context).isBeenTogetherKeyboard())
            return 40;
        return 20;
    }

    private static final String[] REQUIRED_PERMISSIONS = new String[] {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO};

    private static final String[] STORAGE_PERMISSIONS = new String[] {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static String[] getNeedPermission(Context context) {
        try {

            String list[] = null;

            // One package type needs storage only; the others need storage and audio recording.
            if (KeyboardPackage.getInstance(context).isPolarisKeyboard()) {
                list = STORAGE_PERMISSIONS;
            } else {
                list = REQUIRED_PERMISSIONS;
            }

            ArrayList<String> permlist = new ArrayList<String>();
            if (list != null && list.length > 0) {

                for (String permName : list) {
                    if (isDefinedPermission(context, permName))
                        permlist.add(permName);
                }
            }

            // An array of exactly the filtered size, so toArray fills it and returns it without
            // allocating another.
            list = new String[permlist.size()];
            return permlist.toArray(list);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        // null is returned only when an exception is caught above.
        return null;
    }

    /**
     * Compares case-insensitively against the permissions requested in this package's manifest.
     * Returns false for a null context, an empty name, a package with no requested permissions, or
     * any exception.
     */
    public static boolean isDefinedPermission(Context context, String permissionName) {
        try {
            if (context != null && TextUtils.isEmpty(permissionName) == false) {
                PackageManager pm = context.getPackageManager();

                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                if (pi.requestedPermissions != null) {
                    for (String perm : pi.requestedPermissions) {
                        if (permissionName.equalsIgnoreCase(perm))
                            return true;
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    /**
     * Returns true only if every needed permission is granted; an empty list also gives true.
     */
    public static boolean isGrantNeedPermissions(Context context) {
        String[] needPermissions = getNeedPermission(context);
        boolean granted = true;
        for (String permission : needPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            } else {
                granted = false;
                break;
            }
        }
        return granted;
    }
}
