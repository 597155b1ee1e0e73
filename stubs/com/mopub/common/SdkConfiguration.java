// Stand-in for the MoPub SDK (com.mopub), whose served versions don't fit the code: the settings the
// SDK is started with (the stand-in reaches no server, so it keeps none).
package com.mopub.common;

public class SdkConfiguration {
    public static class Builder {
        public Builder(String adUnitId) {
        }

        public Builder withLegitimateInterestAllowed(boolean allowed) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
