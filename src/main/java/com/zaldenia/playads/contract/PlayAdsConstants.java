package com.zaldenia.playads.contract;

/**
 * PLAY_ADS doubles as the log tag and the HTTP client name.
 */
public interface PlayAdsConstants {

    // public
    String PLAY_ADS = "PlayAds";

    // SDK version
    String VERSION = "4.1.0";

    // build timestamp and commit
    String TIMESTAMP = "1425460653754";
    String COMMIT = "51087de49e9a8c0429e4f8e665d4f54788f23898";

    // general
    int WAIT_TIMEOUT = 10000;

}
