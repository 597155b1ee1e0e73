/*
 * Keeps the keyboard's settings in the app's default shared preferences behind one shared
 * instance, with typed getters and setters that fill in defaults and clamp ranges. Theme handling
 * starts in getTheme, which gets a descriptor from getThemeDescript and builds a Theme through
 * ThemeManager. getThemeDescript either converts an old background-type integer with
 * loadThemeDescript or parses the stored JSON, then saves the result through saveThemeDescript.
 * The built Theme is held in a field and released whenever it is replaced. Points are capped by
 * the number of days counted from a fixed start date, and the popup-deny flag is a timestamp
 * compared by calendar day.
 */
package com.lantatix.ddaykbd.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.lantatix.ddaykbd.config.theme.Theme;
import com.lantatix.ddaykbd.util.ResourceHelper;
import com.lantatix.libkeyboard.theme.ThemeDescript;
import com.lantatix.libkeyboard.theme.ThemeManager;
import com.google.gson.Gson;

import java.util.Calendar;

/**
 * 키보드에서 쓰이는 옵션값을 저장하는 객체
 */
public class KeyboardOptions {

    /**
     * 키보드 배경 종류
     */
    public static final int BG_TYPE_THEME_EXTRA = 3;
    /**
     * Legacy background types read by loadThemeDescript: types below 0 count as color, 2 and up
     * pick a preset theme, and 9999 or more is taken as a theme ID.
     */
    public static final int BG_TYPE_THEME_DEFAULT = 2;
    public static final int BG_TYPE_IMAGE = 1;
    public static final int BG_TYPE_COLOR = 0;
    public static final int BG_TYPE_NONE = -1;
    public static final String firstKeywordSaveTimeKey = "ddkbd_first_keyword_save_time";
    /**
     * 키보드 크기
     */
    public static final String keyboardSizeKey = "ddkbd_option_keyboard_size";
    /**
     * Options
     */
    private static final String keyboardBgKey = "ddkbd_option_keyboard_bg";
    /**
     * 배경 투명도
     */
    public static final String keyboardOpacityKey = "ddkbd_option_keyboard_opacity";
    /**
     * 최근 사용한 이모티콘
     */
    private static final String recentEmojiKey = "ddkbd_option_keyboard_recentemoji";
    /**
     * 키보드 포인트
     */
    private static final String pointKey = "ddkbd_option_point";
    /**
     * 옵션값
     */
    public static final String autoCapKey = "ddkbd_option_enable_autocap";
    public static final String autoPeriodKey = "ddkbd_option_enable_autoperiod";
    public static final String bubbleKey = "ddkbd_option_enable_bubble";
    public static final String fullscreenKey = "ddkbd_option_enable_fullscreen";
    public static final String fixConsonantConflictKey = "ddkbd_option_enable_fix_consonant_conflict";
    public static final String soundOnOffKey = "ddkbd_option_sound_onoff";
    public static final String vibratorOnOffKey = "ddkbd_option_vibrator_onoff";
    public static final String soundKindKey = "ddkbd_option_sound_kind";
    public static final String soundVolumeKey = "ddkbd_option_sound_volumn";
    public static final String vibratorStrengthKey = "ddkbd_option_vibrator_strength";
    public static final String multitapDelayKey = "ddkbd_option_multitap_delay";
    public static final String setEventPushKey = "ddkbd_option_set_event_push";
    public static final String popupDenyDateKey = "ddkbd_option_set_event_popupdeny_date";
    public static final String keyboardKindKey = "ddkbd_option_keyboard_kind";
    /**
     * Holds the current theme descriptor as JSON written by Gson in saveThemeDescript.
     */
    private static final String themeDescKey = "ddkbd_option_theme_desc";
    public static final int DEFAULT_POINT = 1;
    /**
     * Old key holding an image URI string; loadThemeDescript uses it only when the bitmap behind
     * it can still be loaded.
     */
    private static final String legacyKeyboardBgKey = "ddkbd_option_keyboardbg";
    /**
     * Used when no size is stored; both the size setter and getter clamp to 0..9.
     */
    private static final int defaultKeyboardSize = 4;
    /**
     * Created once by getInstance and shared by every caller afterwards.
     */
    private static KeyboardOptions instance = null;
    /**
     * Static cache filled by the first call to getSoundValues and reused after that.
     */
    private static String[] soundValuesCache = null;
    protected Context context;
    /**
     * Zero means "not loaded yet" to getCachedMultitapDelay.
     */
    private long multitapDelay = 0;
    /**
     * Built lazily by getTheme and replaced by saveThemeDescript, which releases the previous
     * object first.
     */
    private Theme theme;
    private String[] keyboardKindsCache = null;

