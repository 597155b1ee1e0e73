/*
 * Adds one more ad network to Adlib mediation by wrapping an AdClientView banner. Construction
 * builds the client view, configures it and attaches it as the only child. query starts a request,
 * and the client's callbacks report gotAd or failed to the mediation core and record impressions
 * and clicks with AdlibConfig. A three-second timer reports failure and tears the view down when
 * no callback arrives. clearAdView and the timer null the view, and the next query rebuilds it;
 * the lifecycle overrides forward pause, resume and destroy while it exists.
 */
package net.tellezo.beentogether.ads;

import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;

import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdClientView;
import com.mocoplex.adlib.AdlibConfig;
import com.mocoplex.adlib.SubAdlibAdViewCore;

import java.util.HashMap;
import java.util.Map;

public class SubAdlibAdViewUPlusAD extends SubAdlibAdViewCore {
    protected static final String uplusID = "YOUR_UPLUS_AD_KEY";

    /**
     * Set by either callback and reset by query; the timeout acts only while it is still false.
     */
    protected boolean bGotAd = false;
    /**
     * Each query takes a new number, so a timer from an earlier query does nothing: after two
     * queries within three seconds, the first timer sees thisQuery 1 and queryId 2.
     */
    private int queryId = 0;
    protected AdClientView adClientView;

    public SubAdlibAdViewUPlusAD(Context context, AttributeSet attrs) {
        super(context, attrs);

        initUPlusAdView();
    }

    public SubAdlibAdViewUPlusAD(Context context) {
        this(context, null);
    }

    public void initUPlusAdView() {
        adClientView = new AdClientView(getContext());
        Map<ParamsType, Object> params = new HashMap<ParamsType, Object>();
        params.put(ParamsType.KEY, uplusID);
        params.put(ParamsType.REFRESH_INTERVAL, 20);
        params.put(ParamsType.ADTYPE, AdType.BANNER_320X50.toString());
        params.put(ParamsType.TEXT_ALIGN, "center");
        // The server address comes from the default shared preferences key uplus_ad_server_url,
        // with a built-in fallback when that key is unset.
        params.put(ParamsType.AD_SERVER_URL, PreferenceManager.getDefaultSharedPreferences(getContext()).getString("uplus_ad_server_url", "http://a6adserv.com/"));
        adClientView.setConfiguration(params);

        adClientView.addClientAdListener(new ClientAdListener() {
            @Override
            public void onReceivedAd(AbstractAdClientView view) {
                Log.i("AdClient", "OnRecv");
                SubAdlibAdViewUPlusAD.this.bGotAd = true;

                SubAdlibAdViewUPlusAD.this.gotAd();
                // The impression is reported to AdlibConfig after gotAd has told the mediation
                // core an ad arrived.
                AdlibConfig.getInstance().bannerImp(SubAdlibAdViewUPlusAD.this);
            }

            @Override
            public void onFailedToReceiveAd(AbstractAdClientView view) {
                Log.i("AdClient", "OnFail");
                SubAdlibAdViewUPlusAD.this.bGotAd = true;

                SubAdlibAdViewUPlusAD.this.failed();
            }

            @Override
            public void onShowAdScreen(AbstractAdClientView view) {
                Log.i("AdClient", "OnShowScr");
                // A click is counted when the ad opens its screen.
                AdlibConfig.getInstance().bannerClk(SubAdlibAdViewUPlusAD.this);
            }

            @Override
            public void onLoadingAd(AbstractAdClientView paramAdClientView, String paramString) {
                Log.i("AdClient", "OnLoadingAd");

            }

            @Override
            public void onClosedAd(AbstractAdClientView paramAdClientView) {
                Log.i("AdClient", "OnClose");
            }
        });

        // Clearing first keeps a single client view as the only child when the view is rebuilt
        // after a timeout or clearAdView.
        this.removeAllViews();
        this.addView(adClientView);
    }

    @Override
    public void query() {
        bGotAd = false;
        final int thisQuery = ++queryId;

        // A timeout or clearAdView may have destroyed and nulled the client view, so it is rebuilt
        // before requesting.
        if (adClientView == null) {
            initUPlusAdView();
        }

        queryAd();

        // Give up on this ad network if no answer arrives within three seconds
        Handler adHandler = new Handler();
        // Runs 3000 ms later on the looper of the calling thread. The view is torn down and failed
        // is called only if neither callback has fired by then and no later query has started.
        adHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!bGotAd && thisQuery == queryId) {
                    if (adClientView != null) {
                        removeView(adClientView);
                        adClientView.pause();
                        adClientView.destroy();
                        adClientView = null;
                    }
                    failed();
                }
            }
        }, 3000);
    }

    @Override
    public void clearAdView() {
        // The view is removed, paused and destroyed, then nulled so onResume, onPause and
        // onDestroy skip it afterwards.
        if (adClientView != null) {
            this.removeView(adClientView);
            adClientView.pause();
            adClientView.destroy();
            adClientView = null;
        }
        super.clearAdView();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adClientView != null) {
            adClientView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adClientView != null) {
            adClientView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Checked for null because the timeout or clearAdView may already have destroyed the view.
        if (adClientView != null) {
            adClientView.destroy();
            adClientView = null;
        }
        super.onDestroy();
    }
}
