/*
 * Decides when to fetch the keyboard configuration from the server and reports the outcome through
 * a listener. A fetch is needed when no configuration string is stored or when its update term has
 * passed since the last update. checkAndLoadRemoteConfigData either fetches now, waits out a delay
 * date kept by FineADKeyboardManager, or answers at once. Every path goes through one wrapping
 * listener that starts FineADKeyboardService before it calls the caller's listener.
 */
package com.obdevan.keyboard.keyboard.config;

import android.content.Context;
import android.text.TextUtils;

import com.obdevan.keyboard.finead.FineAdConfigClient;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.finead.data.Configurations;
import com.obdevan.keyboard.finead.service.FineADKeyboardService;
import com.obdevan.keyboard.keyboard.view.InputMethodHelper;
import com.obdevan.keyboard.util.LogUtil;

/**
 * Remote에서 가져오는 Configuration을 담당하는 클래스
 */
public class RemoteConfigManager {

    private static String TAG = "RemoteConfigManager";

    private Context context;

    private static Object LOCK = new Object();
    private static RemoteConfigManager sInstance;

    /**
     * Synchronized on LOCK so concurrent first calls build one instance, which keeps the
     * application context.
     */
    public static RemoteConfigManager getInstance(Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new RemoteConfigManager(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    private RemoteConfigManager(Context context) {
        this.context = context;
    }

    /**
     * The update term is in seconds, so it is scaled to milliseconds; e.g. a term of 3600 with the
     * last update at T expires once now is past T + 3,600,000. Any exception, such as a missing
     * configuration, counts as not expired.
     */
    private boolean isConfigTtlExpired() {
        FineADKeyboardManager fineADKeyboardManager = FineADKeyboardManager.getInstance(context);
        Configurations config = fineADKeyboardManager.getKeyboardConfiguration();
        boolean isTtlExpired = false;
        try {
            long expireDateDelay = config.getConfigUpdateTerm() * 1000L;
            if (fineADKeyboardManager.getConfigUpdateDate() + expireDateDelay < System.currentTimeMillis()) {
                isTtlExpired = true;
                LogUtil.e(null, "isTTLExpired true");
            } else {
                LogUtil.e(null, "isTTLExpired false");
            }
        } catch (Exception e) {
            LogUtil.e(null, "isTTLExpired exception : " + e.getMessage());
            e.printStackTrace();
            isTtlExpired = false;
        }
        return isTtlExpired;
    }

    public void checkAndLoadRemoteConfigData(final boolean isImmediately, final RemoteConfigListener listener) {
        final boolean isRunningKeyboard = InputMethodHelper.getInstance(context).isRunning();
        final FineADKeyboardManager fineADKeyboardManager = FineADKeyboardManager.getInstance(context);
        LogUtil.e(TAG, "checkAndLoadRemoteConfigData isImmediately : " + isImmediately);
        LogUtil.e(TAG, "checkAndLoadRemoteConfigData isRunning : " + isRunningKeyboard);

        // Wraps the caller's listener so the service is started whatever the outcome; a failure to
        // start is logged and the caller is still notified.
        RemoteConfigListener remoteConfigListener = new RemoteConfigListener() {
            @Override
            public void onRemoteConfigDataReceived(boolean isDataValid) {
                LogUtil.e(TAG, "checkAndLoadRemoteConfigData onRemoteConfigDataReceived : " + isDataValid);
                try {
                    FineADKeyboardService.startService(context);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                if (null != listener) {
                    listener.onRemoteConfigDataReceived(isDataValid);
                }
            }
        };

        if (isNeedToLoadFromServer()) {
            // An immediate request fetches without the delay check.
            if (isImmediately) {
                doLoadConfiguration(remoteConfigListener);
            } else {
                // Without an immediate request, the first call only sets the delay date and
                // reports false; later calls fetch only once that date has expired and report
                // false until then.
                if (fineADKeyboardManager.isSetConfigUpdateDelayDate()) {
                    if (fineADKeyboardManager.isExpireDelayDate()) {
                        doLoadConfiguration(remoteConfigListener);
                    } else {
                        LogUtil.e(TAG, "checkAndLoadRemoteConfigData fineADKeyboardManager.isExpireDelayDate() is false ::: return");
                        remoteConfigListener.onRemoteConfigDataReceived(false);
                    }
                } else {
                    LogUtil.e(TAG, "checkAndLoadRemoteConfigData setConfigUpdateDelayDate ::: return");
                    fineADKeyboardManager.setConfigUpdateDelayDate();
                    remoteConfigListener.onRemoteConfigDataReceived(false);
                }
            }
        } else {
            LogUtil.e(TAG, "checkAndLoadRemoteConfigData isNeedToLoadFromServer false ::: return");
            // Stored data is still within its term, so it is reported as valid without a network
            // call.
            remoteConfigListener.onRemoteConfigDataReceived(true);
        }
    }

    public void doLoadConfiguration(RemoteConfigListener listener) {
        LogUtil.e(TAG, "checkAndLoadRemoteConfigData doLoadConfiguration call");
        // A new client is made for each load, and the given listener receives its result.
        FineAdConfigClient client = new FineAdConfigClient(context);
        client.doGetCoreConfigurations(listener);
    }

    public boolean hasRemoteConfigData() {
        boolean isHasRemoteConfigData = false;
        String remoteConfigString = FineADKeyboardManager.getInstance(context).getKeyboardConfigurationString();
        if (!TextUtils.isEmpty(remoteConfigString)) {
            isHasRemoteConfigData = true;
        }
        return isHasRemoteConfigData;
    }

    /**
     * Short-circuits, so the term is not checked when no configuration is stored.
     */
    public boolean isNeedToLoadFromServer() {
        return !hasRemoteConfigData() || isConfigTtlExpired();
    }

    public interface RemoteConfigListener {
        void onRemoteConfigDataReceived(boolean isDataValid);
    }

}
