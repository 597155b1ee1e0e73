/*
 * Holds one process-wide AdPie banner view that is shown inside a container the caller supplies.
 * The private constructor reads the app and slot IDs from the shared ad config, enables SDK
 * logging and initializes the SDK once; getInstance creates that object lazily under a lock, using
 * the application context. showAdView tints the container with the keyboard theme's header colour,
 * replaces any earlier AdView with a fresh one and loads it. The outcome reaches the AdPieCallback
 * through notifyLoaded.
 */
package com.obdevan.keyboard.finead.adpie;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.finead.data.AdConfig;
import com.obdevan.keyboard.finead.keyword.KeywordAdBaseView;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.util.LogUtil;
import com.gomfactory.adpie.sdk.AdPieError;
import com.gomfactory.adpie.sdk.AdPieSDK;
import com.gomfactory.adpie.sdk.AdView;
import com.gomfactory.adpie.sdk.util.AdPieLog;

public class AdPieHelper extends KeywordAdBaseView {

    public interface AdPieCallback {
        void onAdPieAdLoaded(boolean loaded);
    }

    private static AdPieHelper instance;
    /**
     * Guards the creation of instance, so that concurrent first calls build only one helper.
     */
    private static Object lock = new Object();

    private String appId = null;
    private String slotId = null;
    private AdPieCallback listener;
    private AdView adView;

    private AdPieHelper(Context context) {
        super(context);

        // If the config or its adpie section cannot be read, the exception is printed and appId
        // and slotId stay null.
        try {
            AdConfig config = FineADKeyboardManager.getInstance(this.context).getAdConfig();
            appId = config.adpie.appID;
            slotId = config.adpie.slotID;

            LogUtil.e(null, "ADTYPE_ADPIE appID : " + appId);
            LogUtil.e(null, "ADTYPE_ADPIE slotID : " + slotId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdPieLog.setLogEnable(true);
        AdPieLog.setLogLevel(2);

        // Initialization is skipped when the SDK reports it is already initialized, so repeated
        // SDK setup is avoided.
        if (!AdPieSDK.getInstance().isInitialized()) {
            AdPieSDK.getInstance().initialize(context, appId);
        }
    }

    public static AdPieHelper getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // The application context is kept, so the singleton does not hold on to a
                // shorter-lived context passed in by a caller.
                instance = new AdPieHelper(context.getApplicationContext());
            }
            return instance;
        }
    }

    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    public void showAdView(ViewGroup container, AdPieCallback listener) {
        LogUtil.e(null, "AdPie showAdView");
        this.container = container;
        this.listener = listener;

        try {
            Theme theme = KeyboardConfig.getInstance(context).getTheme();
            if (theme != null && theme.headerView != null && this.container != null) {
                // For example, a header colour of 0x336699 becomes 0xFF336699; the int cast keeps
                // the low 32 bits as an ARGB value.
                long color = theme.headerView.backgroundColor;
                long a = 255;

                // force an opaque alpha channel
                color = ((a << 24) | color);

                this.container.setBackgroundColor((int) color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A previous banner is detached from its parent and destroyed, so repeated calls do not
        // stack views or leave a second live ad.
        if (adView != null) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView.destroy();
        }
        adView = new AdView(context);
        adView.setSlotId(slotId);
        adView.setScaleUp(true);

        adView.setAdListener(new AdView.AdListener() {
            @Override
            public void onAdClicked() {
                LogUtil.e(null, "Adpie : " + "onAdClicked");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtil.e(null, "Adpie : " + "onAdFailedToLoad " + AdPieError.getMessage(errorCode));
                notifyLoaded(false);
            }

            @Override
            public void onAdLoaded() {
                LogUtil.e(null, "Adpie : " + "onLoadSuccess");
                notifyLoaded(true);
            }
        });

        // Without a container nothing is loaded, and the caller is told the load failed.
        if (this.container != null) {
            this.container.addView(adView);
            this.container.setVisibility(View.VISIBLE);
            adView.load();
        } else {
            notifyLoaded(false);
        }
    }

    /**
     * Exceptions thrown by the callback are caught, so they do not escape into the SDK's ad
     * listener.
     */
    private void notifyLoaded(boolean loaded) {
        try {
            if (listener != null) {
                listener.onAdPieAdLoaded(loaded);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
