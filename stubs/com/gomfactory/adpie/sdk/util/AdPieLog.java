// Stand-in for the AdPie ad SDK (com.gomfactory.adpie), which no registry serves: its log switch
// (the stand-in writes no log).
package com.gomfactory.adpie.sdk.util;

public class AdPieLog {
    public static void setLogEnable(boolean enable) {
    }

    public static void setLogLevel(int logLevel) {
    }
}
