/*
 * Checks whether write access to external storage is declared in the manifest and not yet granted,
 * and if so starts a permission-request activity. isDefinedPermissions reads the package's
 * requested permissions, and isDeniedWriteExternalStorage calls it first, so the runtime grant
 * check runs only for a permission the manifest lists.
 */
package com.obdevan.keyboard.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.obdevan.keyboard.activity.PermCheckActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionChecker {

    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns true only if every entry of permissions is in the manifest's requested list. A null
     * context, a manifest that requests nothing, or any exception during lookup (a null array
     * included) gives false. An empty array gives true when the manifest requests at least one
     * permission.
     */
    public static boolean isDefinedPermissions(Context context, String[] permissions) {
        if (context != null) {
            try {
                List<String> checkPermissions = new ArrayList<>(Arrays.asList(permissions));
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                if (info.requestedPermissions != null) {
                    List<String> definedPermissions = new ArrayList<>(Arrays.asList(info.requestedPermissions));
                    for (String permission : checkPermissions) {
                        if (!definedPermissions.contains(permission)) {
                            return false;
                        }
                    }
                    return true;
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        return false;
    }

    public static boolean isDeniedWriteExternalStorage(Context context) {
        // Returns true after starting PermCheckActivity's storage flow. Returns false when the
        // context is null, the permission is undeclared, or it is already granted.
        if (context != null && isDefinedPermissions(context, storagePermissions) && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermCheckActivity.startActivityForStorage(context);
            return true;
        }
        return false;
    }

}
