/*
 * Represents one calendar day in GMT+9, keeping both its yyyy-MM-dd text and the epoch millis of
 * that day's midnight. A single static SimpleDateFormat, set to GMT+9 in the static block, does
 * the formatting, the parsing and the midnight truncation through its own calendar. isInDay and
 * isInWeek compare a time against that midnight. Their default-argument variants substitute
 * System.currentTimeMillis().
 */
package com.kakao.adfit.common.sal;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class LogDate {
    private static final SimpleDateFormat dateFormat;
    private final String dateText;

    public final String getDateText() {
        return this.dateText;
    }

    public final long getStartMillis() {
        return this.startMillis;
    }

    /**
     * Truncates to 00:00:00.000 in the formatter's zone; e.g. millis 0, which is 09:00 on
     * 1970-01-01 in GMT+9, gives -32400000.
     */
    private final long startOfDay(long millis) {
        // Uses the formatter's own calendar, already set to GMT+9.
        Calendar cal = dateFormat.getCalendar();
        Intrinsics.checkExpressionValueIsNotNull(cal, "cal");
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Half-open range from startMillis up to startMillis + 86400000: the 24 hours from midnight,
     * with the upper bound excluded.
     */
    public final boolean isInDay(long millis) {
        return millis < this.startMillis + 86400000L && millis >= this.startMillis;
    }

    // synthetic method for default arguments
    public static boolean isInDay$default(LogDate date, long millis, int mask, Object marker) {
        if ((mask & 1) != 0) {
            millis = System.currentTimeMillis();
        }

        return date.isInDay(millis);
    }

    /**
     * Only an upper bound, start plus 8 days (691200000 ms); any earlier time counts as inside,
     * even one before the day itself.
     */
    public final boolean isInWeek(long millis) {
        return millis < this.startMillis + 604800000L + 86400000L;
    }

    // synthetic method for default arguments
    public static boolean isInWeek$default(LogDate date, long millis, int mask, Object marker) {
        if ((mask & 1) != 0) {
            millis = System.currentTimeMillis();
        }

        return date.isInWeek(millis);
    }

    /**
     * The text is formatted first and midnight is computed second; both steps use the shared
     * formatter's calendar.
     */
    public LogDate(long millis) {
        this.dateText = dateFormat.format(millis);
        this.startMillis = this.startOfDay(millis);
    }

    // synthetic constructor for default arguments
    public LogDate(long millis, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? System.currentTimeMillis() : millis);
    }

    public LogDate() {
        this(0L, 1, null);
    }

    /**
     * Unparsable text becomes millis 0, which gives dateText "1970-01-01" and startMillis
     * -32400000, so isValid returns false.
     */
    public LogDate(String str) throws ParseException {
        this(parseMillis(str));
    }

    // 파싱에 실패하면 0을 반환
    private static final long parseMillis(String str) {
        long result;
        parse: {
            long startMillis = 0L;
            Intrinsics.checkParameterIsNotNull(str, "str");

            try {
                Date date = dateFormat.parse(str);
                Intrinsics.checkExpressionValueIsNotNull(date, "dateFormat.parse(str)");
                startMillis = date.getTime();
            } catch (Throwable e) {
                break parse;
            }

            result = startMillis;
            return result;
        }

        result = 0L;
        return result;
    }

    /**
     * A day counts as valid only when its midnight falls after the epoch, which rules out the
     * fallback produced by parseMillis.
     */
    public final boolean isValid() {
        return this.startMillis > 0L;
    }

    private final long startMillis;

    public String toString() {
        return this.dateText;
    }

    static {
        LogDate.Companion companion = new LogDate.Companion(null);
        Companion = companion;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+9"));
    }

    public static final LogDate.Companion Companion;

    public static final class Companion {
        private Companion() {
        }

        // synthetic constructor for default arguments
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
