/*
 * Serializes a DailyLog into the JSON text sent for stats. The outer object carries sdk_type and
 * sdk_version, and under "d" a request id, the SDK id, the advertising id when tracking is not
 * limited, and a dataList. The dataList has one entry per ad unit, each listing its action ids
 * with their count strings. An empty log yields an empty string, which LogSender treats as nothing
 * to send.
 */
package com.kakao.adfit.common.sal;

import android.content.Context;

import com.kakao.adfit.common.util.AdvertisingInfo;
import com.kakao.adfit.common.util.AdvertisingInfoProvider;
import com.kakao.adfit.common.util.SdkIdProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogJsonBuilder {
    public final Context getContext() {
        return this.context;
    }

    public final String toJson(DailyLog dailyLog) throws JSONException {
        Intrinsics.checkParameterIsNotNull(dailyLog, "dailyLog");
        // Checks ad units only: a log whose ad unit has an empty action map still produces JSON,
        // with an empty actionList for that unit.
        if (dailyLog.getActions().size() == 0) {
            return "";
        }
        JSONObject salObject = new JSONObject();
        // A fresh random UUID per call, so building the same log twice gives two different request
        // ids.
        salObject.put(REQUEST_ID_KEY, UUID.randomUUID().toString());
        salObject.put(SDK_ID_KEY, SdkIdProvider.Companion.getSdkId(context));
        AdvertisingInfo info = AdvertisingInfoProvider.get(context);
        Intrinsics.checkExpressionValueIsNotNull(info, "info");
        // The advertising id key is left out entirely when ad tracking is limited.
        if (!info.isLimited()) {
            salObject.put(AD_ID_KEY, info.getId());
        }
        JSONArray adUnitArray = new JSONArray();
        Iterator adUnitIt = dailyLog.getActions().entrySet().iterator();

        while (adUnitIt.hasNext()) {
            Map.Entry entry = (Map.Entry) adUnitIt.next();
            // The LogDate object is put as is; org.json writes such objects by their toString,
            // which is the yyyy-MM-dd text.
            JSONObject data
                    = (new JSONObject())
                    .put(DATE_KEY, dailyLog.getDate())
                    .put(AD_UNIT_ID_KEY, entry.getKey());
            JSONArray actionArray = new JSONArray();
            Iterator actionIt = ((HashMap) entry.getValue()).entrySet().iterator();

            while (actionIt.hasNext()) {
                Map.Entry actionEntry = (Map.Entry) actionIt.next();
                // Values are the count strings from LogMap, so the JSON shows e.g. "value":"3"
                // rather than a number.
                actionArray.put((new JSONObject())
                        .put(ACTION_ID_KEY, actionEntry.getKey())
                        .put(VALUE_KEY, actionEntry.getValue()));
            }

            data.put(ACTION_LIST_KEY, actionArray);
            adUnitArray.put(data);
        }
        salObject.put(DATA_LIST_KEY, adUnitArray);
        String json = (new JSONObject())
                .put(SDK_TYPE_KEY, "android")
                .put(SDK_VERSION_KEY, "3.0.12")
                .put(DATA_KEY, salObject).toString();
        Intrinsics.checkExpressionValueIsNotNull(json, "JSONObject()\n           \u2026AM, salObject).toString()");
        return json;
    }

    public LogJsonBuilder(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    private final Context context;

    public static final String SDK_TYPE_KEY = "sdk_type";
    public static final String SDK_VERSION_KEY = "sdk_version";
    public static final String DATA_KEY = "d";
    public static final String DATE_KEY = "date";
    public static final String REQUEST_ID_KEY = "reqid";
    public static final String SDK_ID_KEY = "sdkid";
    public static final String AD_ID_KEY = "adid";
    public static final String DATA_LIST_KEY = "dataList";
    public static final String AD_UNIT_ID_KEY = "adUnitId";
    public static final String ACTION_LIST_KEY = "actionList";
    public static final String ACTION_ID_KEY = "actionId";
    public static final String VALUE_KEY = "value";

    public static final LogJsonBuilder.Companion Companion = new LogJsonBuilder.Companion(null);

    public static final class Companion {
        private Companion() {
        }

        // synthetic constructor for default arguments
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
