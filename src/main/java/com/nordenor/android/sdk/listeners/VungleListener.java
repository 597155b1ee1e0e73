/*
 * A BaseAdListener tagged VUNGLE that receives Vungle publisher events and keeps the ad view,
 * application id and VunglePub instance.
 */
package com.nordenor.android.sdk.listeners;

import android.os.Handler;
import android.os.Looper;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

@SuppressWarnings("UnusedDeclaration")
public class VungleListener extends BaseAdListener implements EventListener {

    /**
     * Static and bound to the main looper, so one handler is shared by every instance and its
     * tasks run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private final AbstractAdClientView adView;
    private final String applicationId;
    private final VunglePub vungle;

    public VungleListener(AbstractAdClientView adClientView, String applicationId, VunglePub vungle) {
        super(AdNetwork.VUNGLE);
        this.adView = adClientView;
        this.applicationId = applicationId;
        this.vungle = vungle;
    }

}
