package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.view.AbstractAdClientView;

//DO NOT CHANGE / DO NOT DELETE THIS INTERFACE
public interface ClientAdListener {

    /**
     *  Method invoked when banner received ad.
     *
     * @param adClientView the view which received ad.
     */
    void onReceivedAd(AbstractAdClientView adClientView);

    /**
     *  Method invoked when banner failed to receive ad.
     *
     * @param adClientView the view which failed to receive ad.
     */
    void onFailedToReceiveAd(AbstractAdClientView adClientView);

    /**
     *  Method invoked when banner are about to no longer be order and not shown.
     *
     * @param adClientView the view which was closed.
     */
    void onClosedAd(AbstractAdClientView adClientView);

    /**
     *  Method invoked when banner are about to opened full screen ad.
     *
     * @param adClientView the view which opening full screen ad.
     */
    void onShowAdScreen(AbstractAdClientView adClientView);

    /**
     * Called when an Ad is about to be displayed.
     *
     * @param adClientView the view which Ad is about to be displayed.
     */
    void onLoadingAd(AbstractAdClientView adClientView, String adNetwork);

}
