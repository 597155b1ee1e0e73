/*
 * Turns theme descriptions into ready-to-draw Theme objects for the keyboard, and lists the zipped
 * skin files found in the skin directory. A single shared instance reads the bundled JSON resource
 * "libkbd_theme" once, in its constructor, into themeRawSet. decodeThemeDescript then picks a
 * builder by descriptor type, and each builder copies a raw base theme through applyRawTheme
 * before user key colours and background are laid over it. The static parse helpers turn strings
 * such as "@color/x", "#RRGGBB" or "12dp" into values and fall back to 0, null or the input when
 * parsing fails.
 */
package com.obdevan.keyboard.keyboard.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.graphics.drawable.DrawableCompat;

import com.obdevan.keyboard.activity.view.simplecropview.image.CropUtils;
import com.obdevan.keyboard.keyboard.config.theme.DesignThemeManager;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.config.theme.ThemeBackground;
import com.obdevan.keyboard.keyboard.config.theme.ThemeBrainpub;
import com.obdevan.keyboard.keyboard.config.theme.ThemePresets;
import com.obdevan.keyboard.keyboard.data.PhotoCropData;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.theme.dday.data.HeaderViewRawData;
import com.obdevan.keyboard.keyboard.theme.dday.data.KeyThemeRawData;
import com.obdevan.keyboard.keyboard.theme.dday.data.ThemeRawData;
import com.obdevan.keyboard.keyboard.theme.dday.data.ThemeRawSet;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.ViewUtils;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.StringUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class ThemeManager {
    /**
     * Created on the first getInstace call and kept for the life of the process.
     */
    private static ThemeManager instance;
    /**
     * Stays null if loadThemeRawSet fails; builders that read it then throw, and
     * decodeThemeDescript catches that and returns null.
     */
    private ThemeRawSet themeRawSet;

    protected Context context;

    protected ThemeManager(Context context){
        this.context = context;
        loadThemeRawSet();
    }

    /**
     * Only the first call's context is used, and only its application context is kept; later calls
     * return the same instance whatever context they pass.
     */
    public static ThemeManager getInstace(Context context){
        if(instance == null){
            instance = new ThemeManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns 0 (fully transparent) on any failure, including a null value, an unknown resource
     * name or a bad colour string.
     */
    static public int parseColor(Context context, String value) {
        try {
            Resources res = context.getResources();
            value = value.trim();
            // "@color/name" is looked up by name in this package; a missing name gives id 0,
            // getColor throws, and the result is 0.
            if (value.startsWith("@color/")) {
                return res.getColor(getColorResId(context, value.substring(7)));
            }

            return Color.parseColor(value);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    static public float parseDimen(Context context, String value) {
        try {
            ResourceLoader res = ResourceLoader.createInstance(context);
            value = value.trim();
            if (value.startsWith("@dimen/")) {
                return res.getDimension(value.substring(7));
            }

            // Lower-casing first lets "12DP" match the same suffix checks as "12dp".
            value = value.toLowerCase(Locale.getDefault());
            if (value.endsWith("dp") || value.endsWith("dip")) {
                // Both "dp" and "dip" reach this branch, so the suffix length to strip (3 or 2) is
                // chosen here.
                if(value.endsWith("dip")){
                    value = value.substring(0,value.length()-3);
                }else{
                    value = value.substring(0, value.length() - 2);
                }
                float dp1 = res.getDimension("dp1"); // 1dp 를 의미하는 픽셀값
                // For example, "12dip" becomes "12" and the result is 12 times the pixel size of
                // one dp.
                return Float.parseFloat(value) * dp1;
            }
            else if (value.endsWith("px")) {
                value = value.substring(0, value.length() - 2);
                return Float.parseFloat(value);
            }

            return Float.parseFloat(value);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    static public Drawable parseDrawable(Context context, String value) {
        try {
            Resources res = context.getResources();
            value = value.trim();
            if (value.startsWith("@drawable/")) {
                return res.getDrawable(getDrawableResId(context, value.substring(10)));
            }
            else if (value.startsWith("@color/")) {
                // The full "@color/..." string is passed on, because parseColor strips the prefix
                // itself.
                int color = parseColor(context, value);
                return new ColorDrawable(color);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    static public String parseString(Context context, String value) {
        try {
            Resources res = context.getResources();
            String trimmed = value.trim();
            if (trimmed.startsWith("@string/")) {
                return res.getString(getStringResId(context, trimmed.substring(8)));
            }
            else if (trimmed.startsWith("//res/")) {
                return res.getString(getStringResId(context, trimmed.substring(6)));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Types 1001 to 1003 go through createTheme, 1004 picks a preset by the numeric index, and
     * 1005 builds a skin theme. An unknown type or any exception is logged and gives null, as does
     * a null descriptor.
     */
    public Theme decodeThemeDescript(ThemeDescript td) {
        if (td != null) {
            try {
                switch (td.type) {
                    case 1001:
                    case 1002:
                    case 1003:
                        return createTheme(context, td);
                    case 1004:
                        // The index is a string, so a non-numeric index throws
                        // NumberFormatException here, and that is handled by the catch below.
                        return ThemePresets.createThemeAt(context, Integer.parseInt(td.index));
                    case 1005:
                        return createBrainPubTheme(td);
                }
                throw new Exception("Unsupported Theme type");
            }catch(Exception e){
                e.printStackTrace();
                try{
                    if(context != null) {
                        FirebaseAnalyticsHelper.getInstance(context).writeLogException(FirebaseAnalyticsHelper.GET_THEME_EXCEPTION, e);
                    }
                }catch(Exception ignore){
                    ignore.printStackTrace();
                }
            }

        }
        return null;
    }

    /**
     * A null Uri is stored as "", which createTheme treats as having no photo. In that case it
     * falls back to the type-1001 default background or keeps the raw theme's background.
     */
    public ThemeDescript getEmptyImageThemeDescript(int type,int index, Uri imgUri, boolean bright , KeyDescript normal, KeyDescript func, PhotoCropData photoCropData) {
        ThemeDescript td = new ThemeDescript();
        td.type = type;
        td.index = String.valueOf(index);
        td.isBrightKey = bright;
        td.photoCropData = photoCropData;

        if(normal != null) {
            td.normalKey = normal.copy();
        }else{
            td.normalKey = null;
        }
        if(func != null) {
            td.funcKey = func.copy();
        }else{
            td.funcKey = null;
        }
        if(imgUri != null){
            td.imageUri = imgUri.toString();
        }else{
            td.imageUri = "";
        }
        return td;
    }

    /**
     * Same as the full overload, with no photo crop data.
     */
    public ThemeDescript getEmptyImageThemeDescript(int type,int index, Uri imgUri, boolean bright , KeyDescript normal, KeyDescript func) {
        return getEmptyImageThemeDescript(type,index,imgUri,bright,normal,func,null);
    }



    /**
     * Writes into defaultStyle and returns that same object; a null keyTheme leaves it unchanged.
     * Only textColor goes through parseColor. The other colours use Color.parseColor directly, so
     * a malformed value throws to the caller instead of becoming 0.
     */
    public static Theme.KeyStyle decodeKeyTheme(Context context, Theme.KeyStyle defaultStyle, KeyDescript keyTheme){

        if(keyTheme == null) return defaultStyle;

        if (StringUtil.isNull(keyTheme.textColor) == false) {
            defaultStyle.textColor = parseColor(context, keyTheme.textColor);
        }
        if (StringUtil.isNull(keyTheme.longPressTextColor) == false) {
            defaultStyle.longPressTextColor = Color.parseColor(keyTheme.longPressTextColor);
        }
        ResourceLoader res = ResourceLoader.createInstance(context);

        if (StringUtil.isNull(keyTheme.bgColorNormal) == false) {
            int normalBgColor = Color.parseColor(keyTheme.bgColorNormal);
            // mutate() gives this drawable its own state, so the tint below does not change other
            // drawables loaded from the same resource.
            Drawable gd = res.getDrawable("libkbd_bg_key_whole_black").mutate();
            // Below API 23 only a GradientDrawable can be recoloured, through setColor; any other
            // drawable keeps its resource colour.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                DrawableCompat.setTint(gd,normalBgColor);
            }else if(gd instanceof GradientDrawable){
                ((GradientDrawable)gd).setColor(normalBgColor);
            }


            defaultStyle.bgNormal = new ThemeBackground(gd);
            defaultStyle.bgNormal.setColor(normalBgColor);
        }
        if (StringUtil.isNull(keyTheme.bgColorPressed) == false) {
            int pressedBgColor = Color.parseColor(keyTheme.bgColorPressed);
            Drawable gd = res.getDrawable("libkbd_bg_key_whole_black").mutate();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                DrawableCompat.setTint(gd,pressedBgColor);
            }else if(gd instanceof GradientDrawable){
                ((GradientDrawable)gd).setColor(pressedBgColor);
            }

            defaultStyle.bgPressed = new ThemeBackground(gd);
            defaultStyle.bgPressed.setColor(pressedBgColor);
        }

        return defaultStyle;
    }

    /**
     * Null until loadBrainPubThemeSet runs; the getter returns this same list, so a later load
     * changes what callers already hold.
     */
    public ArrayList<ThemeDescript> mBrainPubThemeSet;

    public ArrayList<ThemeDescript> getBrainPubThemeSet(){
        return this.mBrainPubThemeSet;
    }

    /**
     * Always clears the list first, so an empty result means either no valid zip files or a skin
     * directory that is missing, not a directory, or unreadable.
     */
    public void loadBrainPubThemeSet(){

        if(mBrainPubThemeSet == null){
            mBrainPubThemeSet = new ArrayList<>();
        }else{
            mBrainPubThemeSet.clear();
        }

        String path = DesignThemeManager.getThemeSkinDirAbsolutePath();
        if(TextUtils.isEmpty(path))return;

        File file = new File(path);
        if(!file.exists())return;
        if(!file.isDirectory())return;

        File[] files = file.listFiles();
        if(files == null)return;

        // Only files directly inside the directory are scanned, and only names ending in lowercase
        // ".zip"; zips that fromZipFile cannot read (null) are skipped.
        for(File tempFile : files){
            if(tempFile.isDirectory())continue;
            String name = tempFile.getName();
            if(name.endsWith(".zip")){
                String zipFilePath = tempFile.getAbsolutePath();
                ThemeDescript brainPubThemeDescript = ThemeDescript.fromZipFile(context,1005,zipFilePath);
                if(brainPubThemeDescript != null){
                    mBrainPubThemeSet.add(brainPubThemeDescript);
                }


            }
        }
    }

    /**
     * Uses the default raw theme as a non-bright base and sets the header background before
     * wrapping it in ThemeBrainpub. The header key is taken from funcKey after wrapping, so it
     * uses whatever funcKey the wrapper ends up with.
     */
    private Theme createBrainPubTheme(ThemeDescript td) throws Exception {

        Theme brainTheme = new Theme(td);

        ThemeRawData rawData = themeRawSet.defTheme;
        brainTheme = applyRawTheme(brainTheme,rawData,false);

        if(brainTheme.headerView != null){
            brainTheme.headerView.backgroundColor = 0xA6FFFFFF;
        }

        brainTheme = new ThemeBrainpub(brainTheme,context,td);

        if(brainTheme.headerView != null){
            brainTheme.headerView.headerKey = brainTheme.funcKey;
        }


        return brainTheme;

    }

    /**
     * Builds the base from the bright raw entry or from the default entry, then lays the
     * descriptor's key colours and background over it.
     */
    private Theme createTheme(Context context, ThemeDescript td) throws Exception {
        Theme theme = new Theme(td);
        ThemeRawData rawData  ;

        if(td.isBrightKey){
            rawData = getBrightRawTheme();
            theme = applyRawTheme(theme, rawData,true);
            // This fills in key colours on the passed-in descriptor itself, so decoding the same
            // descriptor again skips this block. The long-press colour is the normal key text
            // colour at 60% alpha, written as a "#" hex string that decodeKeyTheme can parse.
            if(theme.isPhotoTheme() && td.normalKey == null){
                ResourceLoader res = ResourceLoader.createInstance(context);
                td.normalKey = new KeyDescript();
                td.normalKey.bgColorNormal = context.getResources().getString(res.color.get("libkbd_bg_key2_normal_normal_color"));
                td.normalKey.longPressTextColor = "#"+ CropUtils.convertColorToStringHex(ViewUtils.makeAlphaColor(theme.normalKey.textColor, 0.6f));

                td.funcKey = new KeyDescript();
                td.funcKey.bgColorNormal = context.getResources().getString(res.color.get("libkbd_bg_key2_func_normal_color"));
                td.funcKey.longPressTextColor = "#"+ CropUtils.convertColorToStringHex(ViewUtils.makeAlphaColor(theme.normalKey.textColor, 0.6f));
            }

        }else{
            rawData = themeRawSet.defTheme;
            theme = applyRawTheme(theme, rawData,false);
            if(theme.isPhotoTheme() && td.normalKey == null){
                ResourceLoader res = ResourceLoader.createInstance(context);
                td.normalKey = new KeyDescript();
                td.normalKey.bgColorNormal = context.getResources().getString(res.color.get("libkbd_bg_key_normal_normal_color"));
                td.normalKey.longPressTextColor = "#"+ CropUtils.convertColorToStringHex(ViewUtils.makeAlphaColor(theme.normalKey.textColor, 0.6f));

                td.funcKey = new KeyDescript();
                td.funcKey.bgColorNormal = context.getResources().getString(res.color.get("libkbd_bg_key_func_normal_color"));
                td.funcKey.longPressTextColor = "#"+ CropUtils.convertColorToStringHex(ViewUtils.makeAlphaColor(theme.normalKey.textColor, 0.6f));
            }
        }


        // Failures while applying key colours or the background are logged only; the theme is
        // still returned with whatever was set before the error.
        try{
            theme.normalKey = decodeKeyTheme(this.context,theme.normalKey, td.normalKey);
            theme.funcKey = decodeKeyTheme(this.context,theme.funcKey, td.funcKey);

            // A photo background takes priority over the type-1001 built-in background.
            if(!TextUtils.isEmpty(td.imageUri)) {
                theme.backgroundDrawable = new ThemeBackground(this.context, td.imageUri);
                theme.backgroundDrawable.setPhotoCropData(td.photoCropData);
            }
            else if(td.type == 1001){
                int cIndex = Integer.parseInt(td.index);
                // The resource suffix is one-based, e.g. index "0" loads
                // "libkbd_default_bg_kbd_1"; if that drawable is missing, the raw theme's
                // background is kept.
                String bgDrawableId = "libkbd_default_bg_kbd_"+(cIndex+1);
                ResourceLoader res = ResourceLoader.createInstance(this.context);
                Drawable drawable = res.getDrawable(bgDrawableId);
                if(drawable != null){
                    theme.backgroundDrawable = new ThemeBackground(drawable);
                }
            }


            if(theme.headerView != null){
                // Done after decodeKeyTheme, so the header text follows any user-chosen key text
                // colour.
                theme.headerView.textColor = theme.normalKey.textColor;
            }


        }catch(Exception e){
            e.printStackTrace();
            try{
                if(this.context != null) {
                    FirebaseAnalyticsHelper.getInstance(this.context).writeLogException(FirebaseAnalyticsHelper.GET_THEME_EXCEPTION, e);
                }
            }catch(Exception ignore){
                ignore.printStackTrace();
            }
        }

        // Runs even when the block above failed, so every returned theme has its bubble style set.
        theme.makeDefaultBubbleTheme(context,1.0f);

        return theme;
    }

    // Raw theme entry with id 9999 is the bright-key theme; falls back to the default theme
    private ThemeRawData getBrightRawTheme(){
        for(ThemeRawData data : themeRawSet.theme){
            if(data.id == 9999){
                return data;
            }
        }
        return themeRawSet.defTheme;
    }



    /**
     * Overwrites these fields on the given theme and returns that same object. A null header or
     * key entry in the raw data makes the helpers throw, and callers pass that exception up.
     */
    private Theme applyRawTheme(Theme theme, ThemeRawData themeRawData, boolean bright) throws Exception {
        theme.backgroundColor = parseColor(context, themeRawData.backgroundColor);

        theme.toggleKeyOnColor  = parseColor(context, themeRawData.toggleKeyOnColor);
        theme.headerView        = createHeaderTheme(context, themeRawData.headerView);

        if(!bright){
            if(theme.headerView != null) {
                // The fixed header background applies only to non-bright themes and only in the
                // D-Day keyboard package; bright themes keep the raw header colour.
                if (KeyboardPackage.getInstance(context).isDDayKeyboard()) {
                    theme.headerView.backgroundColor = 0xCCFFFFFF;
                }
            }
        }

        theme.normalKey         = createKeyTheme(context, themeRawData.normalKey);
        theme.funcKey           = createKeyTheme(context, themeRawData.funcKey);
        theme.shadowDistanceX   = parseDimen(context, themeRawData.shadowDistanceX);
        theme.shadowDistanceY   = parseDimen(context, themeRawData.shadowDistanceY);

        theme.isBrightKey        = bright;

        return theme;
    }

    private static Theme.HeaderStyle createHeaderTheme(Context context, HeaderViewRawData data) {
        Theme.HeaderStyle theme = new Theme.HeaderStyle();
        theme.textColor         = parseColor(context, data.textColor);
        theme.backgroundColor   = parseColor(context, data.backgroundColor);
        theme.borderColor       = parseColor(context, data.borderColor);
        // Unlike the other fields, the header key is optional, and without it headerKey keeps its
        // default.
        if(data.headerKey != null){
            theme.headerKey         = createKeyTheme(context, data.headerKey);
        }

        return theme;
    }

    private static Theme.KeyStyle createKeyTheme(Context context, KeyThemeRawData data) {
        Theme.KeyStyle theme = new Theme.KeyStyle();
        theme.bgNormal          = new ThemeBackground(context, data.bgNormal);
        theme.bgPressed         = new ThemeBackground(context, data.bgPressed);
        theme.textColor         = parseColor(context, data.textColor);
        theme.longPressTextColor = parseColor(context, data.longPressTextColor);
        return theme;
    }

    /**
     * getIdentifier returns 0 when the name is unknown; callers rely on the resource lookup that
     * follows to throw and hit their catch.
     */
    private static int getResourceId(Context context, String key, String type) {
        return context.getResources().getIdentifier(key, type, context.getPackageName());
    }

    private static int getStringResId(Context context, String key) {
        return getResourceId(context, key, "string");
    }

    private static int getDrawableResId(Context context, String key) {
        return getResourceId(context, key, "drawable");
    }

    private static int getColorResId(Context context, String key) {
        return getResourceId(context, key, "color");
    }

    /**
     * Fills themeRawSet from the raw resource; any failure is only printed, leaving themeRawSet
     * null.
     */
    private void loadThemeRawSet() {
        Context context = this.context;
        Resources res = context.getResources();
        InputStream is = null;
        try {
            int bufferSize = 1024;
            byte[] buff = new byte[bufferSize];
            int readcnt;

            is = res.openRawResource( res.getIdentifier("libkbd_theme", "raw", context.getPackageName()));

            ByteArrayOutputStream outs = new ByteArrayOutputStream(2048);
            try {
                // read returns -1 at end of stream, which ends the loop; the bytes are gathered
                // whole before UTF-8 decoding so no multi-byte character is split across the
                // 1024-byte chunks.
                while ((readcnt = is.read(buff, 0, bufferSize)) >= 1) {
                    outs.write(buff, 0, readcnt);
                }
                // Closing and clearing the stream here means the finally block does not close it a
                // second time.
                is.close();
                is = null;
                buff = outs.toByteArray();

                String json = new String(buff, "UTF-8");

                // Gson maps the JSON onto ThemeRawSet, which supplies defTheme and the theme list
                // that getBrightRawTheme searches.
                themeRawSet = new Gson().fromJson(json, ThemeRawSet.class);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                try {
                    if (outs != null) {
                        outs.close();
                        outs = null;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null) {
                        is.close();
                        is = null;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
