/*
 * Callable that empties the given tracker's repository through AdStatsTracker.serviceOf and
 * returns Unit, so the wipe can be submitted and awaited; LogRepository.clear swallows its own
 * errors.
 */
package com.kakao.adfit.common.sal;

import kotlin.Unit;

import java.util.concurrent.Callable;

public final class ClearCallable<V> implements Callable {
    @Override
    public final Object call() {
        AdStatsTracker.serviceOf(this.tracker).clear();
        return Unit.INSTANCE;
    }

    public ClearCallable(AdStatsTracker tracker) {
        this.tracker = tracker;
    }

    final AdStatsTracker tracker;
}
