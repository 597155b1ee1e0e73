/*
 * Extends the Chartboost delegate, holding a BaseAdListener tagged AdNetwork.CHARTBOOST and the
 * view passed to the constructor; none of the delegate's callbacks are overridden.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.chartboost.sdk.ChartboostDelegate;

public class ChartboostListener extends ChartboostDelegate {

    private final BaseAdListener adType = new BaseAdListener(AdNetwork.CHARTBOOST) {};
    private AbstractAdClientView adClientView;

    public ChartboostListener(AbstractAdClientView adClientView){
        this.adClientView = adClientView;
    }


}
