package com.obdevan.keyboard.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.keyboard.config.font.KBDFontManager;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for locale, lists, streams, toasts and views used all over the keyboard.
 */
public class LocaleUtil {

    private static Toast lastToast;
    private static Handler mainHandler;
    private static boolean dataDirectorySuffixSet;

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isKoreanLocale() {
        return "ko".equalsIgnoreCase(getLanguageCode());
    }

    public static int countOf(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static boolean isEmpty(List<String> list) {
        return countOf(list) == 0;
    }

    public static boolean isOneOf(String value, ArrayList<String> list) {
        return value != null && list != null && list.contains(value);
    }

    /**
     * Adds the items of src that compare unequal to every item already in dst.
     */
    public static <T> void addAllDistinct(ArrayList<T> dst, List<T> src, Comparator<T> comparator) {
        if (dst == null || src == null) return;
        for (T item : src) {
            boolean found = false;
            for (T have : dst) {
                if (comparator.compare(have, item) == 0) {
                    found = true;
                    break;
                }
            }
            if (!found) dst.add(item);
        }
    }

    /**
     * Removes every item comparing equal to target; true when anything was removed.
     */
    public static <T> boolean remove(ArrayList<T> list, T target, Comparator<T> comparator) {
        if (list == null || target == null) return false;
        boolean removed = false;
        for (Iterator<T> it = list.iterator(); it.hasNext(); ) {
            if (comparator.compare(it.next(), target) == 0) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    public static void closeInputStream(InputStream stream) {
        closeStream(stream);
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    public static Handler getSafeHandler() {
        synchronized (LocaleUtil.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return "";
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (packageName == null) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the url in whatever app handles it.
     */
    public static void openCustomURL(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * The full version is sold through the app's store listing; from tells which screen asked.
     */
    public static void goPurchase(Context context, int from) {
        LogUtil.e("LocaleUtil", "goPurchase from " + from);
        openCustomURL(context, "market://details?id=" + context.getPackageName());
    }

    /**
     * A process other than the app's main one (for example the keyboard's) gets its own WebView
     * data directory, once per process; WebView refuses it after it has been used.
     */
    public static void setDataDirectorySuffix(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || dataDirectorySuffixSet) return;
        dataDirectorySuffixSet = true;
        try {
            String process = Application.getProcessName();
            if (process != null && !process.equals(context.getPackageName())) {
                WebView.setDataDirectorySuffix(process.substring(process.lastIndexOf(':') + 1));
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Gravity.NO_GRAVITY);
    }

    public static void showCenterToast(Context context, String msg) {
        showToast(context, msg, Gravity.CENTER);
    }

    private static void showToast(Context context, String msg, int gravity) {
        hideToast();
        lastToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        if (gravity != Gravity.NO_GRAVITY) {
            lastToast.setGravity(gravity, 0, 0);
        }
        lastToast.show();
    }

    public static void hideToast() {
        if (lastToast != null) {
            lastToast.cancel();
            lastToast = null;
        }
    }

    public static void setMaxLengthOfView(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public static void scrollToTop(Context context, RecyclerView view) {
        if (view != null) {
            view.scrollToPosition(0);
        }
    }

    /**
     * Every TextView in the view (or the view itself) gets the keyboard's current font.
     */
    public static void setKeyboardFont(Context context, View view) {
        Typeface typeface = KBDFontManager.getInstance(context).getCurrentTypface();
        if (typeface != null) {
            applyToTextViews(view, typeface, 0, false);
        }
    }

    public static void setTextColorForAll(View view, int color) {
        applyToTextViews(view, null, color, true);
    }

    private static void applyToTextViews(View view, Typeface typeface, int color, boolean setColor) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (setColor) tv.setTextColor(color);
            else tv.setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyToTextViews(group.getChildAt(i), typeface, color, setColor);
            }
        }
    }
}
