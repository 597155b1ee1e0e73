// Stand-in for the MoPub SDK (com.mopub), whose served versions don't fit the code: why a banner
// failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    MISSING_AD_UNIT_ID
}
