/*
 * Shows an exit-confirmation dialog that carries an ad picked from the exit ad list an AdLoader
 * provides, and reports the outcome through GarriDorListener.onResultExitDialog. Both public entry
 * points call showExitDialogInternal, which checks preconditions, filters a copy of the
 * candidates, picks one and passes it to showByViewType. That method dispatches on the ad's view
 * type to one of three show methods, each of which builds the view through createDialog and
 * getDialogTheme and then sizes its window. The static isExitInProgress flag is raised before
 * loading and cleared on dismissal, on failures and when the activity is finishing, so a request
 * made while one is active is refused. Each show method returns 4 when a dialog was shown and 1
 * otherwise.
 */
package com.co.garridor.sdk.exit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.co.garridor.sdk.api.GarriDor;
import com.co.garridor.sdk.util.AdErrorReporter;
import com.co.garridor.sdk.util.DisplayUtil;
import com.co.garridor.sdk.util.Logger;
import com.co.garridor.sdk.exit.data.ExitAdData;
import com.co.garridor.sdk.exit.view.BaseExitView;
import com.co.garridor.sdk.exit.view.ExitAdImageView;
import com.co.garridor.sdk.exit.view.ExitImageSlideView;
import com.co.garridor.sdk.exit.view.ExitVideoDialog;
import com.co.garridor.sdk.exit.view.ExitWebView;
import com.co.garridor.sdk.interstitial.InterstitialAdHelper;
import com.co.garridor.sdk.model.AdBasicDTO;
import com.co.garridor.sdk.model.AdLoader;

import java.util.ArrayList;

public class ExitDialogHelper {
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * first initializes this class. Runnables from showDialogOnUiThread and the button-100 case
     * run there.
     */
    private static Handler handler = new Handler();
    /**
     * canShowExitDialog refuses while this is true. It is set in showExitDialogInternal only after
     * the checks pass, and cleared by the dismiss wrappers, reportFailure, the default button case
     * and each show method's failure paths.
     */
    public static boolean isExitInProgress = false;
    /**
     * Replaced only by calls that get past the empty-list check, so after an earlier failure it
     * still holds the previous call's candidates.
     */
    public static ArrayList<AdBasicDTO> pendingAds;
    /**
     * Created on first use with the activity passed to that call, then reused for every later
     * call, even from other activities.
     */
    private static AdLoader exitModelProvider;

    /**
     * Returns the image banner view directly; this path neither checks nor sets isExitInProgress.
     */
    public static LinearLayout createExitBanner(final Activity activity,
                                                final GarriDor.GarriDorListener listener) {
        return new ExitAdImageView(activity, listener);
    }

    /**
     * Passes themeResId -1, which canShowExitDialog ignores and getDialogTheme maps to
     * Theme_Material_Dialog on Lollipop and later. Any Exception or Error thrown while showing is
     * logged and reported with error code 1 and reason 1, which also clears isExitInProgress.
     */
    public static void showExitDialog(final Activity activity, final GarriDor.GarriDorListener listener,
                                      final GarriDor.GarriDorDialogListener dialogListener,
                                      final DialogInterface.OnDismissListener dismissListener) {
        try {
            showExitDialogInternal(activity, listener, dialogListener, dismissListener, -1);
        } catch (Exception e) {
            Logger.logError(e);
            notifyFailure(activity, 1, 1, listener);
        } catch (Error e) {
            Logger.logError(e);
            notifyFailure(activity, 1, 1, listener);
        }
    }

    /**
     * Only Theme_Material_Dialog or Theme_Material_Light_Dialog on Lollipop or later gets through.
     * Any other positive id makes canShowExitDialog refuse, and the call then returns without
     * calling the listener.
     */
    public static void showExitDialogWithStyle(final Activity activity, final int themeResId,
                                               final GarriDor.GarriDorListener listener,
                                               final GarriDor.GarriDorDialogListener dialogListener,
                                               final DialogInterface.OnDismissListener dismissListener) {
        try {
            showExitDialogInternal(activity, listener, dialogListener, dismissListener, themeResId);
        } catch (Exception e) {
            Logger.logError(e);
            notifyFailure(activity, 1, 1, listener);
        } catch (Error e) {
            Logger.logError(e);
            notifyFailure(activity, 1, 1, listener);
        }
    }

