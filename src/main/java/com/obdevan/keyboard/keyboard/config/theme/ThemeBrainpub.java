package com.obdevan.keyboard.keyboard.config.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdevan.keyboard.keyboard.theme.ThemeDescript;
import com.obdevan.keyboard.keyboard.theme.brainpub.XMLDrawable;
import com.obdevan.keyboard.keyboard.theme.dday.data.HeaderViewRawData;
import com.obdevan.keyboard.keyboard.theme.dday.data.KeyThemeRawData;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 디자인 테마(스킨 zip). The zip holds ThemeDescript.SKIN_SPEC_ENTRY (a {@link Spec} as JSON) and
 * the images it names: PNG/JPEG files, XML layer-list shapes ({@link XMLDrawable}) or a GIF
 * background. A value starting with '#' is a color instead of a file.
 */
public class ThemeBrainpub extends Theme {

    /** Gson shape of the skin spec. */
    static class Spec {
        String name;
        int specVersion;
        float keyImageDrawAreaRatio = 0.6f;
        boolean enableAlpha;
        boolean hideLongPress;
        String background;
        String shadow;
        String backgroundColor;
        String toggleKeyOnColor;
        String toggleKeyOffColor;
        KeyThemeRawData normalKey;
        KeyThemeRawData funcKey;
        KeyThemeRawData numKey;
        HeaderViewRawData headerView;
        /** Key code -> its own images. */
        Map<String, KeyImages> keys;
        /** Character (or label name) -> label image. */
        Map<String, String> chars;
        /** Keyboard kinds that use the skin's space key. */
        int[] applySpace;
    }

    static class KeyImages {
        String bgNormal;
        String bgPressed;
        String bgLocked;
        String label;
    }

    public int skinSpecVersion;
    public float keyImageDrawAreaRatio = 0.6f;

    private final Context context;
    private final File zipFilePath;
    private Spec spec;
    private final HashMap<String, Drawable> drawableCache = new HashMap<>();
    private final HashMap<String, ThemeBackground> keyBgCache = new HashMap<>();

    public ThemeBrainpub(Theme base, Context context, ThemeDescript td) throws Exception {
        super(td);
        this.context = context;
        backgroundDrawable = base.backgroundDrawable;
        bgShadow = base.bgShadow;
        backgroundColor = base.backgroundColor;
        shadowDistanceX = base.shadowDistanceX;
        shadowDistanceY = base.shadowDistanceY;
        toggleKeyOnColor = base.toggleKeyOnColor;
        toggleKeyOffColor = base.toggleKeyOffColor;
        headerView = base.headerView;
        normalKey = base.normalKey;
        funcKey = base.funcKey;
        numKey = base.numKey;
        isBrightKey = base.isBrightKey;

        zipFilePath = new File(DesignThemeManager.getThemeSkinDirAbsolutePath(), td.id);
        ZipFile zip = new ZipFile(zipFilePath);
        try {
            ZipEntry entry = zip.getEntry(SKIN_SPEC_ENTRY);
            spec = new Gson().fromJson(new InputStreamReader(zip.getInputStream(entry), "UTF-8"), Spec.class);
            applySpec(zip);
        } finally {
            zip.close();
        }
        makeDefaultBubbleTheme(context, 1.0f);
    }

