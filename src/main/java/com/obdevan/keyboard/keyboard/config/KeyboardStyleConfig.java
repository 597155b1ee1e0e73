/*
 * Holds keyboard look settings loaded once through a shared instance, along with static helpers
 * for image files in external storage. The constructor reads the key-character shadows and bubble
 * text color from resources, counts the bundled default backgrounds, and then sizes the bubble
 * fonts from the screen metrics. The static methods build timestamped file Uris under one cached
 * storage directory and delete older files that match a prefix and extension.
 */
package com.obdevan.keyboard.keyboard.config;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ScreenMetrics;
import com.obdevan.keyboard.util.ViewUtils;

import java.io.File;

public class KeyboardStyleConfig {

    /**
     * Default background drawables are named with this prefix plus a 1-based index, e.g.
     * libkbd_default_bg_kbd_1.
     */
    public static final String KBD_DEF_BG_NAME_PREFIX = "libkbd_default_bg_kbd_";

    /**
     * Each shadow is read from resources whose names start with the given base name; see
     * ShadowStyle.
     */
    public final ShadowStyle mShadowForChar;
    public final ShadowStyle mShadowForBubbleChar;
    public final ShadowStyle mShadowForLongpressChar;
    public int BUBBLE_TEXT_COLOR;
    public float BUBBLE_FONT_SIZE;
    public float BUBBLE_FONT_SIZE_2;
    /**
     * Number of consecutively numbered default background drawables found at construction, from 0
     * to 100.
     */
    public int KBD_DEF_BG_COUNT;
    /**
     * True when the device manufacturer, uppercased, starts with "LG"; stays false if reading it
     * throws.
     */
    public boolean isLGPhone = false;

    public static boolean SHOW_AD_TRYED = false;
    private ResourceLoader resources;
    private static KeyboardStyleConfig sInstance;
    private Context appContext;

    /**
     * Protected; createInstance calls it with the application context and keeps the result as the
     * shared instance.
     */
    protected KeyboardStyleConfig(Context appContext) {
        try {
            isLGPhone = Build.MANUFACTURER.toUpperCase().startsWith("LG");
        } catch (Exception e) {
            e.printStackTrace();
        }

        resources = ResourceLoader.createInstance(appContext);
        // Kept as the application context so isObdeVanApp can read the package name later.
        this.appContext = appContext.getApplicationContext();
        ResourceLoader r = ResourceLoader.createInstance(appContext);
        mShadowForChar = new ShadowStyle(r, "libkbd_key_style_char_shdow");
        mShadowForBubbleChar = new ShadowStyle(r, "libkbd_key_style_bubble_char_shdow");
        mShadowForLongpressChar = new ShadowStyle(r, "libkbd_key_style_longpress_char_shdow");
        BUBBLE_TEXT_COLOR = resources.getColor("libkbd_color_bubble_text");

        // Counts up from index 1 and stops at the first missing drawable, where an id below 1
        // means absent; e.g. if _1 to _5 exist but _6 does not, the count is 5.
        KBD_DEF_BG_COUNT = 0;
        for(int i = 0; i < 100; i++){
            if(r.drawable.get(KBD_DEF_BG_NAME_PREFIX + (i+1)) < 1){
                break;
            }
            KBD_DEF_BG_COUNT++;
        }

        // Runs last, after the resource fields are set.
        initBubbleFontSizes(appContext);
    }

    /**
     * 기본 버블 크기에 맞는 버블 폰트 크기를 계산한다.
     */
    private void initBubbleFontSizes(Context context) {
        // Fits a sample string into 60% of the default bubble's width and height; e.g. a 100x80
        // bubble gives a 60x48 box for the first size and a 72x48 box for the second, which is 1.2
        // times wider for its two-character sample.
        ScreenMetrics metrics = ScreenMetrics.getInstance(context);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Point bubbleSize = metrics.mDefBubbleSize;
        final float WIDTH_RATIO = 0.6f, HEIGHT_RATIO = 0.6f;
        BUBBLE_FONT_SIZE = ViewUtils.calcFitFontSizeForRect(paint, "를", bubbleSize.x * WIDTH_RATIO, bubbleSize.y * HEIGHT_RATIO);
        BUBBLE_FONT_SIZE_2 = ViewUtils.calcFitFontSizeForRect(paint, "기호", bubbleSize.x * WIDTH_RATIO * 1.2f, bubbleSize.y * HEIGHT_RATIO);
    }

