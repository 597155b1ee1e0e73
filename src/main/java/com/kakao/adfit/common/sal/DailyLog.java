/*
 * Holds one day's action counts: a LogDate plus a map from ad unit id to a LogMap of action id to
 * count, with each count kept as decimal text. actionsFor creates an ad unit's map on first
 * access, and LogMap.getCount inserts "0" for an unseen action. Reading counts can therefore add
 * entries that later appear when the log is serialized. LogMap narrows HashMap's Object-keyed
 * methods to String keys and values, answering false, null or the given default for anything else.
 */
package com.kakao.adfit.common.sal;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class DailyLog {
    public final LogDate getDate() {
        return this.date;
    }

    public final HashMap<String, LogMap> getActions() {
        return this.actions;
    }

    public DailyLog(LogDate logDate) {
        Intrinsics.checkParameterIsNotNull(logDate, "logDate");

        this.date = logDate;
        this.actions = new HashMap();
    }

    public DailyLog(long millis) {
        this(new LogDate(millis));
    }

    // synthetic constructor for default arguments
    public DailyLog(long millis, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of mask selects the current time, so DailyLog(0, 1, null) starts a log for now
        // rather than for epoch 0.
        this((mask & 1) != 0 ? System.currentTimeMillis() : millis);
    }

    private final LogDate date;
    private final HashMap<String, LogMap> actions;

    /**
     * Get-or-create: the returned LogMap is the one stored in actions, so changes to it change
     * this log. For example, the first call for "u1" inserts an empty map, and later calls return
     * that same map.
     */
    public final LogMap actionsFor(String adUnitId) {
        HashMap map = this.actions;
        Intrinsics.checkParameterIsNotNull(adUnitId, "adUnitId");
        LogMap logMap = (LogMap) map.get(adUnitId);
        LogMap result;
        if (logMap != null) {
            result = logMap;
        } else {
            result = new LogMap();
            map.put(adUnitId, result);
        }
        return result;
    }

    public static final class LogMap extends HashMap<String, String> {
        public String getOrDefaultString(String key, String defaultValue) {
            return super.getOrDefault(key, defaultValue);
        }

        public Set keys() {
            return super.keySet();
        }

        public Collection valueList() {
            return super.values();
        }

        /**
         * A non-String key can never be stored, so it answers false without reaching HashMap.
         */
        public final boolean containsKey(Object key) {
            return !(key instanceof String) ? false : this.hasKey((String) key);
        }

        public final boolean containsValue(Object value) {
            return !(value instanceof String) ? false : this.hasValue((String) value);
        }

        public final int count() {
            return super.size();
        }

        public String removeKey(String key) {
            return super.remove(key);
        }

        public final Set<Map.Entry<String, String>> entrySet() {
            return this.entries();
        }

        public final String get(Object key) {
            return !(key instanceof String) ? null : this.getValue((String) key);
        }

        public final String getOrDefault(Object key, String defaultValue) {
            return !(key instanceof String) ? defaultValue : this.getOrDefaultString((String) key, defaultValue);
        }

        public final Set<String> keySet() {
            return this.keys();
        }

        public final String remove(Object key) {
            return !(key instanceof String) ? null : this.removeKey((String) key);
        }

        public final int size() {
            return this.count();
        }

        public final Collection<String> values() {
            return this.valueList();
        }

        public Set entries() {
            return super.entrySet();
        }

        public boolean hasValue(String value) {
            return super.containsValue(value);
        }

        public boolean hasKey(String key) {
            return super.containsKey(key);
        }

        public String getValue(String key) {
            return super.get(key);
        }

        public final boolean remove(Object key, Object value) {
            return !(key instanceof String && value instanceof String) ? false : this.removeEntry((String) key, (String) value);
        }

        /**
         * Stores the count as decimal text, e.g. 3 becomes "3", which is the value LogJsonBuilder
         * later emits.
         */
        public final void setCount(String actionId, int count) {
            Intrinsics.checkParameterIsNotNull(actionId, "actionId");
            this.put(actionId, String.valueOf(count));
        }

        public boolean removeEntry(String key, String value) {
            return super.remove(key, value);
        }

        /**
         * A missing action stores "0" and returns 0. Stored text that is not an int, e.g. "x",
         * makes parseInt throw and returns 0 without changing the entry, so the next setCount
         * overwrites it.
         */
        public final int getCount(String actionId) {
            Intrinsics.checkParameterIsNotNull(actionId, "actionId");

            try {
                String string = this.get(actionId);
                if (string == null) {
                    string = "0";
                    this.put(actionId, "0");
                }
                return Integer.parseInt(string);
            } catch (Throwable e) {
                return 0;
            }
        }
    }
}
