/*
 * Keeps the current DailyLog in memory and mirrors it to a SalLogStore file after every count
 * change. At construction it loads the saved log if the file is accessible, and otherwise polls
 * for up to three seconds. If access never comes, it falls back to a memory-only log whose counts
 * do not outlive the process.
 */
package com.kakao.adfit.common.sal;

import android.content.Context;
import android.os.SystemClock;

import com.kakao.adfit.common.util.Clock;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/*
    관리 항목 :

        1) AdUnitId
        2) First Level ActionId
        3) Action Count
     */
public final class PersistentLogStore extends LogStore {
    private DailyLog log;
    private final SalLogStore storage;
    private final Clock clock;

    public final DailyLog getLog() {
        return this.log;
    }

    /**
     * The wait blocks the constructing thread; when built lazily from AdStatsTracker this is its
     * executor thread, so queued tasks wait too.
     */
    public PersistentLogStore(Context context, Clock clock) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(clock, "clock");

        this.clock = clock;
        SalLogStore storage = new SalLogStore(context, clock);
        if (storage.isFileAccessible()) {
            this.storage = storage;
            this.log = this.storage.load();
        } else {
            // 파일에 접근할 수 없는 경우에는 재시도
            long timeoutRealtime = SystemClock.elapsedRealtime() + 3000;    // 최대 3초간 시도
            while (!storage.isFileAccessible() && SystemClock.elapsedRealtime() < timeoutRealtime) {
                SystemClock.sleep(100);     // 100ms 단위로 재시도
            }
            if (storage.isFileAccessible()) {
                this.storage = storage;
                this.log = this.storage.load();
            } else {
                // 저장소 사용은 하지 않음
                this.storage = null;
                this.log = new DailyLog(clock.now());
            }
        }
    }

    // synthetic constructor for default arguments
    public PersistentLogStore(Context context, Clock clock, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? Clock.Companion.getDefault() : clock);
    }

    public final void reset() {
        if (this.storage != null) {
            this.storage.clear();
        }
        // The new empty log is dated to the injected clock's current time, not to the old log's
        // day.
        this.log = new DailyLog(this.clock.now());
    }

    public final void setLog(DailyLog value) {
        Intrinsics.checkParameterIsNotNull(value, "log");

        this.log = value;
        if (this.storage != null) {
            this.storage.save(this.log);
        }
    }

    public final void putCount(String adUnitId, String actionId, int count) {
        Intrinsics.checkParameterIsNotNull(adUnitId, "adUnitId");
        Intrinsics.checkParameterIsNotNull(actionId, "actionId");
        // Changes the in-memory log, then setLog writes the whole log again, so every increment
        // rewrites the file.
        this.getLog().actionsFor(adUnitId).setCount(actionId, count);
        this.setLog(this.getLog());
    }

    public final int getCount(String adUnitId, String actionId) {
        Intrinsics.checkParameterIsNotNull(adUnitId, "adUnitId");
        Intrinsics.checkParameterIsNotNull(actionId, "actionId");
        // May add an ad unit map and a "0" entry in memory without saving them; they are written
        // with the next setLog.
        return this.getLog().actionsFor(adUnitId).getCount(actionId);
    }
}
