package com.obdevan.keyboard.keyboard.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the settings the older keyboard library kept in the default shared preferences under
 * "ddkbd_option_*" keys, with that library's defaults, for KeyboardConfig's one-time migration.
 */
class LegacySettings {

    private final SharedPreferences prefs;

    private LegacySettings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static LegacySettings getInstance(Context context) {
        return new LegacySettings(context.getApplicationContext());
    }

    public long getMultitapDelay() {
        return prefs.getInt("ddkbd_option_multitap_delay", 10);
    }

    /**
     * 0..9.
     */
    public int getKeyboardSizeLevel() {
        return Math.max(0, Math.min(9, prefs.getInt("ddkbd_option_keyboard_size", 4)));
    }

    public boolean isAutocapEnabled() {
        return prefs.getBoolean("ddkbd_option_enable_autocap", false);
    }

    public boolean isAutoAdjustJaeumConfilict() {
        return prefs.getBoolean("ddkbd_option_enable_fix_consonant_conflict", true);
    }

    public boolean isAutoPuncEnabled() {
        return prefs.getBoolean("ddkbd_option_enable_autoperiod", false);
    }

    public boolean isBubbleEnabled() {
        return prefs.getBoolean("ddkbd_option_enable_bubble", true);
    }

    public boolean isVibratorEnabled() {
        return prefs.getBoolean("ddkbd_option_vibrator_onoff", true);
    }

    /**
     * Stored as a percentage; 0..1.
     */
    public float getVibratorStrength() {
        return prefs.getInt("ddkbd_option_vibrator_strength", 33) / 100.0f;
    }

    public boolean isKeytoneEnabled() {
        return prefs.getBoolean("ddkbd_option_sound_onoff", false);
    }

    /**
     * The sound kind value (an entry of the sound values list), null when never chosen.
     */
    public String getKeytoneType() {
        return prefs.getString("ddkbd_option_sound_kind", null);
    }

    public float getKeyToneVolume() {
        return prefs.getInt("ddkbd_option_sound_volumn", 50) / 100.0f;
    }

    /**
     * The Korean layout chosen in the old library, as a KeyboardConfig.VAL_KOREAN_IME_* id; -1
     * when none was chosen.
     */
    public int getKoreanImeId() {
        String kind = prefs.getString("ddkbd_option_keyboard_kind", null);
        if ("ko.chonjiyin".equals(kind)) return KeyboardConfig.VAL_KOREAN_IME_CHONJIYIN;
        if ("ko.qwerty".equals(kind)) return KeyboardConfig.VAL_KOREAN_IME_QWERTY;
        if ("ko.singlevowel".equals(kind)) return KeyboardConfig.VAL_KOREAN_IME_SINGLEVOWEL;
        if ("ko.naragul".equals(kind)) return KeyboardConfig.VAL_KOREAN_IME_NARAGUL;
        return KeyboardConfig.VAL_KOREAN_IME_NONE;
    }

    public int getKeyboardOpacity() {
        return prefs.getInt("ddkbd_option_keyboard_opacity", 40);
    }

    public String getRecentEmojiString() {
        return prefs.getString("ddkbd_option_keyboard_recentemoji", null);
    }
}
