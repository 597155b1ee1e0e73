package com.obdevan.keyboard.keyboard.theme;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdevan.keyboard.keyboard.config.theme.DesignThemeManager;
import com.obdevan.keyboard.keyboard.data.PhotoCropData;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 저장되는 테마 정보 (KeyboardConfig 에 Gson 으로 저장된다).
 * type: 1001 기본 배경, 1002 사진, 1003 GIF 사진, 1004 색상, 1005 디자인(스킨 zip).
 */
public class ThemeDescript {
    /** Name of the spec entry inside a skin zip (read by ThemeBrainpub too). */
    public static final String SKIN_SPEC_ENTRY = "theme.json";

    public int type;
    public String id;
    public String name;
    public String index;
    public boolean isBrightKey;
    public String imageUri;
    public KeyDescript normalKey;
    public KeyDescript funcKey;
    public PhotoCropData photoCropData;

    /**
     * A skin zip gives a descriptor whose id is the zip's file name (e.g. "123.zip") and whose name
     * comes from the spec. A file that is not a skin zip gives null.
     */
    public static ThemeDescript fromZipFile(Context context, int type, String zipFilePath) {
        ZipFile zip = null;
        try {
            File file = new File(zipFilePath);
            zip = new ZipFile(file);
            ZipEntry entry = zip.getEntry(SKIN_SPEC_ENTRY);
            if (entry == null) return null;
            JsonObject spec = JsonParser.parseReader(new InputStreamReader(zip.getInputStream(entry), "UTF-8")).getAsJsonObject();
            ThemeDescript td = new ThemeDescript();
            td.type = type;
            td.id = file.getName();
            td.name = spec.has("name") ? spec.get("name").getAsString() : td.id;
            td.index = td.id.replace(".zip", "");
            return td;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        } finally {
            try {
                if (zip != null) zip.close();
            } catch (Exception ignore) {
            }
        }
        return null;
    }

    /**
     * A skin zip handed over by another app is copied into the skin folder first, so it stays
     * readable after that app removes its copy.
     */
    public static ThemeDescript fromBrainPubZipFile(Context context, String zipFilePath) {
        File src = new File(zipFilePath);
        File dst = new File(DesignThemeManager.getThemeSkinDirAbsolutePath(), src.getName());
        if (!dst.getAbsolutePath().equals(src.getAbsolutePath())) {
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(src);
                out = new FileOutputStream(dst);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
                return null;
            } finally {
                LocaleUtil.closeStream(in);
                LocaleUtil.closeStream(out);
            }
        }
        return fromZipFile(context, 1005, dst.getAbsolutePath());
    }
}
