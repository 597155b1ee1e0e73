// Stand-in for the Kakao AdFit SDK's advertising id lookup (com.kakao.adfit.common.util.AdvertisingInfoProvider),
// which no registry serves. Asks Google Play services; where they cannot answer (no Play services on this
// host), the id counts as limited and is not sent.
package com.kakao.adfit.common.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public final class AdvertisingInfoProvider {
    public static AdvertisingInfo get(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return new AdvertisingInfo(info.getId(), info.isLimitAdTrackingEnabled());
        } catch (Exception e) {
            return new AdvertisingInfo(null, true);
        }
    }
}
