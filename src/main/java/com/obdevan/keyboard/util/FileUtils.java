package com.obdevan.keyboard.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Files the keyboard leaves behind.
 */
public class FileUtils {

    /**
     * Deletes the images that were sent into editors; ImageSender keeps them in the cache folder
     * "send_image".
     */
    public static void removeAllSharedImage(Context context) {
        File[] files = new File(context.getCacheDir(), "send_image").listFiles();
        if (files == null) return;
        for (File file : files) {
            LocaleUtil.deleteFile(file);
        }
    }

    /**
     * The file path of a file:// uri, or of a content:// image from its MediaStore data column;
     * null when there is none.
     */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return null;
    }
}
