package com.obdevan.keyboard.keyboard.theme;

import com.obdevan.keyboard.keyboard.config.theme.DesignThemeManager;
import com.obdevan.keyboard.keyboard.data.DesignTheme;

/**
 * 사용자가 적용했던 테마 한 건. 같은 테마는 같은 hash key 를 가져 한 번만 저장된다.
 */
public class ThemeHistory {
    public int type;
    public String id;
    public String title;
    public String thumbnail;
    /** Brightness chosen when a photo was cropped (PhotoCropData.getBright()); 0 otherwise. */
    public int brightness;
    public long lastUsed;
    public ThemeDescript descript;

    public String getHashKey() {
        return type + ":" + id;
    }

    public static ThemeHistory createDesignThemeHistory(DesignTheme theme) {
        ThemeHistory h = new ThemeHistory();
        h.type = 1005;
        h.id = theme.id + ".zip";
        h.title = theme.title;
        h.thumbnail = DesignThemeManager.getDesignThemeThumbFilePath(theme.id);
        h.lastUsed = System.currentTimeMillis();
        return h;
    }

    /** A photo or GIF theme, known by the picture it was cropped from. */
    public static ThemeHistory createPhotoThemeHistory(ThemeDescript td, String sourceUri, String thumbnail, int brightness) {
        ThemeHistory h = new ThemeHistory();
        h.type = td.type;
        h.id = sourceUri;
        h.title = td.name;
        h.thumbnail = thumbnail;
        h.brightness = brightness;
        h.descript = td;
        h.lastUsed = System.currentTimeMillis();
        return h;
    }
}
