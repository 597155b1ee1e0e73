/*
 * Turns banner link URLs into in-app theme actions: custom-scheme links become broadcasts that
 * carry query parameters as extras, and http links open in a browser. parsingUrl decodes the link,
 * checks the host against the banner type and the path against single-segment patterns through
 * isValidationSegments, then sends the resulting Intent. Screens that act on these links register
 * a receiver for the same action strings through registerReceiver and call unregisterReceiver when
 * done. createInstance shares one handler bound to the application context.
 */
package com.obdevan.keyboard.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.obdevan.keyboard.keyboard.data.FineAppThemePhotoInfoResult;

import java.util.List;

public class ThemeDeepLinkHandler
{
    public static final String TAG = "d";
    public static final String DESIGNKBD_SCHEME = "designkbd";
    public static final String HOST_DESIGN = "designTheme";
    public static final String HOST_COLOR = "colorTheme";
    public static final String HOST_PHOTO = "photoTheme";
    public static final String KEYWORD = "keyword";
    public static final String TYPE = "type";
    public static final String ID = "id";
    public static final String CATEGORY_ID = "categoryid";
    public static final String THEME_ID = "themeid";
    public static final String IMAGE_URL = "imageurl";
    public static final String TYPE_ALL = "all";
    public static final String TYPE_GIF = "gif";
    public static final String TYPE_PHOTO = "still";
    public static final String ACTION_PHOTO_THEME_SEARCH = "com.obdevan.keyboard.ACTION_PHOTO_THEME_SEARCH";
    public static final String ACTION_PHOTO_THEME_EDIT = "com.obdevan.keyboard.ACTION_PHOTO_THEME_EDIT";
    public static final String ACTION_PHOTO_THEME_MOVE_RECOMMEND = "com.obdevan.keyboard.ACTION_PHOTO_THEME_MOVE_RECOMMEND";
    public static final String ACTION_DESIGN_THEME_SELECT_CATEGORY = "com.obdevan.keyboard.ACTION_DESIGN_THEME_SELECT_CATEGORY";
    public static final String ACTION_DESIGN_THEME_SELECT_THEME = "com.obdevan.keyboard.ACTION_DESIGN_THEME_SELECT_THEME";
    public static final String ACTION_COLOR_THEME_SELECT_THEME = "com.obdevan.keyboard.ACTION_COLOR_THEME_SELECT_THEME";

    /**
     * Expected path for each action. Every pattern has exactly one segment and is compared
     * case-insensitively by isValidationSegments.
     */
    public static final String[] PHOTO_SEARCH_SEGMENTS = new String[]{"search"};
    public static final String[] PHOTO_RECOMMEND_SEGMENTS = new String[]{"recommend"};
    public static final String[] PHOTO_EDIT_SEGMENTS = new String[]{"edit"};
    public static final String[] DESIGN_CATEGORY_SEGMENTS = new String[]{"category"};
    public static final String[] DESIGN_THEME_SEGMENTS = new String[]{"theme"};
    public static final String[] COLOR_THEME_SEGMENTS = new String[]{"theme"};

    private Context context;
    private BroadcastReceiver receiver = null;

    private static ThemeDeepLinkHandler instance = null;
    private static Object lock = new Object();

    public ThemeDeepLinkHandler(Context context)
    {
        this.context = context;
    }

