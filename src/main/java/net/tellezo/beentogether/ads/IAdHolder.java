/*
 * Callbacks asking the host to add or remove an ad view.
 */
package net.tellezo.beentogether.ads;

import android.view.View;

public interface IAdHolder {
    void onNeedAdAttach(View ad);
    void onNeedAdDetach(View ad);
}
