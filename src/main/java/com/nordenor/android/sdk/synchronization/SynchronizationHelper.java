/*
 * Turns ad events (impression, click, no impression, ad opportunity) into Intents that start the
 * AdClientSynchronizer service. Every method is static synchronized, so calls from different
 * threads run one at a time on the class lock, and nested calls re-enter it. sendBeacons sends one
 * request with the view's tracking bean and AD_SERVER_URL. When the second app network is set up,
 * it sends another with that network's own URL and sync state, except for ad opportunities.
 * synchronizeClick also notifies ClientAdListeners on the UI thread and reports a click statistic.
 */
package com.nordenor.android.sdk.synchronization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nordenor.android.sdk.statistic.StatisticEvent;
import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.networks.AdNetworkConfig;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.type.SynchronizationType;
import com.nordenor.android.sdk.util.AdLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;

public class SynchronizationHelper {
    //major synchronization methods
    public static synchronized void synchronizeImpression(final AbstractAdClientView adView){
        if (adView==null) {
            AdLog.warning("AdClientSDK", "No source view found. Aborting impression synchronization", null);
            return;
        }
        sendBeacons(adView, SynchronizationType.IMPRESSION_BEACONS_SYNCHRONIZATION);
    }

    public static synchronized void synchronizeClick(final AbstractAdClientView adView) {
        if (adView==null) {
            AdLog.warning("AdClientSDK", "No source view found. Aborting impression synchronization", null);
            return ;
        }
        AdLog.debug("AdClientSDK", "Synchronization started...", null);
        ImpressionsTrackingBean bean = adView.getImpressionsTrackingBean();

        // Without a tracking bean nothing happens: no beacons, no listener callback and no
        // statistic.
        if (bean != null) {
            try {
                AdLog.debug("AdClientSDK", "Synchronization data : " + bean, null);
                // sendBeacons catches its own exceptions, so this try mainly guards the listener
                // dispatch below.
                sendBeacons(adView, SynchronizationType.CLICK_BEACONS_SYNCHRONIZATION);
                //notify listeners on the UI thread
                if (adView.getContext() != null && adView.getContext() instanceof Activity){
                    ((Activity)adView.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for(ClientAdListener listener : adView.getClientAdListeners()) {
                                // Null entries in the listener list are skipped.
                                if (listener != null) listener.onShowAdScreen(adView);
                            }
                        }
                    });
                }
            } catch (Exception exc) {
                AdLog.error("AdClientSDK", "Error while requesting click synchronization.", exc);
            }

            AdLog.debug("AdClientSDK", "Informing server for click...", null);
            // Outside the try, so it runs even if the beacon or listener step threw, and an
            // exception here reaches the caller.
            adView.getStatisticWorker().sendEvent(adView.getContext(), StatisticEvent.STATISTIC_EVENT_AD_CLICK, null);

        }
    }

    public static synchronized void synchronizeNoImpression(final AbstractAdClientView adView){
        if (adView==null) {
            AdLog.warning("AdClientSDK", "No source view found. Aborting impression synchronization", null);
            return;
        }
        sendBeacons(adView, SynchronizationType.NO_IMPRESSION_BEACONS_SYNCHRONIZATION);
    }

    public static synchronized void synchronizeAdOpportunity(final AbstractAdClientView adView){
        if (adView==null) {
            AdLog.warning("AdClientSDK", "No source view found. Aborting impression synchronization", null);
            return;
        }
        sendBeacons(adView, SynchronizationType.AD_OPPORTUNITY_BEACONS_SYNCHRONIZATION);
    }

    //services methods
    public static synchronized void sendBeacons(final AbstractAdClientView adView, SynchronizationType syncType){
        try {
            if (adView.getImpressionsTrackingBean() != null ) {
                // String.valueOf yields the text "null" rather than null when the parameter is
                // missing.
                String serverBaseUrl = String.valueOf(adView.getParamParser().getParams().get(ParamsType.AD_SERVER_URL));

                startSyncService(adView.getContext(), serverBaseUrl, adView.getImpressionsTrackingBean(), syncType);
            }

            //send NO_IMPRESSION/ IMPRESSION / CLICK beacons if epom app network setuped as well
            if (adView.isEpomAppNetworkSettuped()
                    && syncType != SynchronizationType.AD_OPPORTUNITY_BEACONS_SYNCHRONIZATION) {
                    sendEpomBeacons(adView, syncType);
            }

        } catch (Exception exc) {
            AdLog.error("AdClientSDK", "Error while requesting impression beacons synchronization.", exc);
        }
    }

    public static synchronized void sendEpomBeacons(final AbstractAdClientView adView, SynchronizationType syncType) {
        AdNetworkConfig epomConfig = adView.getEpomAppNetwork();
        // With no second network config, nothing extra is sent.
        if (epomConfig != null) {
            try {
                startSyncService(adView.getContext(),
                        epomConfig.getBaseUrl(), epomConfig.getSyncState(), syncType);
            } catch (Exception exc) {
                AdLog.error("AdClientSDK", "Error while requesting impression beacons synchronization.", exc);
            }
        }
    }

    private static synchronized void startSyncService(Context context, String serverBaseUrl,
                                                      ImpressionsTrackingBean data, SynchronizationType syncType){
        // The service receives three extras: the sync type, the serializable bean, and the base
        // URL under the key given by AD_SERVER_URL's URL field.
        Intent syncIntent = new Intent(context, AdClientSynchronizer.class);
        syncIntent.putExtra("syncType", syncType);
        syncIntent.putExtra("syncData", data);
        syncIntent.putExtra(ParamsType.AD_SERVER_URL.getUrlField(), serverBaseUrl);
        // Exceptions thrown while building or starting the Intent reach the callers, which catch
        // and log them.
        context.startService(syncIntent);
    }
}