    protected KeyboardOptions(Context context) {
        this.context = context;
    }

    /**
     * Loads the sound values array from resources on the first call only; indexOfSoundKind
     * searches it.
     */
    private String[] getSoundValues() {
        if (soundValuesCache == null) {
            ResourceHelper resource = ResourceHelper.getInstance(context);
            soundValuesCache = context.getResources().getStringArray(
                    resource.getArrayId("ddkbd_sound_values"));
        }
        return soundValuesCache;
    }

    /**
     * init setting instance
     *
     * @param context
     * @return
     */
    public static KeyboardOptions getInstance(Context context) {
        // Stores the application context, so the singleton does not hold on to the caller's own
        // context.
        if (instance == null)
            instance = new KeyboardOptions(context.getApplicationContext());
        return instance;
    }

    /**
     * Turns a legacy background type into a theme descriptor: a theme ID, an image theme built
     * from the legacy URI, or one of three preset themes.
     */
    private ThemeDescript loadThemeDescript(int bgType) {
        ThemeDescript themeDesc = null;
        String defaultImgUri = getString2(legacyKeyboardBgKey, null);
        String imgUri = null;

        // If no legacy URI is stored or its bitmap can't be loaded, the exception is swallowed and
        // imgUri stays null, so the image branch below is skipped.
        try {
            Bitmap imgBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
                    Uri.parse(defaultImgUri));
            if (imgBitmap != null) {
                imgUri = defaultImgUri;
            }
        } catch (Exception e) {
        }

        // Negative types, such as BG_TYPE_NONE, are handled as a plain color background.
        if (bgType < 0) bgType = BG_TYPE_COLOR;

        ResourceHelper resource = ResourceHelper.getInstance(context);
        ThemeManager themeManager = ThemeManager.getInstance(context);


        // All values go through the single case body, because BG_TYPE_COLOR and default share it.
        switch (bgType) {

            case BG_TYPE_COLOR:
            default:
                // 9999 이상의 값은 테마 ID로 취급한다
                if (bgType >= 9999) {
                    themeDesc = themeManager.getThemeDescript(String.valueOf(bgType));
                } else if ((bgType == BG_TYPE_COLOR || bgType == BG_TYPE_IMAGE) && imgUri != null) {
                    if (bgType == BG_TYPE_COLOR)
                        themeDesc = ThemeDescript.fromImageUri(resource, 1001, Uri.parse(imgUri));
                    else
                        themeDesc = ThemeDescript.fromImageUri(resource, 1000, Uri.parse(imgUri));
                } else {
                    // Maps onto the three presets: type 2 gives index 0, 3 gives 1, and anything
                    // from 4 to 9998 is clamped to 2; types 0 and 1 without an image give -2 or -1
                    // and are clamped to 0.
                    int index = bgType - 2;
                    if (index < 0) index = 0;
                    else if (index > 2) index = 2;

                    themeDesc = themeManager.presetThemes.get(index);
                }

                break;
        }

