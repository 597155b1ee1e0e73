// Stand-in for SktInApp, the T-store part that maps T-store product ids to theme ids (not in the tree, and its
// table of T-store product ids with it): the T-store stand-in lists no products, and no table is known, so a
// product id is taken as the theme id.
package net.tellezo.beentogether.theme.tstore;

import android.content.Context;

final class SktInApp {
    private SktInApp() {
    }

    static String getThemeId(Context context, String productId) {
        return productId;
    }
}