    private void applySpec(ZipFile zip) {
        skinSpecVersion = spec.specVersion;
        keyImageDrawAreaRatio = spec.keyImageDrawAreaRatio;
        if (!TextUtils.isEmpty(spec.name)) name = spec.name;
        if (spec.backgroundColor != null) backgroundColor = Color.parseColor(spec.backgroundColor);
        if (spec.toggleKeyOnColor != null) toggleKeyOnColor = Color.parseColor(spec.toggleKeyOnColor);
        if (spec.toggleKeyOffColor != null) toggleKeyOffColor = Color.parseColor(spec.toggleKeyOffColor);

        if (spec.background != null) {
            if (spec.background.toLowerCase().endsWith(".gif")) {
                File gif = new File(zipFilePath.getAbsolutePath() + ".bg.gif");
                if (extract(zip, spec.background, gif)) {
                    backgroundDrawable = new ThemeBackground(context, gif.getAbsolutePath());
                }
            } else {
                Drawable d = loadDrawable(zip, spec.background);
                if (d != null) backgroundDrawable = new ThemeBackground(d);
            }
        }
        if (spec.shadow != null) {
            Drawable d = loadDrawable(zip, spec.shadow);
            if (d != null) bgShadow = new ThemeBackground(d);
        }
        normalKey = loadKeyStyle(zip, spec.normalKey, normalKey);
        funcKey = loadKeyStyle(zip, spec.funcKey, funcKey);
        numKey = loadKeyStyle(zip, spec.numKey, numKey);
        if (spec.headerView != null && headerView != null) {
            if (spec.headerView.textColor != null) headerView.textColor = Color.parseColor(spec.headerView.textColor);
            if (spec.headerView.backgroundColor != null) headerView.backgroundColor = Color.parseColor(spec.headerView.backgroundColor);
            if (spec.headerView.borderColor != null) headerView.borderColor = Color.parseColor(spec.headerView.borderColor);
        }
        if (spec.keys != null) {
            for (Map.Entry<String, KeyImages> e : spec.keys.entrySet()) {
                KeyImages k = e.getValue();
                putKeyBg(zip, e.getKey() + ":0", k.bgNormal);
                putKeyBg(zip, e.getKey() + ":1", k.bgPressed);
                putKeyBg(zip, e.getKey() + ":2", k.bgLocked != null ? k.bgLocked : k.bgPressed);
                if (k.label != null) cacheDrawable(zip, "key:" + e.getKey(), k.label);
            }
        }
        if (spec.chars != null) {
            for (Map.Entry<String, String> e : spec.chars.entrySet()) {
                cacheDrawable(zip, "char:" + e.getKey(), e.getValue());
            }
        }
        if (spec.applySpace != null) {
            for (int kind : spec.applySpace) isApplySpaceArray.put(kind, true);
        }
    }

    private void putKeyBg(ZipFile zip, String key, String value) {
        Drawable d = loadDrawable(zip, value);
        if (d != null) {
            ThemeBackground bg = new ThemeBackground(d);
            keyBgCache.put(key, bg);
        }
    }

    private void cacheDrawable(ZipFile zip, String key, String value) {
        Drawable d = loadDrawable(zip, value);
        if (d != null) drawableCache.put(key, d);
    }

    private KeyStyle loadKeyStyle(ZipFile zip, KeyThemeRawData raw, KeyStyle base) {
        if (raw == null) return base;
        KeyStyle style = new KeyStyle();
        if (base != null) {
            style.bgNormal = base.bgNormal;
            style.bgPressed = base.bgPressed;
            style.textColor = base.textColor;
            style.longPressTextColor = base.longPressTextColor;
            style.nonBgTextColor = base.nonBgTextColor;
        }
        Drawable d = loadDrawable(zip, raw.bgNormal);
        if (d != null) style.bgNormal = colored(d);
        d = loadDrawable(zip, raw.bgPressed);
        if (d != null) style.bgPressed = colored(d);
        if (raw.textColor != null) style.textColor = Color.parseColor(raw.textColor);
        if (raw.longPressTextColor != null) style.longPressTextColor = Color.parseColor(raw.longPressTextColor);
        return style;
    }

    private static ThemeBackground colored(Drawable d) {
        ThemeBackground bg = new ThemeBackground(d);
        if (!(d instanceof ColorDrawable)) bg.setColor(bg.getCenterColor());
        return bg;
    }