    private void openUrlInBrowser(String url) {
        try {
            // An empty URL or a missing context is silently ignored. Failures such as no installed
            // app being able to view the URI are logged instead of thrown.
            if (!TextUtils.isEmpty(url) && context != null) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is needed because the context may be the application context, which
                // cannot start an activity inside an existing task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ThemeDeepLinkHandler createInstance(Context context)
    {
        // The lock ensures that concurrent first calls create only one instance. The application
        // context is kept so the shared handler does not hold on to an Activity.
        synchronized (lock) {
            if (instance == null) {
                instance = new ThemeDeepLinkHandler(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * Returns true only if every path segment equals the pattern entry at the same position,
     * ignoring case. A null or empty segment list gives false. A path with more segments than the
     * pattern, such as search/more, indexes past the array, and the caught exception yields false.
     */
    public boolean isValidationSegments(List<String> segments, String[] compareWith)
    {
        try {
            if (segments != null && segments.size() > 0) {
                for (int i = 0; i < segments.size(); i++) {
                    if (!segments.get(i).equalsIgnoreCase(compareWith[i])) {
                        return false;
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean parsingUrl(FineAppThemePhotoInfoResult.Banner banner, int bannerType, List<FineAppThemePhotoInfoResult.Banner> banners) {
        try {
            String url = banner.getLinkUrl();
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            List<String> segments = uri.getPathSegments();
            LogUtil.d(TAG, "url : " + url);
            if (!TextUtils.isEmpty(scheme)) {
                if (scheme.equalsIgnoreCase(DESIGNKBD_SCHEME)) {
                    if (!TextUtils.isEmpty(host)) {
                        Intent deeplinkIntent = null;
                        // Banner type 0 accepts only photo-host links and type 1 only design-host
                        // links. Any other pairing of host and type returns false.
                        if (bannerType == 0 && host.equalsIgnoreCase(HOST_PHOTO)) { // 포토
                            if (isValidationSegments(segments, PHOTO_SEARCH_SEGMENTS)) {
                                deeplinkIntent = new Intent(ACTION_PHOTO_THEME_SEARCH);
                                deeplinkIntent.putExtra(KEYWORD, uri.getQueryParameter(KEYWORD));
                                deeplinkIntent.putExtra(TYPE, uri.getQueryParameter(TYPE));
                            } else if (isValidationSegments(segments, PHOTO_EDIT_SEGMENTS)) {
                                deeplinkIntent = new Intent(ACTION_PHOTO_THEME_EDIT);
                                deeplinkIntent.putExtra(IMAGE_URL, uri.getQueryParameter(IMAGE_URL));
                            } else if (isValidationSegments(segments, PHOTO_RECOMMEND_SEGMENTS)) {
                                deeplinkIntent = new Intent(ACTION_PHOTO_THEME_MOVE_RECOMMEND);
                                deeplinkIntent.putExtra(TYPE, uri.getQueryParameter(TYPE));
                            }
                        } else if (bannerType == 1 && host.equalsIgnoreCase(HOST_DESIGN)) { // 그래픽
                            if (isValidationSegments(segments, DESIGN_CATEGORY_SEGMENTS)) {
                                deeplinkIntent = new Intent(ACTION_DESIGN_THEME_SELECT_CATEGORY);
                                String idStr = uri.getQueryParameter(ID);
                                // A non-numeric id is dropped, so the receiver gets no extra for
                                // it. A digit string too large for an int makes parseInt throw,
                                // and the outer catch ends parsing without a broadcast.
                                if (idStr != null && TextUtils.isDigitsOnly(idStr)) {
                                    deeplinkIntent.putExtra(ID, Integer.parseInt(idStr));
                                }
                            } else if (isValidationSegments(segments, DESIGN_THEME_SEGMENTS)) {
                                deeplinkIntent = new Intent(ACTION_DESIGN_THEME_SELECT_THEME);
                                String idStr = uri.getQueryParameter(CATEGORY_ID);
                                if (idStr != null && TextUtils.isDigitsOnly(idStr)) {
                                    deeplinkIntent.putExtra(CATEGORY_ID, Integer.parseInt(idStr));
                                }
                                idStr = uri.getQueryParameter(THEME_ID);
                                if (idStr != null && TextUtils.isDigitsOnly(idStr)) {
                                    deeplinkIntent.putExtra(THEME_ID, Integer.parseInt(idStr));
                                }
                            }
                        } else {
                            return false;
                        }

                        // When banners is non-null the call only classifies the link: the return
                        // value is reported, but nothing is sent.
                        if (deeplinkIntent != null && banners == null) {
                            context.sendBroadcast(deeplinkIntent);
                        }
                    }
                } else if (scheme.contains("http") && banners == null) {
                    openUrlInBrowser(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True is returned for every outcome except a designkbd host that does not fit the banner
        // type. That includes unknown schemes, missing hosts and caught exceptions.
        return true;
    }

    public void registerReceiver(BroadcastReceiver receiver) {
        // Only the most recent receiver is kept for unregisterReceiver.
        this.receiver = receiver;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PHOTO_THEME_EDIT);
        intentFilter.addAction(ACTION_PHOTO_THEME_SEARCH);
        intentFilter.addAction(ACTION_PHOTO_THEME_MOVE_RECOMMEND);
        intentFilter.addAction(ACTION_DESIGN_THEME_SELECT_CATEGORY);
        intentFilter.addAction(ACTION_DESIGN_THEME_SELECT_THEME);
        intentFilter.addAction(ACTION_COLOR_THEME_SELECT_THEME);
        // On API 33 and later the receiver is registered as not exported, so it receives this
        // app's broadcasts but not those sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public void unregisterReceiver() {
        try {
            // Clearing the field makes repeated calls do nothing. An unregister error, such as for
            // a receiver that was never registered, is logged.
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
