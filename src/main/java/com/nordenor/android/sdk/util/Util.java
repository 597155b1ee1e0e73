package com.nordenor.android.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nordenor.android.sdk.view.AbstractAdClientView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

    /**
     * Appends name=value (value URL-encoded) after '?' or '&'; a null value is left out.
     */
    public static void appendUrlParam(StringBuilder url, String name, String value) {
        if (value != null) {
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(name).append('=').append(Uri.encode(value));
        }
    }

    public static <T> T checkNotNull(T value, String messageFormat, Object... args) {
        if (value == null) {
            throw new NullPointerException(String.format(messageFormat, args));
        }
        return value;
    }

    public static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    /**
     * Runs the script in the ad view, on the UI thread.
     */
    public static void evalJsCode(final String js, final AbstractAdClientView view) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.evaluateJavascript(js, null);
        } else {
            view.postRunnable(new Runnable() {
                @Override
                public void run() {
                    view.evaluateJavascript(js, null);
                }
            });
        }
    }

    /**
     * The base that an ad's relative links resolve against: the host of url (https when secure), or
     * none (null) without a url.
     */
    public static String getBaseUrl(String url, boolean secure) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? null : (secure ? "https://" : "http://") + host + "/";
    }

    public static String getMd5Hex(String value) {
        return hex("MD5", value);
    }

    public static String getSha1Hex(String value) {
        return hex("SHA-1", value);
    }

    private static String hex(String algorithm, String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String inputStreamToString(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = input.read(buffer)) > 0; ) {
            output.write(buffer, 0, n);
        }
        return output.toString("UTF-8");
    }

    /**
     * Opens the URL in an app that can browse it; false when there is none.
     */
    public static boolean openBrowsableIfPossible(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!isActivityAvailableForIntent(context, intent)) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    public static boolean isActivityAvailableForIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
