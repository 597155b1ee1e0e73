package com.obdevan.keyboard.notice.data;

import com.google.gson.Gson;

/**
 * A notice sent by the server: its id, its template (NOTIBAR_DEFAULT, POPUP_DEFAULT or
 * THEME_UPDATE), when to show it ("yyyyMMddHHmm") and what to show.
 */
public class AppNotice {
    public int notificationId;
    public String notificationTemplateId;
    public String notificationTime;
    public AppNoticeValue values;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
