package com.obdevan.keyboard.finead.mezo;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * One ad of a Mezo API reply: an HTML ad or an image with click and tracking URLs, shown on its
 * background colour.
 */
public class MezoADData {
    public String html;
    public String img_path;
    public String bgcolor;
    public String click_api;
    public String click_tracking_api;
    public String impression_api;

    public boolean isHtmlAD() {
        return !TextUtils.isEmpty(html);
    }

    /**
     * An ad counts only when it has something to show.
     */
    public boolean isLiveAD() {
        return isHtmlAD() || !TextUtils.isEmpty(img_path);
    }

    /**
     * bgcolor is "#RRGGBB" or "RRGGBB"; white when absent or unreadable.
     */
    public int getBGColor() {
        try {
            if (!TextUtils.isEmpty(bgcolor)) {
                return Color.parseColor(bgcolor.startsWith("#") ? bgcolor : "#" + bgcolor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.WHITE;
    }
}
