/*
 * Records action counts in a PersistentLogStore and rolls the day over on write. When the stored
 * log is not from the clock's current day, it is handed to LogSender and a fresh log is started.
 * Any error while recording is reported and the store is reset, which discards the counts held so
 * far.
 */
package com.kakao.adfit.common.sal;

import android.content.Context;

import com.kakao.adfit.common.report.ErrorLogger;
import com.kakao.adfit.common.util.Clock;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;

public final class LogRepository {
    private final Clock clock;
    private final PersistentLogStore store;

    /**
     * The old counts are cleared even when save returns false, e.g. for a log more than a week
     * old. If save throws, recordAction's catch resets the store instead.
     */
    private final void flushIfNeeded() throws JSONException {
        DailyLog log = this.store.getLog();
        if (!log.getDate().isInDay(this.clock.now())) {
            (new LogSender(this.context)).save(log);
            this.clear();
        }
    }

    /**
     * The rollover runs first so that the increment lands in the current day's log, not in the log
     * about to be sent.
     */
    public final void recordAction(String adUnitId, String actionId) {
        Intrinsics.checkParameterIsNotNull(adUnitId, "adUnitId");
        Intrinsics.checkParameterIsNotNull(actionId, "actionId");

        try {
            this.flushIfNeeded();
            this.store.increment(adUnitId, actionId);
        } catch (Throwable error) {
            ErrorLogger.getInstance().log(error);
            // The reset runs outside the try, so an error from it reaches the caller; the
            // AdStatsTracker task catches and logs it.
            this.store.reset();
        }
    }

    public final void clear() {
        try {
            this.store.reset();
        } catch (Throwable e) {
        }
    }

    public LogRepository(Context context, Clock clock) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(clock, "clock");

        this.context = context;
        this.clock = clock;
        this.store = new PersistentLogStore(this.context, this.clock);
    }

    // synthetic constructor for default arguments
    public LogRepository(Context context, Clock clock, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask picks the default Clock and ignores the passed one; ServiceFactory's null
        // clock relies on this.
        this(context, (mask & 2) != 0 ? Clock.Companion.getDefault() : clock);
    }

    private final Context context;

    public final Context getContext() {
        return this.context;
    }

    public final int getCount(String adUnitId, String actionId) {
        Intrinsics.checkParameterIsNotNull(adUnitId, "adUnitId");
        Intrinsics.checkParameterIsNotNull(actionId, "actionId");
        return this.store.getCount(adUnitId, actionId);
    }
}
