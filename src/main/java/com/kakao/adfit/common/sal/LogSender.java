/*
 * Passes a finished day's log to SalSender as JSON, but only when that day started less than eight
 * days ago and the JSON is not blank. It returns whether the log was passed on.
 */
package com.kakao.adfit.common.sal;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONException;

public final class LogSender {
    private final LogJsonBuilder jsonBuilder;
    private final SalSender writer;

    public final boolean save(DailyLog model) throws JSONException {
        Intrinsics.checkParameterIsNotNull(model, "model");
        // Uses the system time, not the repository's Clock: mask 1 replaces the 0 with
        // System.currentTimeMillis().
        if (LogDate.isInWeek$default(model.getDate(), 0, 1, null)) {
            String json = this.jsonBuilder.toJson(model);
            if (!StringsKt.isBlank(json)) {
                this.writer.send(json);
                return true;
            }
        }

        return false;
    }

    public LogSender(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.jsonBuilder = new LogJsonBuilder(context);
        this.writer = new SalSender(context);
    }
}
