/*
 * Locates and creates the app's external "images" folder, and adds small helpers for reading EXIF
 * data and setting a view background. createCacheFolder uses getExternalCacheFolder to skip its
 * work when the folder already exists. Above API 22 it asks the platform for the app-specific
 * folder. Whenever external storage is mounted, it also builds Android/data/<package>/images under
 * the storage root, one level at a time. getInstance creates one shared instance on first call.
 */
package net.tellezo.beentogether;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class StorageHelper {
    static StorageHelper instance = null;

    /**
     * Returns the ExifInterface typed as Object, so callers must cast it, or null when the file
     * cannot be read.
     */
    public static Object getExif(String path) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return exif;
    }

    public static StorageHelper getInstance() {
        if (instance == null) {
            instance = new StorageHelper();
        }
        return instance;
    }

    @SuppressLint("NewApi")
    public static void setBackground(View aView, Drawable backgroundDrawable) {
        if (aView == null) {
            return;
        }
        try {
            // The reflective lookup throws where View lacks setBackground(Drawable), which routes
            // the call to the older setBackgroundDrawable.
            android.view.View.class.getMethod("setBackground", new Class[]{Drawable.class});
            aView.setBackground(backgroundDrawable);
        } catch (Exception e) {
            aView.setBackgroundDrawable(backgroundDrawable);
        }
    }

    public void createCacheFolder(Context context) {
        // Returns as soon as the folder at the computed path already exists.
        if (getExternalCacheFolder(context) != null && getExternalCacheFolder(context).exists()) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // creates the app's external "images" folder as a side effect
            context.getExternalFilesDir("images");
        }
        if (isAvailableExternalMemory()) {
            // Each level is created separately because mkdir makes only the last path component
            // and needs its parent to exist.
            File dirCache = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android");
            if (!dirCache.exists()) {
                dirCache.mkdir();
            }
            File dirData = new File(dirCache.getAbsolutePath() + "/data");
            if (!dirData.exists()) {
                dirData.mkdir();
            }
            File dirApp = new File(dirData.getAbsolutePath() + "/" + context.getPackageName());
            if (!dirApp.exists()) {
                dirApp.mkdir();
            }
            File dirImages = new File(dirApp.getAbsoluteFile() + "/images");
            if (!dirImages.exists()) {
                dirImages.mkdir();
            }
        }
    }

    public boolean isAvailableExternalMemory() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Above API 22 this returns the platform "images" dir. If that is null, it falls back to the
     * same path built by hand when storage is mounted, else to the internal cache dir. Older
     * versions get the hand-built path only when storage is mounted, else null. The returned
     * folder may not exist yet.
     */
    public File getExternalCacheFolder(Context context) {
        if (context == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            File dirCache = context.getExternalFilesDir("images");
            if (dirCache == null) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/images");
                }
                return context.getCacheDir();
            }
            return dirCache;
        } else if (isAvailableExternalMemory() && Environment.getExternalStorageDirectory() != null) {
            return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/images");
        }
        return null;
    }
}
