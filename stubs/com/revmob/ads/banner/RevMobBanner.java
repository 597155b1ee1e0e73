// Stand-in for the RevMob SDK, not served: a banner that stays empty (no fill).
package com.revmob.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class RevMobBanner extends FrameLayout {
    public RevMobBanner(Context context) {
        super(context);
    }
}
