// Stand-in for the Kakao AdFit SDK's logger (com.kakao.adfit.common.util.Logger), which no registry serves.
package com.kakao.adfit.common.util;

import android.util.Log;

public final class Logger {
    public static void log(String message) {
        Log.d("AdFit", message);
    }
}
