package com.nordenor.android.sdk.view.mraid;

import com.nordenor.android.sdk.util.Util;
import com.nordenor.android.sdk.view.AdClientView;

import java.util.Locale;

/**
 * Fires the MRAID events into the ad's script (mraid.js).
 */
public class MraidController {
    private final AdClientView view;

    public MraidController(AdClientView view) {
        this.view = view;
    }

    public void fireEvent(ErrorType type) {
        String js = "mraid.fireEvent('" + type.name().toLowerCase(Locale.US) + "');";
        if (type == ErrorType.READY) {
            PlacementType placement = view.getPlacementType();
            if (placement == null) {
                placement = view.isInterstitial() ? PlacementType.INTERSTITIAL : PlacementType.INLINE;
            }
            js = "mraid.setPlacementType(" + placement.toJsValue() + ");" + js;
        }
        Util.evalJsCode(js, view);
    }
}
