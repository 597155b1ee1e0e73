package com.obdevan.keyboard.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdevan.keyboard.activity.util.NotificationHelper;
import com.obdevan.keyboard.util.LogUtil;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the server's current event and which of its notices (app entry popup, menu badge, push)
 * were already shown. A notice key counts as shown only for the event id it was set with, so a new
 * event shows everything again.
 */
public class EventManager {
    public static final String SHOW_EVENT_PUSH = "SHOW_EVENT_PUSH";
    private static final String KEY_EVENT_DATA = "EVENT_DATA";
    private static final String KEY_POPUP_DATE = "EVENT_POPUP_DATE";
    private static EventManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    private EventManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("libkbd_event", Context.MODE_PRIVATE);
    }

    public static synchronized EventManager getInstance(Context context) {
        if (instance == null) {
            instance = new EventManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores the "event" object of a config response; a response without one removes the event.
     * A push is sent once per event, while entries are open.
     */
    public void updateEvent(JSONObject config) {
        try {
            if (config.isNull("event")) {
                prefs.edit().remove(KEY_EVENT_DATA).apply();
                return;
            }
            String json = config.getJSONObject("event").toString();
            prefs.edit().putString(KEY_EVENT_DATA, json).apply();

            EventData data = getEventData();
            if (data != null && data.pushConfig != null && !TextUtils.isEmpty(data.pushConfig.pushTitle)
                    && data.getEventStatus() == EventData.EVENT_STATUS_ENTRY && needToShow(SHOW_EVENT_PUSH)) {
                setShown(SHOW_EVENT_PUSH);
                NotificationHelper.showEvent(context, data.pushConfig);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public EventData getEventData() {
        try {
            String json = prefs.getString(KEY_EVENT_DATA, null);
            if (!TextUtils.isEmpty(json)) {
                return new Gson().fromJson(json, EventData.class);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    private String eventId() {
        EventData data = getEventData();
        return data == null || data.eventId == null ? "" : data.eventId;
    }

    /**
     * True while an event runs and the notice has not been shown for it.
     */
    public boolean needToShow(String key) {
        EventData data = getEventData();
        if (data == null || data.getEventStatus() == EventData.EVENT_STATUS_NONE) {
            return false;
        }
        return !eventId().equals(prefs.getString(key, null));
    }

    public void setShown(String key) {
        prefs.edit().putString(key, eventId()).apply();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public boolean isShownEventPopupToday() {
        return today().equals(prefs.getString(KEY_POPUP_DATE, null));
    }

    public void setShowEventPopupToday() {
        prefs.edit().putString(KEY_POPUP_DATE, today()).apply();
    }
}
