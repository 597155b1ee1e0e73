// Stand-in for the Mocoplex Adlib ad SDK (com.mocoplex.adlib), which no registry serves: the view
// that holds the banner.
package com.mocoplex.adlib;

import android.content.Context;
import android.widget.FrameLayout;

public class AdlibAdViewContainer extends FrameLayout {
    public AdlibAdViewContainer(Context context) {
        super(context);
    }
}