    public static KeyboardStyleConfig createInstance(Context context) {
        // Only the first call builds the instance; later calls return it unchanged and ignore
        // their context.
        if (sInstance == null) {
            sInstance = new KeyboardStyleConfig(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Compares the running package name with the keyboard app's own package.
     */
    public boolean isObdeVanApp() {
        return appContext.getPackageName().equals("com.obdevan.keyboard");
    }

    /**
     * Cached after the first call, so the directory is built and created only once per process.
     */
    private static String sStoragePath;

    private static String getStoragePath() {
        if (sStoragePath == null) {
            // The path is the external storage root plus data/obdevan/.nomedia, and mkdirs creates
            // that last part as a directory; a failure while creating it is ignored and the path
            // is still returned.
            sStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            sStoragePath += File.separator+"data" + File.separator + "obdevan";
            sStoragePath += File.separator;
            sStoragePath += ".nomedia";
            try {
                File f = new File(sStoragePath);
                if (!f.exists()) {
                    f.mkdirs();
                }
            } catch (Exception e) { }
        }
        return sStoragePath;
    }

    /**
     * Deletes earlier cap_*.jpg files before naming a new one.
     */
    public static Uri createCaptureImageSavePathUri() {
        deleteCapturedImage();
        return createSavePathUri("cap_", ".jpg");
    }

    public static Uri createKbdBgGifSavePathUri() {
        return createSavePathUri("libkbd_kbd_bg_img_", ".gif");
    }

    public static Uri createKbdBgImageSavePathUri() {
        return createSavePathUri("libkbd_kbd_bg_img_", ".png");
    }
    /**
     * Names the file prefix + current milliseconds + extension, e.g. cap_<millis>.jpg, inside the
     * storage directory; it only builds the Uri and does not create the file.
     */
    private static Uri createSavePathUri(String prefix, String extension) {
        String name = prefix + System.currentTimeMillis() + extension;
        String path = getStoragePath();
        return Uri.fromFile(new File(new File(path), name));
    }

    public static void deleteCapturedImage() {
        deleteOldFiles("cap_", ".jpg", null);
    }

    /**
     * Deletes files in the storage directory whose names start with prefix and end with extension,
     * except the file whose name matches the last path part of whiteListPath. Only the name is
     * compared, not the full path.
     */
    private static void deleteOldFiles(String prefix, String extension, String whiteListPath) {
        try {
            String whiteListName = null;
            if (whiteListPath != null) {
                whiteListName = new File(whiteListPath).getName();
            }
            String path = getStoragePath();
            File files = new File(path);
            // listFiles returns null if the directory is missing or unreadable, and then nothing
            // is deleted.
            File[] images = files.listFiles();
            if (images != null) {
                for (File image : images) {
                    try {
                        String name = image.getName();
                        if (name.startsWith(prefix) && name.endsWith(extension)) {
                            if (whiteListName == null || !whiteListName.equals(name)) {
                                try {
                                    // If the delete fails, the file is marked to be removed when
                                    // the JVM exits instead.
                                    if (!image.delete()) {
                                        image.deleteOnExit();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a png pass and a gif pass with the same whitelist, so the kept background survives
     * whichever its extension.
     */
    public static void deleteKbdBgImage(String whiteListPath) {
        deleteOldFiles("libkbd_kbd_bg_img_", ".png", whiteListPath);
        deleteOldFiles("libkbd_kbd_bg_img_", ".gif", whiteListPath);
    }
}
