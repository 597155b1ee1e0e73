/*
 * Builds one keyboard menu entry from a menu id. The constructor stores the id and the use flag,
 * then picks a fixed pair of string and drawable resource names for that id and resolves them
 * through ResourceLoader into mTitle and mIconID. The fields are public, and callers read and
 * write them directly after construction.
 */
package com.obdevan.keyboard.keyboard.data;

import android.content.Context;

import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.ResourceLoader;

public class KBDMenuItem extends AdItem {
    public String mTitle;   // 메뉴 이름
    public int mIconID;     // 아이콘 리소스 id
    /**
     * Set before the id chain runs, so an unknown id still yields an item that carries that id,
     * with a null title and a zero icon.
     */
    public int mMenuId;     // 메뉴 id
    /**
     * Stored as given; nothing in this class reads it.
     */
    public boolean bUse;    // 메뉴 사용여부

    /**
     * Ids KBD_MENU_POPULAR to KBD_MENU_FONT each select one fixed title and icon pair. Any other
     * id leaves mTitle null and mIconID 0, so callers must pass a known id to get a visible entry.
     */
    public KBDMenuItem(Context context, int menuid, boolean use){
        mMenuId = menuid;
        bUse = use;

        // A fresh ResourceLoader is created for every item, so each construction repeats the
        // lookup setup through the given Context.
        ResourceLoader res = ResourceLoader.createInstance(context);
        // The branches compare menuid against each KeyboardConfig constant in turn and stop at the
        // first match. If two constants ever held the same value, only the earlier branch would
        // apply.
        if (menuid == KeyboardConfig.KBD_MENU_POPULAR){
            mTitle = res.getString("libkbd_k_menu_icon_1");
            mIconID = res.drawable.get("libkbd_menu_sentence");
        }
        else if (menuid == KeyboardConfig.KBD_MENU_VOICE){
            mTitle = res.getString("libkbd_k_menu_icon_2");
            mIconID = res.drawable.get("libkbd_menu_voice");
        }
        else if (menuid == KeyboardConfig.KBD_MENU_HAND){
            mTitle = res.getString("libkbd_k_menu_icon_3");
            mIconID = res.drawable.get("libkbd_menu_handwrite");
        }
        else if (menuid == KeyboardConfig.KBD_MENU_HANJA){
            mTitle = res.getString("libkbd_k_menu_icon_4");
            mIconID = res.drawable.get("libkbd_menu_hanja");
        }
        else if (menuid == KeyboardConfig.KBD_MENU_CALCULATOR){
            // The calculator title reuses the top-right function string rather than a menu string,
            // so renaming that function entry also changes this menu label.
            mTitle = res.getString("libkbd_top_right_function_calculator");
            mIconID = res.drawable.get("libkbd_menu_calculator");
        }
        else if (menuid == KeyboardConfig.KBD_MENU_FREQ_SENTENCE){
            // Title and drawable names need not share a number or word. KBD_MENU_FREQ_SENTENCE
            // takes its title from an enter-key setting string, so keep each pair as written when
            // renumbering.
            mTitle = res.getString("libkbd_setting_enter_key_2");
            mIconID = res.drawable.get("libkbd_menu_clipboard");
        }
        else if (menuid == KeyboardConfig.KBD_MENU_MEMO){
            mTitle = res.getString("libkbd_str_memo");
            mIconID = res.drawable.get("libkbd_menu_memo");
        }
        else if (menuid == KeyboardConfig.KBD_MENU_TRANSLATION){
            mTitle = res.getString("libkbd_str_translation");
            mIconID = res.drawable.get("libkbd_menu_trans");
        }
        else if (menuid == KeyboardConfig.KBD_MENU_THEME){
            // The theme entry's title is the first enter-key setting string, the sibling of the
            // one used by the frequent-sentence entry above.
            mTitle = res.getString("libkbd_setting_enter_key_1");
            mIconID = res.drawable.get("libkbd_menu_theme");
        }
        else if (menuid == KeyboardConfig.KBD_MENU_EDIT){
            mTitle = res.getString("libkbd_setting_menu_edit");
            mIconID = res.drawable.get("libkbd_menu_texteditor");
        }
        else if (menuid == KeyboardConfig.KBD_MENU_NUMBER){
            mTitle = res.getString("libkbd_k_menu_icon_11");
            mIconID = res.drawable.get("libkbd_menu_numberbar");
        }
        else if (menuid == KeyboardConfig.KBD_MENU_SETTING){
            mTitle = res.getString("libkbd_str_setting");
            mIconID = res.drawable.get("libkbd_menu_setting");
        }
        else if (menuid == KeyboardConfig.KBD_MENU_NEWS){
            mTitle = res.getString("libkbd_k_menu_icon_9");
            mIconID = res.drawable.get("libkbd_menu_news");
        }
        else if (menuid == KeyboardConfig.KBD_MENU_ONE_HAND){
            mTitle = res.getString("libkbd_setting_menu_one_hand");
            mIconID = res.drawable.get("libkbd_menu_onehand");
        }
        else if (menuid == KeyboardConfig.KBD_MENU_APP){
            mTitle = res.getString("libkbd_str_recommend_app");
            mIconID = res.drawable.get("libkbd_menu_app");
        }
        else if (menuid == KeyboardConfig.KBD_MENU_FONT){
            // This is the last branch: any id not matched above falls through with both resource
            // fields left at their defaults.
            mTitle = res.getString("libkbd_font");
            mIconID = res.drawable.get("libkbd_menu_font");
        }
    }
}