    /**
     * showWindowDialog subclasses this anonymously to intercept button presses before forwarding
     * some of them to the caller's listener.
     */
    public static abstract class ExitDialogListenerBase implements GarriDor.GarriDorDialogListener {
    }

    /**
     * Evaluates every rule instead of stopping at the first, so each failing activity or theme
     * rule logs its own message. A false result makes showExitDialogInternal return without
     * raising the flag or calling the listener.
     */
    private static boolean canShowExitDialog(Activity activity, int themeResId) {
        boolean result = true;

        if (isExitInProgress) {
            result = false;
        }

        // The instanceof test can only be false when activity is null.
        if (!(activity instanceof Activity)) {
            Log.e("GarriDor", "다이얼로그는 액티비티에서만 실행됩니다.");
            result = false;
        }

        // The -1 used by showExitDialog skips both theme checks. For example, Theme_Holo_Dialog on
        // API 23 passes the version test but fails the whitelist.
        if (themeResId > 0) { // For Material Design
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Log.e("GarriDor", "showExitDialogForMaterial() 메서드는 lollipop 이상에서만 지원됩니다.");
                result = false;
            }

            if (themeResId != android.R.style.Theme_Material_Dialog && themeResId != android.R.style.Theme_Material_Light_Dialog) {
                Log.e("GarriDor", "테마는 Theme_Material_Dialog / Theme_Material_Light_Dialog 만 지원됩니다.");
                result = false;
            }
        }

