package com.obdevan.keyboard.core.finead.realtime.data;

/**
 * Server settings of the real-time ad platforms.
 */
public class RKAdConfig {
    public static class PlatformConfig {
        public int platformRatio;
        public String appKey;
        public String appSubKey;
        public String exposureType;
    }
}
