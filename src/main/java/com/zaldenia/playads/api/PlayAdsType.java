package com.zaldenia.playads.api;

/** The ad formats the promotions server answers for. */
public enum PlayAdsType {
    SLOT_MACHINE,
    COVER_FLOW,
    MEMORY_GAME,
    VIDEO,
    SCRATCH_SCREEN,
    INTERSTITIAL,
    GAME_LIST
}
