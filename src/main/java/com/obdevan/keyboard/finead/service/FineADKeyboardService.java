package com.obdevan.keyboard.finead.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.core.finead.realtime.AdResultListener;
import com.obdevan.keyboard.core.finead.realtime.RKADManager;
import com.obdevan.keyboard.core.finead.realtime.data.RKADRequest;
import com.obdevan.keyboard.core.finead.realtime.data.RKADResponse;
import com.obdevan.keyboard.core.finead.realtime.helper.FineWordsHelper;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.finead.data.AdConfig;
import com.obdevan.keyboard.util.LogUtil;
import com.google.gson.Gson;

import java.util.Calendar;

/**
 * The keyboard's ad service. Started, it watches the screen turning on to show the keyboard's
 * notifications; bound with the IRKADService action, it is the real-time keyword ad service: it
 * asks the FineWords ad server for the ads of the category's ad unit and answers the registered
 * callbacks.
 */
public class FineADKeyboardService extends Service {
    private static final String TAG = "FineADKeyboardService";

    private FineADKeyboardOnOffRecevier onOffRecevier;
    private FineWordsHelper fineWordsHelper;
    private final RemoteCallbackList<IRKADCallback> callbacks = new RemoteCallbackList<>();

    private final IRKADService.Stub binder = new IRKADService.Stub() {
        @Override
        public void initService() {
            fineWordsHelper = new FineWordsHelper(FineADKeyboardService.this);
        }

        @Override
        public void registerCallback(IRKADCallback callback) {
            if (callback != null) {
                callbacks.register(callback);
            }
        }

        @Override
        public void unRegisterCallback(IRKADCallback callback) {
            if (callback != null) {
                callbacks.unregister(callback);
            }
        }

        @Override
        public void requestADData(String json) {
            requestAD(json);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        onOffRecevier = FineADKeyboardOnOffRecevier.registerReceiver(this);
    }

    @Override
    public void onDestroy() {
        FineADKeyboardOnOffRecevier.unRegisterReceiver(this, onOffRecevier);
        onOffRecevier = null;
        callbacks.kill();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The category's ad unit (see RKADManager.getADConfigKey) names the FineWords keys; app store
     * searches get install ads (type 1), the others shopping ads (type 2). The response carries the
     * request's ad and request types.
     */
    private void requestAD(String json) {
        try {
            final RKADRequest request = new Gson().fromJson(json, RKADRequest.class);
            if (request == null || CoreManager.getInstance(this).isFullVersion() || !FineADKeyboardManager.getInstance(this).isShowAD()) {
                LogUtil.e(TAG, "requestAD no request or no ads ::: return");
                sendResult(false, null);
                return;
            }
            AdConfig adConfig = FineADKeyboardManager.getInstance(this).getAdConfig(RKADManager.getADConfigKey(request.rkad_category));
            if (adConfig == null || adConfig.finewords == null) {
                LogUtil.e(TAG, "requestAD no platform for " + request.rkad_category + " ::: return");
                sendResult(false, null);
                return;
            }
            request.ad_type = RKADManager.RKAD_CATEGORY_APPSTORE.equalsIgnoreCase(request.rkad_category) ? 1 : 2;
            if (fineWordsHelper == null) {
                fineWordsHelper = new FineWordsHelper(this);
            }
            fineWordsHelper.requestAD(fineWordsHelper.getRequestConfig(new Gson().toJson(adConfig.finewords)), request, new AdResultListener() {
                @Override
                public void onResult(boolean isSuccess, RKADResponse rkadResponse) {
                    if (rkadResponse != null) {
                        rkadResponse.ad_type = request.ad_type;
                        rkadResponse.request_type = request.request_type;
                    }
                    sendResult(isSuccess, rkadResponse);
                }
            });
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            sendResult(false, null);
        }
    }

    private synchronized void sendResult(boolean isSuccess, RKADResponse response) {
        String json = response != null ? new Gson().toJson(response) : null;
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onReceiveResult(isSuccess, json);
                } catch (RemoteException e) {
                    LogUtil.printStackTrace(e);
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    /**
     * Starts the service, and from Android O on also the foreground service that holds the
     * keyboard's notification.
     */
    public static void startService(Context context) {
        try {
            context.startService(new Intent(context, FineADKeyboardService.class));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            FineNFGService.startService(context);
        }
    }

    public static void stopADService(Context context) {
        try {
            context.stopService(new Intent(context, FineNFGService.class));
            context.stopService(new Intent(context, FineADKeyboardService.class));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Starts the service again at the start of the next day, when a notification turned off for
     * the day may come back.
     */
    public static void registRestarter(Context context) {
        try {
            Calendar next = Calendar.getInstance();
            next.add(Calendar.DAY_OF_MONTH, 1);
            next.set(Calendar.HOUR_OF_DAY, 0);
            next.set(Calendar.MINUTE, 0);
            next.set(Calendar.SECOND, 0);
            next.set(Calendar.MILLISECOND, 0);
            PendingIntent pi = PendingIntent.getService(context, 0, new Intent(context, FineADKeyboardService.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC, next.getTimeInMillis(), pi);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
