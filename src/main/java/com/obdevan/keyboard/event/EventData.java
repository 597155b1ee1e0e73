package com.obdevan.keyboard.event;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The event the config server announces (its "event" object). Times are "yyyyMMddHHmm" in local
 * time: entries run from eventEntryStartDate to eventEntryEndDate, the results are shown from then
 * until eventResultEndDate.
 */
public class EventData {
    public static final int EVENT_STATUS_NONE = 0;
    public static final int EVENT_STATUS_ENTRY = 1;
    public static final int EVENT_STATUS_RESULT = 2;

    public String eventId;
    public boolean eventPopupOn;
    public String eventEntryStartDate;
    public String eventEntryEndDate;
    public String eventResultEndDate;
    public String eventEntryButtonTitle;
    public String eventEntryButtonText;
    public String eventEntryUrl;
    public String eventResultButtonTitle;
    public String eventResultButtonText;
    public String eventResultUrl;
    public PushConfig pushConfig;

    private static long toMillis(String time) {
        try {
            if (!TextUtils.isEmpty(time)) {
                return new SimpleDateFormat("yyyyMMddHHmm", Locale.US).parse(time).getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * A missing or unparsable time closes the period it bounds.
     */
    public int getEventStatus() {
        long now = System.currentTimeMillis();
        long entryStart = toMillis(eventEntryStartDate);
        long entryEnd = toMillis(eventEntryEndDate);
        if (entryStart < 0 || entryEnd < 0 || now < entryStart) {
            return EVENT_STATUS_NONE;
        }
        if (now < entryEnd) {
            return EVENT_STATUS_ENTRY;
        }
        return now < toMillis(eventResultEndDate) ? EVENT_STATUS_RESULT : EVENT_STATUS_NONE;
    }
}
