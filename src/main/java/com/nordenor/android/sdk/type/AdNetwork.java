package com.nordenor.android.sdk.type;

/**
 * The ad networks whose own SDKs show their ads; the server names them in an ad's "network" field.
 */
public enum AdNetwork {
    ADCOLONY,
    ADIQUITY,
    AD_MOB,
    AIR_PUSH,
    APPLOVIN,
    APPNEXT,
    CHARTBOOST,
    FACEBOOK,
    FLURRY,
    INNERACTIVE,
    IN_LOCO_MEDIA,
    IN_MOBI_V3,
    MOBVISTA,
    MOB_FOX_2,
    MO_PUB,
    NATIVEX,
    OGURY,
    REV_MOB,
    SMAATO,
    START_APP,
    VUNGLE
}
