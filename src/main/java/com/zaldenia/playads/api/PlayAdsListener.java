package com.zaldenia.playads.api;

/** Told on the main thread when a promotion of a format has been fetched, or could not be. */
public interface PlayAdsListener {
    void onCached(PlayAdsType type, boolean success);
}
