/*
 * Lazily created singleton that shows a Google Mobile Ads interstitial picked by an integer type.
 * showAd moves to the activity's UI thread. For type 1 or 2 it opens a loading dialog, builds a
 * new InterstitialAd with that type's unit id, starts the load and attaches a listener. When the
 * load fails or succeeds, the listener closes the dialog, and after a success it shows the ad only
 * if the activity is not finishing. Each call creates its own dialog and ad object, so calls share
 * no state.
 */
package net.tellezo.beentogether.allsoft;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {

    private static final String LOG_TAG = "a";


    /**
     * Type codes for showAd. Only FIREBASE_AD_FULL and FIREBASE_AD_INTRO lead to an ad. Values of
     * 0 or below return early, and COUPANG_PARTNERS passes the guard but matches no case, so it
     * does nothing.
     */
    public static final int FIREBASE_NONE_SETTING = -1;
    public static final int FIREBASE_AD_NONE = 0;
    public static final int FIREBASE_AD_FULL = 1;
    public static final int FIREBASE_AD_INTRO = 2;
    public static final int COUPANG_PARTNERS = 3;


    private static InterstitialAdManager instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static InterstitialAdManager getInstance () {
        if (instance == null) {
            instance = new InterstitialAdManager ();
        }


        return instance;
    }


    public void showAd (final Activity activity, final int adType) {
        // FIREBASE_NONE_SETTING (-1) and FIREBASE_AD_NONE (0) stop here without posting anything
        // to the UI thread.
        if (adType <= 0) {
            return;
        }

        // The dialog and the ad are built inside this Runnable on the activity's UI thread;
        // runOnUiThread runs it at once if the caller is already on that thread.
        activity.runOnUiThread (new Runnable () {
            @Override
            public void run () {

                switch (adType) {
                    case FIREBASE_AD_INTRO:
                        showIntroAd (activity);
                        break;

                    case FIREBASE_AD_FULL:
                        showFullAd (activity);
                        break;
                }

            }
        });

    }


    private void showIntroAd (final Activity activity) {
        // The dialog appears before the load starts, and each listener callback closes it.
        final Dialog loadingDialog = new DlgLoadingAD (activity);
        loadingDialog.show ();

        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId ("YOUR_INTRO_AD_UNIT_ID");
        interstitialAd.loadAd (new AdRequest.Builder ().build());
        interstitialAd.setAdListener (new AdListener () {
            @Override
            public void onAdFailedToLoad (int errorCode) {
                // The dialog is only dismissed while the activity is not destroyed, so a late
                // callback after the activity is gone leaves it alone.
                if (loadingDialog != null && !activity.isDestroyed ()) {
                    loadingDialog.dismiss ();
                }
            }

            @Override
            public void onAdLoaded() {
                if (loadingDialog != null && !activity.isDestroyed ()) {
                    loadingDialog.dismiss ();
                }

                // A finishing activity skips showing the ad; the dialog has already been handled
                // just above.
                if (activity.isFinishing () == false) {
                    interstitialAd.show ();
                }
            }
        });

    }

    /**
     * Same flow as showIntroAd, using the full ad unit id and logging the error code when the load
     * fails.
     */
    private void showFullAd (final Activity activity) {
        final Dialog loadingDialog = new DlgLoadingAD (activity);
        loadingDialog.show ();

        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId ("YOUR_FULL_AD_UNIT_ID");
        interstitialAd.loadAd (new AdRequest.Builder ().build());
        interstitialAd.setAdListener (new AdListener () {
            @Override
            public void onAdFailedToLoad (int errorCode) {
                Log.i (LOG_TAG, ">> Beentogether onAdFailedToLoad " + errorCode);

                if (loadingDialog != null && !activity.isDestroyed ()) {
                    loadingDialog.dismiss ();
                }
            }

            @Override
            public void onAdLoaded() {
                if (loadingDialog != null && !activity.isDestroyed ()) {
                    loadingDialog.dismiss ();
                }

                if (activity.isFinishing () == false) {
                    interstitialAd.show ();
                }
            }
        });


    }

}
