/*
 * Runs a short-lived foreground service that loads one item, either a news story or a sponsored
 * ad, shows it as a notification, and then stops itself. Each start command picks a notification
 * type by configured weight, and doLoadContentsData loads it on a worker thread. Ad loading walks
 * an AdOrderScheduler chain of the FineWords (21) and Dable (24) platforms, and adListener calls
 * showNextAd after each platform failure. When the chain runs out, doLoadFailed falls back to news
 * through the static position pair read by getNextNotiType, while a news failure ends the run.
 * Successful and failed runs both end in stopFGService, which stops the service one second later
 * on the main thread.
 */
package com.obdevan.keyboard.finead.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.obdevan.keyboard.activity.util.NotificationHelper;
import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.core.finead.realtime.AdResultListener;
import com.obdevan.keyboard.core.finead.realtime.data.RKADRequest;
import com.obdevan.keyboard.core.finead.realtime.data.RKADResponse;
import com.obdevan.keyboard.core.finead.realtime.data.RKAData;
import com.obdevan.keyboard.core.finead.realtime.helper.FineWordsHelper;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.finead.AdViewManager;
import com.obdevan.keyboard.finead.dable.DableAD;
import com.obdevan.keyboard.finead.dable.DableHelper;
import com.obdevan.keyboard.finead.data.AdConfig;
import com.obdevan.keyboard.finead.data.Configurations;
import com.obdevan.keyboard.finead.data.NewsbarContentsConfigs;
import com.obdevan.keyboard.finead.util.CommonADUtil;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.ViewUtils;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.google.gson.Gson;
import com.valdavia.chubuifordesignkey.LineNewsClass;
import com.valdavia.contentshub.data.LineNewsData;

import java.util.Random;

public class FineADFGService extends Service {
    /**
     * Reports the outcome of one platform attempt: true ends the run as a success, and false moves
     * adListener on to the next type in the order chain.
     */
    public interface AdListener {
        void onAdLoaded(boolean success);
    }

    // Notification types: 1 = ad, 2 = news, 0 = none left
    private static final int[] nNotiTypeArray = {2, 1};
    /**
     * Static, so these positions outlive a single service instance. nFirstNotiTypeArrayPos marks
     * where the current run began and nNotiTypeArrayPos where it stands now. Array position
     * matters: index 0 is news and 1 is ad, matching the weight order passed to getValueByRatio in
     * getInfoNotiType.
     */
    private static int nFirstNotiTypeArrayPos = 0;
    private static int nNotiTypeArrayPos = 0;

    /**
     * Holds the type being loaded, 1 or 2. doLoadFailed reads it to choose between falling back
     * and stopping, and it is written both on the start-command path and from worker threads.
     */
    int current_noti_type;

