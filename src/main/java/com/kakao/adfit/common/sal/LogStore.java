/*
 * Abstract store of counts per ad unit and action. increment is built as getCount followed by
 * putCount with the value plus one, so concurrent increments need outside ordering. AdStatsTracker
 * supplies that ordering by running every increment on one thread.
 */
package com.kakao.adfit.common.sal;

import kotlin.jvm.internal.Intrinsics;

/*
    관리 항목 :
        1) AdUnitId
        2) First Level ActionId
        3) Action Count
     */
public abstract class LogStore {
    public abstract DailyLog getLog();

    public abstract void reset();

    public abstract void setLog(DailyLog log);

    public abstract void putCount(String adUnitId, String actionId, int count);

    public abstract int getCount(String adUnitId, String actionId);

    public final void increment(String adUnitId, String actionId) {
        Intrinsics.checkParameterIsNotNull(adUnitId, "adUnitId");
        Intrinsics.checkParameterIsNotNull(actionId, "actionId");
        putCount(adUnitId, actionId, getCount(adUnitId, actionId) + 1);
    }
}
