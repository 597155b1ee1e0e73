/*
 * A BaseAdListener tagged START_APP that receives StartApp ad display and ad event callbacks and
 * keeps the ad view those events concern.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;

@SuppressWarnings("UnusedDeclaration")
public class StartAppListener extends BaseAdListener implements AdDisplayListener, AdEventListener
{
    private final AbstractAdClientView adView;

    public StartAppListener(AbstractAdClientView adClientView)
    {
        super(AdNetwork.START_APP);
        this.adView = adClientView;
    }

}
