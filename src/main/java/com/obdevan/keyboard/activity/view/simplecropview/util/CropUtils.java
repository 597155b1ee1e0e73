package com.obdevan.keyboard.activity.view.simplecropview.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obdevan.keyboard.keyboard.view.ToastHelper;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ViewOffsetHelper;

import java.io.InputStream;

/** Helpers of the theme crop and theme list screens. */
public class CropUtils {
    public static final int SIGNATURE_UNKNOWN = 0;
    public static final int SIGNATURE_PNG = 1;
    public static final int SIGNATURE_JPEG = 2;
    public static final int SIGNATURE_GIF = 3;

    /** Less free space than this on external storage is too little to save a theme image. */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    /** Reads the first bytes of the stream (and closes it) to tell PNG, JPEG and GIF apart. */
    public static int getSignatureIdFromHeader(InputStream in) {
        byte[] header = new byte[8];
        try {
            int n = in.read(header);
            if (n >= 8 && (header[0] & 0xFF) == 0x89 && header[1] == 'P' && header[2] == 'N' && header[3] == 'G') return SIGNATURE_PNG;
            if (n >= 3 && (header[0] & 0xFF) == 0xFF && (header[1] & 0xFF) == 0xD8 && (header[2] & 0xFF) == 0xFF) return SIGNATURE_JPEG;
            if (n >= 6 && header[0] == 'G' && header[1] == 'I' && header[2] == 'F' && header[3] == '8') return SIGNATURE_GIF;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LocaleUtil.closeStream(in);
        }
        return SIGNATURE_UNKNOWN;
    }

    public static ViewOffsetHelper getViewOffsetHelper(View view) {
        return new ViewOffsetHelper(view);
    }

    /** Tells the user (a toast) when external storage is missing or nearly full. */
    public static boolean isAvailableExternalMemory(Activity activity) {
        boolean ok = false;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                ok = stat.getAvailableBytes() >= MIN_FREE_BYTES;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!ok) {
            ToastHelper.makeText(activity, ResourceLoader.createInstance(activity).getString("libkbd_not_enough_memory"), Toast.LENGTH_SHORT);
        }
        return ok;
    }

    public static void setSdkBackgroundColor(Context context, ViewGroup view) {
        com.obdevan.keyboard.activity.view.simplecropview.image.CropUtils.setSdkBackgroundColor(context, view);
    }
}
