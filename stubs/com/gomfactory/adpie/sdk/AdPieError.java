// Stand-in for the AdPie ad SDK (com.gomfactory.adpie), which no registry serves: error codes.
package com.gomfactory.adpie.sdk;

public class AdPieError {
    public static final int NO_AD = 1;
    public static final int NOT_INITIALIZED = 2;
    public static final int INVALID_SLOT_ID = 3;

    public static String getMessage(int errorCode) {
        switch (errorCode) {
            case NO_AD:
                return "No ad";
            case NOT_INITIALIZED:
                return "Not initialized";
            case INVALID_SLOT_ID:
                return "Invalid slot id";
        }
        return "Unknown error " + errorCode;
    }
}
