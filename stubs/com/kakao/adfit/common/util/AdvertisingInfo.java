// Stand-in for the Kakao AdFit SDK's advertising id info (com.kakao.adfit.common.util.AdvertisingInfo),
// which no registry serves.
package com.kakao.adfit.common.util;

public final class AdvertisingInfo {
    private final String id;
    private final boolean limited;

    public AdvertisingInfo(String id, boolean limited) {
        this.id = id;
        this.limited = limited;
    }

    public String getId() {
        return id;
    }

    public boolean isLimited() {
        return limited;
    }
}
