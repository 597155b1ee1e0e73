package com.nordenor.android.sdk.synchronization;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nordenor.android.sdk.managers.HttpFacade;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.type.SynchronizationType;
import com.nordenor.android.sdk.util.AdLog;

import org.apache.http.client.methods.HttpGet;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the beacons of one kind (SynchronizationHelper's "syncType") of an ad ("syncData") in the
 * background, one request each; a beacon that is not a full URL is taken relative to the ad server.
 */
public class AdClientSynchronizer extends Service {
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final SynchronizationType syncType = (SynchronizationType) intent.getSerializableExtra("syncType");
        final ImpressionsTrackingBean data = (ImpressionsTrackingBean) intent.getSerializableExtra("syncData");
        final String server = intent.getStringExtra(ParamsType.AD_SERVER_URL.getUrlField());
        sender.execute(new Runnable() {
            @Override
            public void run() {
                String[] beacons = beacons(syncType, data);
                for (int i = 0; beacons != null && i < beacons.length; i++) {
                    try {
                        HttpFacade.execute(AdClientSynchronizer.this, new HttpGet(URI.create(server).resolve(beacons[i])));
                    } catch (Exception e) {
                        AdLog.warn("AdClientSDK", "Beacon not sent: " + beacons[i], e);
                    }
                }
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private static String[] beacons(SynchronizationType syncType, ImpressionsTrackingBean data) {
        switch (syncType) {
            case IMPRESSION_BEACONS_SYNCHRONIZATION:
                return data.getImpressionBeacons();
            case NO_IMPRESSION_BEACONS_SYNCHRONIZATION:
                return data.getNoImpressionBeacons();
            case CLICK_BEACONS_SYNCHRONIZATION:
                return data.getClickBeacons();
            default:
                return data.getAdOpportunityBeacons();
        }
    }
}