        return result;
    }

    /**
     * Clears isExitInProgress first so a new request can start, then sends AdErrorReporter a
     * report object with view type 3 and the given reason code.
     */
    private static void reportFailure(Context context, int reason) {
        isExitInProgress = false;

        AdBasicDTO info = new AdBasicDTO();
        info.setViewType(3);
        info.setReason(reason);
        AdErrorReporter.report(context, info);
    }

    /**
     * errorCode goes to the listener and reason goes to the report. For example,
     * notifyFailure(activity, 3, 2, listener) reports reason 2 and calls onResultExitDialog(false,
     * 3). A null listener only skips the callback.
     */
    private static void notifyFailure(Context context, int errorCode, int reason, GarriDor.GarriDorListener listener) {
        reportFailure(context, reason);

        if (listener != null) {
            listener.onResultExitDialog(false, errorCode);
        }
    }

    /**
     * The order is fixed: preconditions, then raising the flag, then cloning the loader's list so
     * the filtering below changes the copy and not the model's list, then dropping ads before one
     * is picked.
     */
    private static void showExitDialogInternal(Activity activity,
                                               GarriDor.GarriDorListener listener,
                                               GarriDor.GarriDorDialogListener dialogListener,
                                               DialogInterface.OnDismissListener dismissListener,
                                               int themeResId) {
        if (!canShowExitDialog(activity, themeResId)) {
            return;
        }

        isExitInProgress = true;

        if (exitModelProvider == null)
            exitModelProvider = new AdLoader(activity);

        ExitAdData model = exitModelProvider.getExitDialog();
        @SuppressWarnings("unchecked")
        ArrayList<AdBasicDTO> ads = (ArrayList<AdBasicDTO>) model.getAdList().clone();

        // An empty or missing list ends the call with error code 1 and reason 1.
        if ((model == null) || (ads == null) || (ads.isEmpty())) {
            Logger.logWarning("model data is null or 0");
            notifyFailure(activity, 1, 1, listener);
            return;
        }

        // This test runs on the unfiltered copy; if it holds, the call ends with error code 3 and
        // reason 2.
        if (InterstitialAdHelper.areAllAdsInstalled(activity, ads)) {
            notifyFailure(activity, 3, 2, listener);
            return;
        }

        InterstitialAdHelper.filterAds(activity, ads);
        InterstitialAdHelper.removeNotShowAds(activity, "notShowExitIds", ads);

        // If the two helpers above leave nothing, the result is error code 1 with reason 2, which
        // separates this case from an empty loader list.
        if (ads.isEmpty()) {
            notifyFailure(activity, 1, 2, listener);
            return;
        }

        // The snapshot is taken after filtering but before pickAd, so it holds every remaining
        // candidate.
        pendingAds = new ArrayList<AdBasicDTO>();
        pendingAds = (ArrayList<AdBasicDTO>) ads.clone();

        // pickAd gets the model's ordering value and the filtered list. A null pick is reported as
        // error code 1, reason 1.
        int index = model.getOrderBy();
        AdBasicDTO info = InterstitialAdHelper.pickAd(activity, ads, index);

        if (info != null) {
            int showResult = showByViewType(activity, info, listener, dialogListener, dismissListener, themeResId);
            notifyResult(listener, showResult);
        } else {
            notifyFailure(activity, 1, 1, listener);
        }
    }

    // A result of 4 means the dialog is showing; anything else is reported to the listener
    private static void notifyResult(GarriDor.GarriDorListener listener, int showResult) {
        // The success flag is true only for 99. The three show methods return only 1 or 4, so from
        // them this sends onResultExitDialog(false, 1).
        if (showResult != 4) {
            listener.onResultExitDialog(showResult != 1 &&
                    showResult == 99, showResult);
        }
    }

    /**
     * View type 3 goes to showWindowDialog and 5 to showDialog; every other value, including
     * unknown ones, goes to showAdDialog. The 2, 5 and 1 passed on become createDialog's viewType
     * argument.
     */
    private static int showByViewType(Activity activity, AdBasicDTO info,
                                      GarriDor.GarriDorListener listener,
                                      GarriDor.GarriDorDialogListener dialogListener,
                                      DialogInterface.OnDismissListener dismissListener,
                                      int themeResId) {
        Logger.logDebug("info.getId() = " + info.getId());
        Logger.logDebug("info.getViewType() = " + info.getViewType());

        int showResult;
        switch (info.getViewType()) {
            case 3:
                showResult = showWindowDialog(activity, info, 2, dialogListener, dismissListener, listener, themeResId);
                break;
            case 5:
                showResult = showDialog(activity, info, 5, dialogListener, dismissListener, listener, themeResId);
                break;
            default:
                showResult = showAdDialog(activity, info, 1, dialogListener, dismissListener, listener, themeResId);
                break;
        }
        return showResult;
    }

    /**
     * The view class is chosen again from info.getViewType() with the same mapping as
     * showByViewType. The fixed numbers 2, 5 and 1 are what each view's constructor receives,
     * together with the activity's requested orientation read beforehand.
     */
    private static BaseExitView createDialog(Activity activity, AdBasicDTO info, int viewType, int themeResId) {
        BaseExitView dialog = null;

        final int requestedOrientation = activity.getRequestedOrientation();
        int screenMode = DisplayUtil.getScreenMode(activity);

        int theme = getDialogTheme(activity, screenMode, themeResId);

        switch (info.getViewType()) {
            case 3:
                dialog = new ExitWebView(activity, info, 2, theme, requestedOrientation);
                break;
            case 5:
                dialog = new ExitVideoDialog(activity, info, 5, theme, requestedOrientation);
                break;
            default:
                dialog = new ExitImageSlideView(activity, info, 1, theme, requestedOrientation);
                break;
        }

        // Only dialog screen mode gets a title; the other modes show untitled.
        if (DisplayUtil.isDialogMode(screenMode)) {
            dialog.setTitle("종료 하시겠습니까?");
        }

        return dialog;
    }

    /**
     * Resolves by API level first, then by screen mode. On API 21 and later, -1 gives
     * Theme_Material_Dialog and any other id is used as is. On API 11 to 20, dialog mode gives a
     * Holo dialog theme whose dark or light variant depends on the package name, full-screen mode
     * gives Theme_Translucent_NoTitleBar, and other modes give Theme_Light_NoTitleBar.
     */
    private static int getDialogTheme(Activity activity, int screenMode, int themeResId) {
        int theme;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            theme = themeResId < 0 ? android.R.style.Theme_Material_Dialog : themeResId;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (DisplayUtil.isDialogMode(screenMode)) {
                String packageName = activity.getPackageName();
                if (packageName.equals("com.example.partnerapp")) {
                    theme = android.R.style.Theme_Holo_Dialog;
                } else {
                    theme = android.R.style.Theme_Holo_Light_Dialog;
                }
            } else if (DisplayUtil.isFullScreenMode(screenMode)) {
                theme = android.R.style.Theme_Translucent_NoTitleBar;
            } else {
                theme = android.R.style.Theme_Light_NoTitleBar;
            }
        } else {
            // Below API 11 only dialog mode differs; both other branches give
            // Theme_Light_NoTitleBar.
            if (DisplayUtil.isDialogMode(screenMode)) {
                theme = android.R.style.Theme_Dialog;
            } else if (DisplayUtil.isFullScreenMode(screenMode)) {
                theme = android.R.style.Theme_Light_NoTitleBar;
            } else {
                theme = android.R.style.Theme_Light_NoTitleBar;
            }
        }

        return theme;
    }

    // Show the dialog through the handler
    private static void showDialogOnUiThread(final Activity activity, final AdBasicDTO info,
                                             final GarriDor.GarriDorDialogListener dialogListener,
                                             final DialogInterface.OnDismissListener dismissListener,
                                             final GarriDor.GarriDorListener listener,
                                             final int themeResId) {
        // Posting means the next ad is shown after the current button callback returns. A throw
        // inside clears the flag and sends (false, 1) directly, without an AdErrorReporter report.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int showResult = showByViewType(activity, info, listener, dialogListener, dismissListener, themeResId);
                    notifyResult(listener, showResult);
                } catch (Exception e) {
                    Logger.logError(e);
                    isExitInProgress = false;
                    listener.onResultExitDialog(false, 1);
                } catch (Error e) {
                    Logger.logError(e);
                    isExitInProgress = false;
                    listener.onResultExitDialog(false, 1);
                }
            }
        });
    }

    /**
     * Used for view type 5. Returns 1 without showing when the activity is finishing or when
     * building or showing throws, and 4 once the dialog is shown and resized.
     */
    private static int showDialog(Activity activity, AdBasicDTO info,
                                                    int viewType,
                                                    final GarriDor.GarriDorDialogListener dialogListener,
                                                    final DialogInterface.OnDismissListener dismissListener,
                                                    final GarriDor.GarriDorListener listener,
                                                    int themeResId) {
        try {
            BaseExitView exitView = createDialog(activity, info, viewType, themeResId);
            exitView.setDialogListener(dialogListener);
            // The wrapper clears the flag before forwarding, so the caller's dismiss listener may
            // start a new exit dialog at once. dismissListener must be non-null, since it is
            // called unconditionally.
            exitView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {
                    isExitInProgress = false;
                    dismissListener.onDismiss(dialog);
                }
            });
            if (!activity.isFinishing()) {
                exitView.show();
                // Sizing reads the window's current attributes, so it runs after show().
                adjustDialogWindow(activity, exitView);
            } else {
                isExitInProgress = false;
                return 1;
            }
        } catch (Exception e) {
            Logger.logError(e);
            isExitInProgress = false;
            return 1;
        } catch (Error e) {
            Logger.logError(e);
            isExitInProgress = false;
            return 1;
        }

        return 4;
    }

    /**
     * Used for view type 3. The caller's dialog listener is wrapped so buttons 100 and 101 are
     * handled here and all others pass through. Only Exception is caught here; an Error reaches
     * the public entry point's catch for the first ad, or the Runnable's catch in
     * showDialogOnUiThread for later ads.
     */
    private static int showWindowDialog(final Activity activity, final AdBasicDTO info,
                                        int viewType,
                                        final GarriDor.GarriDorDialogListener dialogListener,
                                        final DialogInterface.OnDismissListener dismissListener,
                                        final GarriDor.GarriDorListener listener,
                                        final int themeResId) {
        try {
            final BaseExitView exitView = createDialog(activity, info, viewType, themeResId);
            // The window state is read before show() and put back afterwards by
            // restoreWindowState.
            boolean isIconized = DisplayUtil.getWindowState(activity);
            int screenMode = DisplayUtil.getScreenMode(activity);

            exitView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {
                    isExitInProgress = false;
                    dismissListener.onDismiss(dialog);
                }
            });

            exitView.setDialogListener(new ExitDialogListenerBase() {
                @Override
                public void onDismissSelectedButton(int buttonId) {
                    switch (buttonId) {
                        // Asks for the ad after info. If there is one, it is shown through the
                        // handler with the same listeners and theme while the flag stays set. If
                        // there is none, reportFailure clears the flag and the listener gets
                        // (false, 1).
                        case 101:
                            // Move on to the next exit ad, if any
                            final AdBasicDTO newInfo;
                            newInfo = InterstitialAdHelper.getNextExitAd(info);
                            if (newInfo != null) {
                                showDialogOnUiThread(activity, newInfo, dialogListener, dismissListener, listener, themeResId);
                            } else {
                                reportFailure(activity, 1);
                                listener.onResultExitDialog(false, 1);
                            }
                            break;
                        case 100:
                            // Show the dialog again and report the publisher-defined click
                            handler.post(new Runnable() {
                                // The listener gets (true, 99) right away, before this posted show
                                // runs, and isExitInProgress stays set.
                                @Override
                                public void run() {
                                    try {
                                        if (!activity.isFinishing()) {
                                            exitView.show();
                                        }
                                    } catch (Exception e) {
                                        Logger.logError(e);
                                    }
                                }
                            });
                            listener.onResultExitDialog(true, 99);
                            break;
                        // Any other button ends the flow: the flag is cleared before the caller's
                        // listener sees the button id.
                        default:
                            isExitInProgress = false;
                            dialogListener.onDismissSelectedButton(buttonId);
                            break;
                    }
                }
            });

            // show() followed by hide() attaches the window so its attributes can be copied and
            // set below, while the dialog is left hidden when this method returns 4.
            if (!activity.isFinishing()) {
                exitView.show();
                exitView.hide();
            } else {
                isExitInProgress = false;
                return 1;
            }

            DisplayUtil.restoreWindowState(activity, isIconized);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(exitView.getWindow().getAttributes());

            // Example in dialog mode: a 1920 px screen with dpToPx(20) returning 40 gives a height
            // of 1880 and a width of (int)(1880 × 0.5625) = 1057. Full-screen mode changes only
            // the height, by 50 dp; other modes keep the copied attributes.
            int screenHeight = DisplayUtil.getScreenHeight(activity);
            if (DisplayUtil.isDialogMode(screenMode)) {
                screenHeight = screenHeight - DisplayUtil.dpToPx(activity, 20);
                // 9:16 width-to-height ratio
                lp.width = (int)((float)screenHeight * 0.5625F);
                lp.height = screenHeight;
            } else if (DisplayUtil.isFullScreenMode(screenMode)) {
                screenHeight = DisplayUtil.getScreenHeight(activity) - DisplayUtil.dpToPx(activity, 50);
                lp.height = screenHeight;
            }

            exitView.getWindow().setAttributes(lp);
        } catch (Exception e) {
            Logger.logError(e);
            isExitInProgress = false;
            return 1;
        }

        return 4;
    }

    /**
     * Default path for view types other than 3 and 5. Apart from the hasValidImage check, it
     * matches showDialog step for step.
     */
    private static int showAdDialog(Activity activity, AdBasicDTO info,
                                    int viewType,
                                    final GarriDor.GarriDorDialogListener dialogListener,
                                    final DialogInterface.OnDismissListener dismissListener,
                                    final GarriDor.GarriDorListener listener, int themeResId) {

        // An ad refused by hasValidImage returns 1 before any view is built.
        if (!InterstitialAdHelper.hasValidImage(activity, info)) {
            isExitInProgress = false;
            return 1;
        }

        try {
            BaseExitView exitView = createDialog(activity, info, viewType, themeResId);
            exitView.setDialogListener(dialogListener);
            exitView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {
                    isExitInProgress = false;
                    dismissListener.onDismiss(dialog);
                }
            });
            if (!activity.isFinishing()) {
                exitView.show();
                adjustDialogWindow(activity, exitView);
            } else {
                isExitInProgress = false;
                return 1;
            }
        } catch (Exception e) {
            Logger.logError(e);
            isExitInProgress = false;
            return 1;
        } catch (Error e) {
            Logger.logError(e);
            isExitInProgress = false;
            return 1;
        }

        return 4;
    }

    /**
     * Unlike showWindowDialog, dialog mode here sets only the width, to the screen width less 20
     * dp, and keeps the height. For example, a 1080 px wide screen with dpToPx(20) at 40 gives
     * 1040. Full-screen mode sets the height to the screen height less 50 dp.
     */
    private static void adjustDialogWindow(Activity activity, BaseExitView exitView) {
        boolean isIconized = DisplayUtil.getWindowState(activity);
        int screenMode = DisplayUtil.getScreenMode(activity);

        // The state is read and restored back to back, after the caller has already shown the
        // dialog.
        DisplayUtil.restoreWindowState(activity, isIconized);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(exitView.getWindow().getAttributes());

        if (DisplayUtil.isDialogMode(screenMode)) {
            lp.width = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 20);
        } else if (DisplayUtil.isFullScreenMode(screenMode)) {
            lp.height = DisplayUtil.getScreenHeight(activity) - DisplayUtil.dpToPx(activity,
                    50);
        }

        exitView.getWindow().setAttributes(lp);
    }
}
