// Stand-in for the Kakao AdFit SDK's error reporter (com.kakao.adfit.common.report.ErrorLogger), which no
// registry serves: errors go to the log, not to a server.
package com.kakao.adfit.common.report;

import android.util.Log;

public final class ErrorLogger {
    private static final ErrorLogger INSTANCE = new ErrorLogger();

    public static ErrorLogger getInstance() {
        return INSTANCE;
    }

    public void log(Throwable error) {
        Log.e("AdFit", "error", error);
    }
}