    private Drawable loadDrawable(ZipFile zip, String value) {
        if (TextUtils.isEmpty(value)) return null;
        InputStream in = null;
        try {
            if (value.startsWith("#")) return new ColorDrawable(Color.parseColor(value));
            ZipEntry entry = zip.getEntry(value);
            if (entry == null) return null;
            in = zip.getInputStream(entry);
            if (value.toLowerCase().endsWith(".xml")) return XMLDrawable.fromXMLInputStream(in);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignore) {
            }
        }
    }

    private static boolean extract(ZipFile zip, String name, File dst) {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) return false;
        if (dst.exists() && dst.length() == entry.getSize()) return true;
        try (InputStream in = zip.getInputStream(entry); FileOutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return false;
        }
    }

    @Override
    public ThemeBackground getBackgroundForKey(int keyCode, int state) {
        return keyBgCache.get(keyCode + ":" + state);
    }

    @Override
    public boolean isEnableAlpha() {
        return spec.enableAlpha;
    }

    @Override
    public boolean isDoNotDrawLongPress() {
        return spec.hideLongPress;
    }

    public Drawable getTextDrawableByKeyCode(int keyCode) {
        return drawableCache.get("key:" + keyCode);
    }

    public Drawable getTextDrawable(char ch) {
        return drawableCache.get("char:" + ch);
    }

    /** Image of a label given by name (e.g. "KEYCODE_USER_VOICE") or text, from the spec's chars. */
    public Drawable getTextDrawable(String label) {
        return drawableCache.get("char:" + label);
    }

    public int getFuncKeyBgColor() {
        if (funcKey == null || funcKey.bgNormal == null) return backgroundColor;
        return funcKey.bgNormal.getColor() != 0 ? funcKey.bgNormal.getColor() : funcKey.bgNormal.getCenterColor();
    }

    /**
     * Draws a preview: the background, then four rows of ten keys (the last row: function key,
     * eight-wide space, function key), each with its label in the theme's text color.
     */
    public void createThumbImage(Canvas canvas, int width, int height, Paint paint) {
        canvas.drawColor(backgroundColor | 0xFF000000);
        if (backgroundDrawable != null && backgroundDrawable.getDrawable() != null) {
            ViewUtils.drawImage(canvas, backgroundDrawable.getDrawable(), new Rect(0, 0, width, height));
        }
        String[] rows = {"QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM", ""};
        float keyW = width / 10f;
        float keyH = height / 4f;
        float gap = keyW * (1f - keyImageDrawAreaRatio) / 4f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(keyH * 0.4f);
        for (int r = 0; r < rows.length; r++) {
            String row = rows[r];
            float top = r * keyH;
            if (r == 3) {
                drawKey(canvas, paint, funcKey, null, 0, top, keyW, keyH, gap);
                drawKey(canvas, paint, normalKey, null, keyW, top, keyW * 8, keyH, gap);
                drawKey(canvas, paint, funcKey, null, keyW * 9, top, keyW, keyH, gap);
                continue;
            }
            float left = (width - row.length() * keyW) / 2f;
            for (int i = 0; i < row.length(); i++) {
                drawKey(canvas, paint, normalKey, String.valueOf(row.charAt(i)), left + i * keyW, top, keyW, keyH, gap);
            }
        }
    }

    private void drawKey(Canvas canvas, Paint paint, KeyStyle style, String label, float left, float top, float w, float h, float gap) {
        if (style == null) return;
        Rect rect = new Rect((int) (left + gap), (int) (top + gap), (int) (left + w - gap), (int) (top + h - gap));
        if (style.bgNormal != null && style.bgNormal.getDrawable() != null) {
            ViewUtils.drawImage(canvas, style.bgNormal.getDrawable(), rect);
        }
        if (label != null) {
            Drawable d = getTextDrawable(label.charAt(0));
            if (d != null) {
                ViewUtils.drawImageFitCenter(canvas, d, rect, keyImageDrawAreaRatio);
            } else {
                paint.setColor(style.textColor);
                canvas.drawText(label, rect.exactCenterX(), rect.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
            }
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) return false;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        return file.delete();
    }
}