    public static final String NOTI_CHANNEL_ID = "FineADFGService_NOTI_CHANNEL_ID";
    private static final String TAG = "FineADFGService";
    private Handler mHandler;
    /**
     * Holds the newsbar ad platform settings. loadNotificationAD fills it, and doLoadDable and
     * doLoadFinewords read it later from other threads.
     */
    private AdConfig adConfig;
    /**
     * Holds the order of ad types to try. It is rebuilt on each ad load and consumed one type at a
     * time by showNextAd.
     */
    private AdViewManager.AdOrderScheduler mAdOrderChain;


    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, which runs on the main thread, so stopFGService can post its stop
        // back to that thread from worker threads.
        mHandler = new Handler();
        try {
            // On Android O and later, a service started with startForegroundService must call
            // startForeground soon after it starts or the system raises an error. Older versions
            // run it as a plain background service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(NotificationHelper.NOTI_FG_ID, NotificationHelper.getServiceNotification(this, NOTI_CHANNEL_ID));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.e(TAG, "onDestroy()");
        try {
            // Failures are only logged, so super.onDestroy still runs.
            NotificationHelper.removeChannel(this, NOTI_CHANNEL_ID);
        } catch (RuntimeException e) {
            LogUtil.printStackTrace(e);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Each start command chooses a fresh type. With START_STICKY the system may recreate
            // the service after killing it, and that restart comes back through here with the
            // intent unused.
            current_noti_type = getInfoNotiType();
            doLoadContentsData(current_noti_type);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void loadNotificationNews() {
        try {
            // Only an exception from reading the news item counts as a news failure. It sends the
            // run to doLoadFailed, which stops because the type is 2.
            final LineNewsData lineNewsData = new LineNewsClass(this).getLineNews();
            new Thread() {
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        // A failed image fetch leaves bitmap null, and the notification is still
                        // attempted with it.
                        bitmap = ViewUtils.getFixedBitmap(FineADFGService.this, lineNewsData.getImageUrl(), ResourceLoader.createInstance(FineADFGService.this).dimen.get("dp64"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        NotificationHelper.showNewsNotification(FineADFGService.this, lineNewsData, bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This line is reached even when the image or notification step threw, so once
                    // the item is read the run ends as a success.
                    doLoadSuccess(FineADFGService.this);
                }
            }.start();
        } catch (Exception e) {
            doLoadFailed(this);
            e.printStackTrace();
        }
    }

    private void loadNotificationAD() {
        try {
            Configurations configurations = FineADKeyboardManager.getInstance(this).getKeyboardConfiguration();
            try {
                // Any missing link in this chain throws and is caught here, so the null check
                // below decides whether ads are tried at all.
                this.adConfig = configurations.getAdConfigurationSet().getAdConfigurationUnits().newsbar_ads.platforms;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (this.adConfig == null) {
                doLoadFailed(this);
                return;
            }



            // A platform absent from the config keeps ratio and priority 0.
            int nFineWordsRatio = 0;
            int nFineWordsPriority = 0;
            int nDableRatio = 0;
            int nDablePriority = 0;

            if (adConfig.finewords != null) {
                nFineWordsRatio = adConfig.finewords.platformRatio;
                nFineWordsPriority = adConfig.finewords.platformPriority;
            }

            if (adConfig.dable != null) {
                nDableRatio = adConfig.dable.platformRatio;
                nDablePriority = adConfig.dable.platformPriority;
            }

            // Ad types: 21 = FineWords, 24 = Dable banner
            int nRandomIndex = CommonADUtil.getValueByRatio(this, nFineWordsRatio, nDableRatio);
            // The ratios are passed in array order, so index 0 picks FineWords and index 1 picks
            // Dable as the first type to try.
            int ad_array[] = new int[]{21, 24};
            int nCurrentAdType = ad_array[nRandomIndex];

            this.mAdOrderChain = new AdViewManager.AdOrderScheduler();
            mAdOrderChain.addOrder(21, nFineWordsRatio, nFineWordsPriority);
            mAdOrderChain.addOrder(24, nDableRatio, nDablePriority);
            // makeOrder takes the random first type and the manager's priority flag. showNextAd
            // then reads the resulting order through getNextType.
            mAdOrderChain.makeOrder(nCurrentAdType, FineADKeyboardManager.getInstance(this).hasAdPriority());


            // Starts the chain. Later steps run through adListener callbacks, often on other
            // threads.
            showNextAd();
        } catch (Exception e) {
            doLoadFailed(this);
            e.printStackTrace();
        }
    }

    private void showNextAd(){
        // A result of -1 means the chain has no types left, so the ad attempt as a whole has
        // failed.
        int current_ad = mAdOrderChain.getNextType();

        LogUtil.e(null, "nCurrentAdType :" + current_ad);
        if (current_ad == -1) {
            LogUtil.e(null, "showNextAd ADTYPE_UNKNOWN :::: return");
            doLoadFailed(this);
            return;
        }

        if( current_ad == 21 ) {
            doLoadFinewords(adListener);
        }
        else if( current_ad == 24 ) {
            doLoadDable(adListener);
        }
    }

    /**
     * Shared by both platforms: success ends the run, while failure asks the chain for its next
     * type, and an exhausted chain reaches doLoadFailed.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded(boolean success) {
            if( success == true )
                doLoadSuccess(FineADFGService.this);
            else
                showNextAd();

        }
    };

    private void doLoadDable(final AdListener adListener){
        try {
            // Without Dable settings this platform fails at once and the chain moves on.
            if( this.adConfig.dable == null ) {
                if( adListener != null )
                    adListener.onAdLoaded(false);
                return;
            }

            final DableHelper dableHelper = new DableHelper(this, this.adConfig.dable, "keyboard_newsbar");
            dableHelper.loadBanner(new DableHelper.DableCallback() {
                @Override
                public void onAdLoaded(boolean success, final DableAD dableAD) {

                    // The image download runs on its own thread, apart from whichever thread
                    // DableHelper calls back on.
                    if( success == true && dableAD != null ) {
                        new Thread(){
                            public void run() {
                                try {

                                    Bitmap bitmap = ViewUtils.getFixedBitmap(FineADFGService.this, dableAD.thumbnail, ResourceLoader.createInstance(FineADFGService.this).dimen.get("dp64"));
                                    NotificationHelper.showDableAdNotification(FineADFGService.this, dableAD, bitmap);
                                    // Success is reported before the exposure call, and an
                                    // exposure failure is only logged, so it never turns a shown
                                    // ad into a failure.
                                    if( adListener != null )
                                        adListener.onAdLoaded(true);

                                    try {
                                        dableHelper.doSendExposure(dableAD);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }catch (Exception e){

                                    if( adListener != null )
                                        adListener.onAdLoaded(false);

                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                    else{
                        if( adListener != null )
                            adListener.onAdLoaded(false);
                    }
                }
            });
        }catch (Exception e){
            if( adListener != null )
                adListener.onAdLoaded(false);
            e.printStackTrace();
        }
    }

    private void doLoadFinewords(final AdListener adListener){
        try {
            FineWordsHelper finewordsHelper = new FineWordsHelper(this);
            RKADRequest rkadRequest = finewordsHelper.getRKADRequest();
            // The request config is built from the FineWords settings, serialized to JSON with
            // Gson.
            finewordsHelper.requestAD(finewordsHelper.getRequestConfig((new Gson()).toJson(this.adConfig.finewords)), rkadRequest, new AdResultListener() {
                @Override
                public void onResult(boolean success, RKADResponse rkadResponse) {
                    try {
                        // The success flag is ignored; only a response with at least one RKAData
                        // counts. An empty answer falls back to the cached last keyword ad.
                        if (rkadResponse == null || rkadResponse.rkaDatas == null || rkadResponse.rkaDatas.size() == 0) {
                            final int REPEAT_COUNT = 10;
                            int nRepeatCount = 0;
                            // The post-increment check admits counts 0 through 10, so at most 11
                            // cached ads are examined. Each non-CPC one is removed from
                            // CoreManager before asking again, and a null cache ends the search.
                            while (nRepeatCount++ <= REPEAT_COUNT) {

                                rkadResponse = CoreManager.getInstance(FineADFGService.this).getLastKeywordAD();
                                if( rkadResponse == null ){
                                    LogUtil.e(TAG, "rkadResponse == null");
                                    break;
                                }
                                // ad_type 2 is CPC
                                else if (rkadResponse.ad_type == 2 ) {
                                    LogUtil.e(TAG, "rkadResponse.ad_type == RKAData.RKAD_TYPE_CPC");
                                    break;
                                } else {
                                    LogUtil.e(TAG, "rkadResponse.ad_type != RKAData.RKAD_TYPE_CPC");
                                    CoreManager.getInstance(FineADFGService.this).removeLastKeywordAD(rkadResponse);
                                    rkadResponse = null;
                                }
                            }
                        }

                        // A CPC cached ad that has no RKAData still lands in the failure branch
                        // below.
                        if (rkadResponse != null && rkadResponse.rkaDatas != null && rkadResponse.rkaDatas.size() != 0) {
                            // Picks one entry uniformly at random; with 3 entries, nextInt(3)
                            // yields 0, 1 or 2.
                            final RKAData rkaData = rkadResponse.rkaDatas.get(new Random(System.currentTimeMillis()).nextInt(rkadResponse.rkaDatas.size()));
                            new Thread() {
                                public void run() {
                                    try {
                                        Bitmap bitmap = ViewUtils.getFixedBitmap(FineADFGService.this, rkaData.imgUrl, ResourceLoader.createInstance(FineADFGService.this).dimen.get("dp64"));

                                        NotificationHelper.showAdNotification(FineADFGService.this, rkaData, bitmap);

                                    if (adListener != null)
                                        adListener.onAdLoaded(true);
                                    } catch (Exception e) {

                                        if (adListener != null)
                                            adListener.onAdLoaded(false);

                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        } else {
                            if (adListener != null)
                                adListener.onAdLoaded(false);
                        }
                    }catch (Exception e){

                        if (adListener != null)
                            adListener.onAdLoaded(false);

                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            if (adListener != null)
                adListener.onAdLoaded(false);
            e.printStackTrace();
        }
    }

    private void doLoadSuccess(Context context) {
        LogUtil.e(TAG, "doLoadSuccess() "+current_noti_type);
        stopFGService(context);
    }

    private void doLoadFailed(Context context){
        LogUtil.e(TAG, "doLoadFailed() "+current_noti_type);
        // Only an ad failure gets a second chance: the type from getNextNotiType is loaded, or 0
        // stops the run, and a news failure stops at once. Example: ad is chosen at position 1,
        // getNextNotiType moves to position 0 and returns 2, so news is tried next. Ads never
        // follow news.
        if( current_noti_type == 1 ) {
            current_noti_type = getNextNotiType();
            if( current_noti_type == 0 )
                stopFGService(context);
            else
                doLoadContentsData(current_noti_type);
        } else {
            stopFGService(context);
        }
    }

    /**
     * Each load starts on a new thread, off the thread that called onStartCommand. A type other
     * than 1 or 2 loads nothing.
     */
    private void doLoadContentsData(final int type) {
        new Thread() {
            public void run() {
                if (type == 1) {
                    loadNotificationAD();
                }
                else if (type == 2) {
                    loadNotificationNews();
                }
            }
        }.start();
    }

    private int getInfoNotiType() {

        try {

            // A missing news or advertise section below leaves that weight at 0.
            NewsbarContentsConfigs newsbarContentsConfigs = FineADKeyboardManager.getInstance(this).getNewsbarContentsConfigs();

            int nNewsWeight = 0;
            int nAdWeight = 0;

            try { nNewsWeight = newsbarContentsConfigs.news.contentsRatio; } catch (Exception e) { e.printStackTrace(); }
            try { nAdWeight = newsbarContentsConfigs.advertise.contentsRatio;} catch (Exception e) { e.printStackTrace(); }


            // The weights are passed in array order, news then ad, so the returned index selects
            // from nNotiTypeArray directly. Both positions start at that index so getNextNotiType
            // can tell when it has come full circle.
            nNotiTypeArrayPos = nFirstNotiTypeArrayPos = CommonADUtil.getValueByRatio(this, nNewsWeight, nAdWeight);
            int nNotiType = nNotiTypeArray[nFirstNotiTypeArrayPos];
            LogUtil.e(TAG, "getInfoNotiType == " + nNotiType);
            return nNotiType;

        } catch (Exception e) {
            // Only a failure outside the two guarded reads reaches the fallback below, such as the
            // manager call or getValueByRatio throwing.
            e.printStackTrace();
        }


        // Fallback: alternate between ad and news on each call
        KeyboardConfig kc = KeyboardConfig.getInstance(this);
        // The stored value defaults to 1 (ad) and is flipped for the next call, giving 1, 2, 1 on
        // successive fallbacks. This path also records the chosen position for getNextNotiType.
        int nNotiType = kc.getInt("KEY_2ND_NOTITYPE", 1);
        kc.setInt("KEY_2ND_NOTITYPE", (nNotiType != 1) ? 1 : 2);
        // Type 2 maps to position 0 and type 1 to position 1.
        nNotiTypeArrayPos = nFirstNotiTypeArrayPos = (nNotiTypeArray[0] == nNotiType) ? 0 : 1;
        return nNotiType;
    }

    private int getNextNotiType() {
        // Advances and wraps over the two-entry array. From either start, one step reaches the
        // other type, and a second step returns to the start and gives 0.
        nNotiTypeArrayPos ++;
        if (nNotiTypeArrayPos >= nNotiTypeArray.length)
            nNotiTypeArrayPos = 0;

        if( nNotiTypeArrayPos == nFirstNotiTypeArrayPos )
            return 0;
        return nNotiTypeArray[nNotiTypeArrayPos];
    }

    /**
     * Since Android O, getRunningServices reports only the caller's own services, which is all
     * this check needs. Any failure returns false, so startService then goes ahead.
     */
    private static boolean isServiceRunningCheck(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (FineADFGService.class.getName().equals(service.service.getClassName())) {
                        if (service.service.getPackageName().equals(context.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        return false;
    }

    /**
     * Starts the service only when it is not already listed as running. On O and later it uses
     * startForegroundService, which pairs with startForeground in onCreate, and start refusals
     * that arrive as IllegalStateException are logged rather than thrown to the caller.
     */
    public static void startService(Context context) {
        try {
            LogUtil.e(TAG, "startService()");
            if (!isServiceRunningCheck(context)) {
                LogUtil.e(TAG, "service started");
                Intent i = new Intent(context, FineADFGService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(i);
                } else {
                    context.startService(i);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    private void stopFGService(final Context context) {
        try {
            // Posts the stop through mHandler, so after one second it runs on the main thread.
            // stopForeground(true) also removes the service's foreground notification before
            // stopService ends it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtil.e(TAG, "stopService()");
                        stopForeground(true);
                        stopService(new Intent(context, FineADFGService.class));
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (NoClassDefFoundError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                }
            }, 1000);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
