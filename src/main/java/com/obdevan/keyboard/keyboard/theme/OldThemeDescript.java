package com.obdevan.keyboard.keyboard.theme;

import android.text.TextUtils;

/**
 * Theme description saved by the old keyboard ("ddkbd_option_theme_desc"): an image theme keeps
 * its image URI in param1.
 */
public class OldThemeDescript {
    public int type;
    public String id;
    public String name;
    public String param1;
    public String param2;

    public ThemeDescript toNewThemeDescript() {
        ThemeDescript td = new ThemeDescript();
        td.name = name;
        if (type == 1005 && !TextUtils.isEmpty(id)) {
            td.type = 1005;
            td.id = id;
            td.index = id.replace(".zip", "");
        } else if (!TextUtils.isEmpty(param1)) {
            td.type = param1.toLowerCase().endsWith(".gif") ? 1003 : 1002;
            td.index = "0";
            td.imageUri = param1;
        } else {
            td.type = 1004;
            td.index = "32";
        }
        return td;
    }
}
