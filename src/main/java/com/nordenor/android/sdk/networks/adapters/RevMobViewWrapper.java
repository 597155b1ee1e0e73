package com.nordenor.android.sdk.networks.adapters;

import android.content.Context;
import android.widget.FrameLayout;

import com.revmob.ads.banner.RevMobBanner;

/**
 * The place of a RevMob banner: holds the banner its listener preloaded.
 */
public class RevMobViewWrapper extends FrameLayout {
    public RevMobViewWrapper(Context context) {
        super(context);
    }

    public void setBanner(RevMobBanner banner) {
        removeAllViews();
        if (banner != null) {
            addView(banner);
        }
    }
}