        return themeDesc;
    }

    /**
     * Returns the position of soundKind in the sound values array, or 0 when it is not found; a
     * null argument falls back to the stored sound kind.
     */
    public int indexOfSoundKind(String soundKind) {
        if (soundKind == null) {
            soundKind = getPreferences().getString(soundKindKey, null);
        }
        if (soundKind != null) {
            String[] entries = getSoundValues();
            if (entries != null && entries.length > 0) {
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i].equals(soundKind))
                        return i;
                }
            }
        }
        return 0;
    }

    /**
     * get Int
     *
     * @param key
     * @param def
     * @return
     */
    public synchronized int getInt2(String key, int def) {
        // Returns def when no preferences object is available or the key is absent.
        int value = def;
        SharedPreferences pref = getPreferences();
        if (pref != null)
            value = pref.getInt(key, def);
        return value;
    }

    public long getMultitapDelay() {
        SharedPreferences pref = getPreferences();
        // Reads the stored delay with a default of 10 and also refreshes the cached field used by
        // getCachedMultitapDelay.
        this.multitapDelay = pref.getInt(multitapDelayKey, 10);
        return multitapDelay;
    }

    /**
     * get Long
     *
     * @param key
     * @param def
     * @return
     */
    public synchronized long getLong(String key, long def) {
        long value = def;
        SharedPreferences pref = getPreferences();
        if (pref != null)
            value = pref.getLong(key, def);
        return value;
    }

    /**
     * get String
     *
     * @param key
     * @param def
     * @return
     */
    public String getString2(String key, String def) {
        String value = def;
        SharedPreferences pref = getPreferences();
        if (pref != null)
            value = pref.getString(key, def);
        return value;
    }

    /**
     * 키보드 사이즈 설정
     *
     * @param keyboardSize
     */
    public void setKeyboardSize(int keyboardSize) {
        // Out-of-range sizes are clamped before storing, so 12 is saved as 9 and -3 as 0.
        if (keyboardSize < 0)
            keyboardSize = 0;
        else if (keyboardSize > 9)
            keyboardSize = 9;
        setInt(keyboardSizeKey, keyboardSize);
    }

    /**
     * 테마 설정
     */
    public void saveThemeDescript(ThemeDescript theme) {
        // Persists the descriptor as JSON, then swaps the held Theme for one built from it; any
        // failure is printed and leaves the earlier state partly updated.
        try {
            Gson gson = new Gson();
            String json = gson.toJson(theme, ThemeDescript.class);
            if (json != null && json.length() > 0) {
                // An empty serialization is not written, so the previously stored JSON remains.
                setString(themeDescKey, json);
            }
            ThemeManager themeManager = ThemeManager.getInstance(context);

            // Releases the drawables of the old theme before the new one takes its place.
            if (this.theme != null) {
                this.theme.release();
            }
            this.theme = themeManager.createTheme(theme);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set boolean
     *
     * @param key
     * @param value
     */
    public synchronized void setBoolean(String key, boolean value) {
        // Null or empty keys are ignored; commit writes synchronously before returning, and the
        // same applies to the other setters.
        if (key == null || key.length() < 1)
            return;
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setPopupDenied(boolean deny) {
        // Stores the current time so isPopupDeniedToday can compare its calendar day; 0 means not
        // denied.
        if (deny)
            setLong(popupDenyDateKey, Calendar.getInstance().getTimeInMillis());
        else
            setLong(popupDenyDateKey, 0);
    }

    public long getCachedMultitapDelay() {
        // A stored delay of 0 looks the same as "not loaded", so each call then reads preferences
        // again.
        if (this.multitapDelay == 0)
            this.multitapDelay = getMultitapDelay();
        return multitapDelay;
    }

    /**
     * Stores the kind string at selectIndex; an out-of-range index stores an empty string, and
     * nothing is written when the kinds array is empty.
     */
    public void setKeyboardKind(int selectIndex) {
        String[] keyboardKinds = getKeyboardKinds();
        if (keyboardKinds != null && keyboardKinds.length > 0) {
            String keyboardKind = "";
            if (selectIndex >= 0 && selectIndex < keyboardKinds.length) {
                keyboardKind = keyboardKinds[selectIndex];
            }
            setString(keyboardKindKey, keyboardKind);
        }
    }

    /**
     * 최근 사용한 이모티콘 값 설정
     */
    public void setRecentEmoji(String recentEmoji) {
        setString(recentEmojiKey, recentEmoji);
    }

    /**
     * set Int
     *
     * @param key
     * @param value
     */
    public synchronized void setInt(String key, int value) {
        if (key == null || key.length() < 1)
            return;
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * set Long
     *
     * @param key
     * @param value
     */
    public synchronized void setLong(String key, long value) {
        if (key == null || key.length() < 1)
            return;
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * set String
     */
    public synchronized void setString(String key, String value) {
        if (key == null || key.length() < 1)
            return;
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 키보드 사이즈 얻기
     *
     * @return
     */
    public int getKeyboardSize() {
        // Clamps to 0..9 on read as well, so a value written directly through setInt still comes
        // back in range.
        int keyboardSize = getInt2(keyboardSizeKey, defaultKeyboardSize);
        if (keyboardSize < 0)
            keyboardSize = 0;
        else if (keyboardSize > 9)
            keyboardSize = 9;
        return keyboardSize;
    }

    /**
     * 키보드 투명도 설정
     *
     * @param keyboardOpacity
     */
    public void setKeyboardOpacity(int keyboardOpacity) {
        // Stored as given, with no range check; getKeyboardOpacity returns 40 when nothing is
        // stored.
        setInt(keyboardOpacityKey, keyboardOpacity);
    }

    /**
     * 테마 데이터 전달
     */
    public Theme getTheme() {
        // Builds the theme on first use; if ThemeManager can't build the stored descriptor, the
        // first entry of its theme list is saved and built instead.
        if (theme == null) {
            ThemeDescript td = getThemeDescript();
            ThemeManager themeManager = ThemeManager.getInstance(context);
            Theme theme = themeManager.createTheme(td);
            if (theme == null) {
                td = themeManager.themes.get(0);
                saveThemeDescript(td);
                theme = themeManager.createTheme(td);
            }
            // getThemeDescript and saveThemeDescript can set this.theme during this block, so that
            // intermediate object is released when a different one replaces it.
            if (this.theme != null && this.theme != theme) {
                this.theme.release();
            }
            this.theme = theme;
        }
        // Returns the field, because the local variable of the same name ends with the block
        // above.
        return theme;
    }

    /**
     * 저장된 테마 정보를 읽어온다.
     */
    public ThemeDescript getThemeDescript() {
        // -9999 marks "no legacy background stored", which is also written back once the migration
        // is done.
        int bgType = getInt2(keyboardBgKey, -9999);
        ThemeDescript themeDesc = null;


        // 이전 버전의 배경 설정값이 남아 있으면 테마 정보로 변환한다
        {
            // Converts a legacy background type once, falls back to the default preset when that
            // yields null, saves the result and clears the old key.
            if (bgType != -9999) {
                themeDesc = loadThemeDescript(bgType);
                if (themeDesc == null) {
                    themeDesc = loadThemeDescript(BG_TYPE_THEME_DEFAULT);
                }

                saveThemeDescript(themeDesc);
                setInt(keyboardBgKey, -9999);
            } else {
                String themeJson = getString2(themeDescKey, "");
                Gson gson = new Gson();

                themeDesc = null;
                try {
                    // Missing or unparsable JSON leaves themeDesc null, and the default preset is
                    // saved in its place.
                    themeDesc = gson.fromJson(themeJson, ThemeDescript.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (themeDesc == null) {
                    themeDesc = loadThemeDescript(BG_TYPE_THEME_DEFAULT);
                    saveThemeDescript(themeDesc);
                }
            }
        }

        return themeDesc;
    }

    /**
     * auto cap
     *
     * @return
     */
    public boolean isAutoCap() {
        return getPreferences().getBoolean(autoCapKey, false);
    }

    public boolean isFixConsonantConflict() {
        return getPreferences().getBoolean(fixConsonantConflictKey, true);
    }

    /**
     * auto period
     *
     * @return
     */
    public boolean isAutoPeriod() {
        return getPreferences().getBoolean(autoPeriodKey, false);
    }

    /**
     * bubble
     *
     * @return
     */
    public boolean isBubbleEnabled() {
        return getPreferences().getBoolean(bubbleKey, true);
    }

    /**
     * fullscreen 사용유무
     *
     * @return
     */
    public boolean isFullscreen() {
        return getPreferences().getBoolean(fullscreenKey, true);
    }

    /**
     * vibrator on/off
     *
     * @return
     */
    public boolean isVibratorOn() {
        boolean vibrationOn = getPreferences().getBoolean(
                vibratorOnOffKey, true);
        return vibrationOn;
    }

    /**
     * vibration strength
     *
     * @return
     */
    public float getVibratorStrength() {
        int strength = getInt2(
                vibratorStrengthKey, 33);
        // Stored as a percentage, so the default 33 becomes 0.33.
        return strength / 100.0f;
    }

    /**
     * accessor : sound on
     *
     * @return
     */
    public boolean isSoundOn() {
        boolean vibrationOn = getPreferences().getBoolean(
                soundOnOffKey, false);
        return vibrationOn;
    }

    /**
     * accessor: Sound Kind
     *
     * @return
     */
    public int getSoundKindIndex() {
        String soundKind = getPreferences().getString(soundKindKey, null);
        // Passes the stored kind through, and indexOfSoundKind returns 0 when it is null or
        // unknown.
        return indexOfSoundKind(soundKind);
    }

    /**
     * getSoundVolume
     *
     * @return
     */
    public float getSoundVolume() {
        int strength = getInt2(
                soundVolumeKey, 50);
        // Stored as a percentage, so the default 50 becomes 0.5.
        return strength / 100.0f;
    }

    /**
     * get KeyboardKind
     */
    private String[] getKeyboardKinds() {
        String[] retList = null;
        // The array is read from resources once per instance and reused after that.
        if (keyboardKindsCache == null) {
            ResourceHelper resource = ResourceHelper.getInstance(context);
            keyboardKindsCache = context.getResources().getStringArray(
                    resource.getArrayId("ddkbd_keyboard_kind_values"));
        }
        retList = keyboardKindsCache;
        return retList;
    }

    /**
     * 선택된 키보드종류의 index값을 리턴한다.
     *
     * @return
     */
    public int getKeyboardKindIndex() {
        String[] keyboardKinds = getKeyboardKinds();
        if (keyboardKinds != null && keyboardKinds.length > 0) {
            String keyboardKind = getPreferences().getString(keyboardKindKey, null);
            // Returns -1 when the stored kind is missing or matches no entry.
            for (int i = 0; i < keyboardKinds.length; i++) {
                if (keyboardKinds[i].equals(keyboardKind))
                    return i;
            }
        }
        return -1;
    }

    /**
     * get Keyboard Opacity
     *
     * @return Keyboard Opacity
     */
    public int getKeyboardOpacity() {
        SharedPreferences pref = getPreferences();
        return pref.getInt(keyboardOpacityKey, 40);
    }

    /**
     * 최근 사용한 이모티콘 값 반환
     */
    public String getRecentEmoji() {
        return getString2(recentEmojiKey, null);
    }

    /**
     * 키보드 포인트 정보
     * 저장된 포인트가 기준일 이후 경과한 일 수보다 크면 경과일 수로 낮춰서 돌려줌
     *
     * @return
     */
    public int getPoint() {
        // Caps the stored point at the day count and saves the cap: a stored 50 with 40 days
        // elapsed returns and saves 40.
        int point = getInt2(pointKey, DEFAULT_POINT);
        int dayOfStart = getDaysSinceStart();

        if (point > dayOfStart) {
            point = dayOfStart;
            setInt(pointKey, point);
        }
        return point;
    }

    /**
     * 2016년 12월 5일을 1일째로 하여 오늘까지 경과한 일 수를 리턴한다.
     *
     * @return
     */
    public int getDaysSinceStart() {
        int point = DEFAULT_POINT;

        try {
            Calendar beginDate = Calendar.getInstance();
            beginDate.set(Calendar.YEAR, 2016);
            beginDate.set(Calendar.MONTH, Calendar.DECEMBER);
            beginDate.set(Calendar.DAY_OF_MONTH, 5);
            beginDate.set(Calendar.HOUR, 0);

            Calendar endDate = Calendar.getInstance();
            beginDate.set(Calendar.HOUR, 0);

            // Whole days between the start date and now, truncated by integer division; adding 1
            // makes the start day count as day 1.
            long days = (endDate.getTimeInMillis() - beginDate.getTimeInMillis()) / (1000 * 60 * 60 * 24);
            days = days + 1;
            // If the count is not positive, DEFAULT_POINT is returned instead.
            if (days > 0)
                point = (int) days;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return point;
    }

    public void increasePoint() {
        // getPoint caps first, so the result can go one above the day count until the next
        // getPoint lowers it again.
        setInt(pointKey, getPoint() + 1);
    }

    public boolean isPushEnabled() {
        SharedPreferences pref = getPreferences();
        return pref.getBoolean(setEventPushKey, false);    // 기본값 off
    }

    /**
     * 팝업을 하루종일 거부 모드로 설정했는가?
     *
     * @return
     */
    public boolean isPopupDeniedToday() {
        boolean status = false;
        // A stored 0 means no denial is set.
        long denyTime = getLong(popupDenyDateKey, 0);
        if (denyTime != 0) {
            Calendar denyDate = Calendar.getInstance();
            denyDate.setTimeInMillis(denyTime);

            Calendar nowDate = Calendar.getInstance();
            // Compares day, month and year in the default time zone, so a denial ends at local
            // midnight.
            if (nowDate.get(Calendar.DAY_OF_MONTH) == denyDate.get(Calendar.DAY_OF_MONTH)
                    && nowDate.get(Calendar.MONTH) == denyDate.get(Calendar.MONTH)
                    && nowDate.get(Calendar.YEAR) == denyDate.get(Calendar.YEAR)) {
                status = true;
            }
        }
        return status;
    }

    /**
     * get Preferences
     *
     * @return
     */
    protected SharedPreferences getPreferences() {
        // Every getter and setter here goes through the app's default shared preferences.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * get Editor
     *
     * @return
     */
    protected SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }
}
