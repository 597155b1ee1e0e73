// Stand-in for the Kakao AdFit SDK's clock (com.kakao.adfit.common.util.Clock), which no registry serves:
// the system's wall clock.
package com.kakao.adfit.common.util;

public class Clock {
    public static final Companion Companion = new Companion();
    private static final Clock DEFAULT = new Clock();

    public static Clock getDefault() {
        return DEFAULT;
    }

    public long now() {
        return System.currentTimeMillis();
    }

    /** The current time, for a log dated today. */
    public long currentDate() {
        return now();
    }

    public static final class Companion {
        public Clock getDefault() {
            return DEFAULT;
        }
    }
}
