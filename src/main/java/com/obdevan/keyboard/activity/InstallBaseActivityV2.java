/*
 * Runs a keyboard app's step-by-step setup: whenever a step ends, applyStatusBarColor checks what
 * is still missing and starts the first missing step. The checks, in order, are permissions,
 * Korean keyboard type, enabled languages, theme, activating the input method, and making it the
 * running one. Child screens are started for results with request codes 1000 and 1024 to 1027, and
 * onActivityResult either moves on or shows the incomplete-setup dialog. Activation is watched by
 * a check service plus a broadcast that relaunches this activity with EXTRA_FROM_BUTTON set. The
 * picker step is watched by a 200 ms polling timer, window focus and a Home/Recents receiver, all
 * ending in onKeyboardPickerDone. onCreate also reads the install referrer once to set an app key,
 * and schedules a remote config load.
 */
package com.obdevan.keyboard.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.finead.keyword.KeywordADManager;
import com.obdevan.keyboard.keyboard.KeyboardEnvironment;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.RemoteConfigManager;
import com.obdevan.keyboard.keyboard.keyboard.view.InstallGuideWindow;
import com.obdevan.keyboard.keyboard.view.InputMethodHelper;
import com.obdevan.keyboard.util.AppConfigManager;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The protected members doInstall, applyStatusBarColor, activity and pendingCheckServiceStop are
 * the parts open to subclasses; the private flags below are shared between UI callbacks, posted
 * runnables and a Timer thread.
 */
public class InstallBaseActivityV2 extends BaseActivity
{

    /**
     * Result code a child screen may return for request 1000; for a D-Day keyboard it makes this
     * activity finish instead of going on with setup.
     */
    public static final int RESULT_BACK_PRESSED = 0x2c;
    protected Activity activity;
    private InstallReferrerClient installReferrerClient;
    private AlertDialog dialog;
    /**
     * Taken from EXTRA_FROM_BUTTON in onNewIntent, so it is true after the activation broadcast
     * relaunched this activity; onWindowFocusChanged reads it and clears it once it has re-entered
     * the flow.
     */
    private boolean shouldKeyboardPicker;
    /**
     * True from 300 ms after the input method picker opens until onKeyboardPickerDone clears it;
     * the timer, focus handling and Home watcher all check it before ending the picker step.
     */
    private boolean keyboardPickerRunning;
    Handler handler;
    /**
     * Guide window shown while the picker runs; hideGuideView hides it and drops the reference so
     * it is never hidden twice.
     */
    private InstallGuideWindow guideView;
    private Timer timer;
    /**
     * Set when the activation check service is started; the next onResume stops the service and
     * clears it, and the 3-second fallback in startActivationFlow starts no second check while it
     * is set.
     */
    protected boolean pendingCheckServiceStop = false;
    /**
     * Becomes true when a D-Day or isBeenTogetherKeyboard package leaves the permission screen
     * without all permissions, so applyStatusBarColor stops reopening that screen; it is passed
     * through EXTRA_PERM_CHECK on relaunch.
     */
    private boolean permCheck = false;
    // -1: not checked yet, 0: an overlay window can be added, 1: it cannot
    int windowType = -1;
    /**
     * Makes the guide's texts, button and animation get set up only on the first
     * showActivateLayout call of this instance.
     */
    private boolean activateViewShown = false;
    private BroadcastReceiver keyboardActivatedReceiver;

    private HomeWatcherReceiver homeWatcherReceiver = null;

    public InstallBaseActivityV2() {
    }

    /**
     * Shows the in-activity activation guide, used when an overlay window cannot be added; work is
     * posted to handler, which onCreate creates on the main thread, so views are touched there.
     * Later calls only make the layout visible again.
     */
    private void showActivateLayout() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    LinearLayout ll = findViewById(themeHelper.id.get("ll_activate"));
                    ll.setVisibility(View.VISIBLE);

                    if(!activateViewShown) {
                        startSwitchAnimation(ll);

                        findViewById(themeHelper.id.get("btn_activate")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivateCheck();
                            }
                        });

                        ImageView iv_icon = findViewById(themeHelper.id.get("iv_activate_icon"));
                        Drawable appIcon = themeHelper.getApplicationIcon();
                        if (iv_icon != null)
                            iv_icon.setImageDrawable(appIcon);

                        TextView tv_title = findViewById(themeHelper.id.get("tv_activate_title"));
                        String appName = themeHelper.getmAppName();

                        // The IME-specific name wins; if that string lookup throws, the name from
                        // getmAppName stays.
                        try{
                            appName = themeHelper.getString("libkbd_app_name_ime");
                        }catch(Exception e){
                            LogUtil.printStackTrace(e);
                        }

                        tv_title.setText(appName);


                        TextView tv_0 = findViewById(themeHelper.id.get("tv_activate_0"));
                        tv_0.setText(themeHelper.getStringWithAppName("libkbd_label_select_keyboard"));

                        TextView tv_1 = findViewById(themeHelper.id.get("tv_activate_1"));
                        // The guide strings hold HTML markup, so they are rendered as styled text
                        // rather than shown raw.
                        tv_1.setText(Html.fromHtml(themeHelper.getStringWithAppName("libkbd_label_select_keyboard_guide")));

                        TextView tv_2 = findViewById(themeHelper.id.get("tv_activate_2"));
                        // libkbd_activate_keyboard_2 is a format string whose single slot takes
                        // the app name before the HTML is parsed.
                        tv_2.setText(Html.fromHtml(
                                String.format(themeHelper.getString("libkbd_activate_keyboard_2"),
                                        themeHelper.getString("libkbd_app_name")
                                )
                        ));

                        activateViewShown = true;
                    }

                }catch(Exception e) {
                    LogUtil.printStackTrace(e);
                    startActivateCheck();   // 정의된 레이아웃이 없을 경우.. 일단 창 띄우도록 처리
                }

            }
        });

    }

    /**
     * Unlike showActivateLayout this tolerates a theme with no ll_activate view, since
     * applyStatusBarColor calls it on every step.
     */
    private void hideActivateLayout() {
        LinearLayout ll = findViewById(themeHelper.id.get("ll_activate"));
        if(ll != null)
            ll.setVisibility(View.GONE);
    }

    /**
     * Probes whether a window of raw type 2037 may be added by adding an empty view and removing
     * it at once: success returns 0, any exception returns 1, matching the codes of windowType.
     * Callers run it only while windowType is still -1, so the result is reused afterwards.
     */
    private int detectWindowType() {
        try {
            WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = this.getResources().getDisplayMetrics().widthPixels;

            params.format = PixelFormat.TRANSLUCENT;
            params.type = 2037;

            View dummy= new View(this);
            wm.addView(dummy, params);
            // Removed straight away so the probe leaves nothing on screen.
            wm.removeView(dummy);
            return 0;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return 1;
    }

    /**
     * 설치 미완료 알림창을 표시
     */
    private void showIncompleteDialog() {
        // Cancelling the dialog (back key or outside tap) dismisses it and finishes the activity,
        // while the next button dismisses it and re-enters applyStatusBarColor to resume at the
        // first missing step. Each call stores a new dialog into the field.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Here dialog is the listener's parameter, which hides the field of the same name.
                if (dialog != null)
                    dialog.dismiss();

                finish();
            }
        });

        View contentView = themeHelper.inflateLayout("libkbd_install_alert");

        TextView tvContent =  contentView.findViewById(themeHelper.id.get("tv_content"));
        // libkbd_install_alert is a format string filled with the app name.
        tvContent.setText(String.format(themeHelper.getString("libkbd_install_alert"), themeHelper.getString("libkbd_app_name")));
        contentView.findViewById(themeHelper.id.get("bt_next")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null)
                    dialog.dismiss();

                FirebaseAnalyticsHelper.getInstance(activity).writeLog(FirebaseAnalyticsHelper.INSTALL_INCOMPLETE_POPUP_NEXT);
                applyStatusBarColor();
            }
        });

        builder.setView(contentView);
        dialog = builder.create();
        // A transparent window background lets only the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        FirebaseAnalyticsHelper.getInstance(this).writeLog(FirebaseAnalyticsHelper.INSTALL_INCOMPLETE_POPUP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("InstallBaseActivityV2", "onActivityResult requestCode : " + requestCode);
        LogUtil.e("InstallBaseActivityV2", "onActivityResult resultCode : " + resultCode);
        switch (requestCode) {
            case 1024:
                if(resultCode == Activity.RESULT_OK){
                    // After the Korean keyboard type is chosen, the English keyboard screen is
                    // skipped when the package says so and setup goes straight to themes.
                    if(KeyboardPackage.getInstance(this).skipEnglishKeyboardSelection())
                        startThemeSelection();
                    else
                        startEnglishKeyboardSelection();
                }else{
                    showIncompleteDialog();
                }

                break;
            case 1025:
                // A non-OK result from the English keyboard screen does nothing, so no dialog
                // appears and the wizard stays put.
                if(resultCode == Activity.RESULT_OK) {
                    startThemeSelection();
                }
                break;
            case 1026:
                if( resultCode == Activity.RESULT_OK ){
                    applyStatusBarColor();
                    FirebaseAnalyticsHelper.getInstance(activity).writeLog(FirebaseAnalyticsHelper.CLICK_INSTALL_THEME_COMPLETE);
                }else{
                    // A cancelled theme screen only counts as incomplete when no theme was ever
                    // set; with an earlier theme the wizard continues and logs that none was
                    // picked now.
                    if (KeyboardConfig.getInstance(activity).getCurrentThemeInfo() == null) {
                        showIncompleteDialog();
                    }
                    else{
                        applyStatusBarColor();
                        FirebaseAnalyticsHelper.getInstance(activity).writeLog(FirebaseAnalyticsHelper.INSTALL_NO_SELECT_THEME);

                    }
                }
                break;
            case 1027:
                if( resultCode == Activity.RESULT_OK){
                    // For a non-Korean locale startKeyboardSelection goes straight to the theme
                    // screen.
                    startKeyboardSelection();
                }
                break;
            case 1000:
                // The permission step is judged by the actual grant state, not by resultCode, so
                // granting everything always continues.
                if(KeyboardEnvironment.isGrantNeedPermissions(activity)){
                    applyStatusBarColor();
                }else{
                    // For these two keyboard kinds the permissions are optional: permCheck is set
                    // so the screen is not shown again and setup continues, except that a D-Day
                    // keyboard returning RESULT_BACK_PRESSED closes this activity. Every other
                    // keyboard gets the incomplete dialog.
                    if(KeyboardPackage.getInstance(activity).isDDayKeyboard() || KeyboardPackage.getInstance(activity).isBeenTogetherKeyboard()) {
                        permCheck = true;
                        if(KeyboardPackage.getInstance(activity).isDDayKeyboard() && resultCode == RESULT_BACK_PRESSED)
                            finish();
                        else
                            applyStatusBarColor();
                    }
                    else {
                        showIncompleteDialog();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        InputMethodHelper imeHelper = InputMethodHelper.getInstance(activity);
        // Back leaves normally only when the keyboard reports both activated and running, or when
        // this instance's class has the simple name EventActivity (compared ignoring case);
        // otherwise the incomplete dialog is shown.
        if(!EventActivity.class.getSimpleName().equalsIgnoreCase(getClass().getSimpleName()) && (!imeHelper.isActivated() || !imeHelper.isRunning()) )
            showIncompleteDialog();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        // For the ObdeVan package a class is looked up by name and its static doStart(Context)
        // invoked by reflection, so the class need not exist at build time; any lookup or invoke
        // failure is only printed.
        if(KeyboardPackage.getInstance(this).isObdeVan())
        {
            try
            {
                Class<?> obj = Class.forName("com.obdevan.keyboard.keyboard.FabricCrashlytics");
                Method doStart = obj.getMethod( "doStart", Context.class);
                doStart.invoke(null, this);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        // activity and handler must be set before onNewIntent, the receiver and the posted
        // runnables below use them.
        activity = this;
        handler = new Handler();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.com.lantatix.libkbd.keyboard.ACTION_KEYBOARD_ACTIVATED");
        keyboardActivatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if("com.com.lantatix.libkbd.keyboard.ACTION_KEYBOARD_ACTIVATED".equals(intent.getAction())){
                    String activatedPkg = intent.getStringExtra("EXTRA_KEYBOARD_PACKAGE_NAME");
                    String pkgName = InputMethodHelper.getInstance(activity).getKeyboardPackageName();
                    // Reacts only when the broadcast names this app's own keyboard package. It
                    // then relaunches this activity's class with CLEAR_TOP, EXTRA_FROM_BUTTON true
                    // and the current permCheck, so onNewIntent picks up the flags and
                    // onWindowFocusChanged resumes setup, and stops the check service.
                    if(pkgName.equals(activatedPkg)) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setClass(activity, activity.getClass());
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("EXTRA_FROM_BUTTON", true);
                        i.putExtra("EXTRA_PERM_CHECK",  permCheck);
                        // Below Lollipop the start goes through the application context, which
                        // requires FLAG_ACTIVITY_NEW_TASK; REORDER_TO_FRONT brings an existing
                        // instance forward.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.getApplicationContext().startActivity(i);
                        }else {
                            context.startActivity(i);
                        }
                        LogUtil.e("InstallBaseActivityV2", "stopCheckService 1");
                        KeyboardActivateCheckService.stopCheckService(activity);
                    }
                }
            }
        };
        // From Android 13 an app-only broadcast needs the receiver registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(keyboardActivatedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(keyboardActivatedReceiver, filter);

        // The launch intent is fed through onNewIntent so a first launch and a relaunch set
        // shouldKeyboardPicker and permCheck the same way.
        onNewIntent(getIntent());

        try{
            // The referrer is read only while the stored app-key value is empty.
            if (TextUtils.isEmpty(FineADKeyboardManager.getInstance(this).getAppKeyDBValue())) {
                installReferrerClient = InstallReferrerClient.newBuilder(this).build();
                installReferrerClient.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                        LogUtil.e("InstallBaseActivityV2", "onInstallReferrerSetupFinished : " + responseCode);
                        switch (responseCode) {
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                LogUtil.e("InstallBaseActivityV2", "onInstallReferrerSetupFinished : InstallReferrerResponse.OK");
                                try {
                                    ReferrerDetails response = installReferrerClient.getInstallReferrer();

                                    SimpleDateFormat format= new SimpleDateFormat("yyyyMMddHHmm");
                                    LogUtil.e("InstallBaseActivityV2", "getReferrerClickTimestampSeconds : "+response.getReferrerClickTimestampSeconds());
                                    // The library gives seconds, so the value is multiplied by
                                    // 1000 to get the milliseconds SimpleDateFormat expects; it is
                                    // only logged.
                                    LogUtil.e("InstallBaseActivityV2", "getInstallBeginTimestampSeconds : "+format.format(response.getInstallBeginTimestampSeconds()* 1000L));


                                    String referrerUrl = response.getInstallReferrer();

                                    if(!TextUtils.isEmpty(referrerUrl)) {
                                        try {
                                            // The referrer is a bare query string, so a fixed base
                                            // URL and '?' are prefixed to let Uri parse it; for
                                            // example "app_key=A1&r_user_key=U9" gives appKey "A1"
                                            // and recommenderUserKey "U9", and a missing parameter
                                            // gives null.
                                            Uri parseUri = Uri.parse("https://test.com?"+referrerUrl);
                                            String appKey = parseUri.getQueryParameter("app_key");
                                            String recommenderUserKey = parseUri.getQueryParameter("r_user_key");
                                            // Only a non-empty app_key triggers the update: core
                                            // app key and recommender key are set, the config
                                            // update date is cleared and a remote config load is
                                            // started with the new key.
                                            if(!TextUtils.isEmpty(appKey)) {
                                                FineADKeyboardManager fineADManager = FineADKeyboardManager.getInstance(activity);
                                                CoreManager.getInstance(activity).setAppKey(appKey); // core infra appKey 변경
                                                fineADManager.setRecommenderUserKey(recommenderUserKey);
                                                fineADManager.clearConfigUpdateDate();
                                                RemoteConfigManager.getInstance(activity).checkAndLoadRemoteConfigData(true, null);
                                            }
                                        } catch (Exception e){
                                            LogUtil.printStackTrace(e);
                                        }
                                    }
                                } catch (RemoteException e) {
                                    LogUtil.printStackTrace(e);
                                } catch (Exception e) {
                                    LogUtil.printStackTrace(e);
                                }

                                // The connection is ended only on the OK path; the other responses
                                // are just logged.
                                if(installReferrerClient != null)
                                    installReferrerClient.endConnection();

                                break;
                            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                LogUtil.e("InstallBaseActivityV2", "onInstallReferrerSetupFinished : InstallReferrerResponse.FEATURE_NOT_SUPPORTED");
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                LogUtil.e("InstallBaseActivityV2", "onInstallReferrerSetupFinished : InstallReferrerResponse.SERVICE_UNAVAILABLE");
                                break;
                        }

                    }

                    @Override
                    public void onInstallReferrerServiceDisconnected() {
                        LogUtil.e("InstallBaseActivityV2", "onInstallReferrerServiceDisconnected");
                    }
                });
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Same EventActivity exclusion as onBackPressed: every other screen starts the wizard
        // right from onCreate.
        if (!EventActivity.class.getSimpleName().equalsIgnoreCase(getClass().getSimpleName()))
            applyStatusBarColor();
        AppConfigManager.getInstance(activity);
        KeywordADManager.getInstance(activity).setUserAgent();
        // Even with zero delay the check is posted, so it runs after onCreate returns.
        scheduleRemoteConfigCheck(0L);
        KeywordADManager.getInstance(activity).doSetGoogleADID();

        registerHomeWatcher(activity);
    }

    @Override
    protected void onDestroy() {
        if (keyboardActivatedReceiver != null) {
            unregisterReceiver(keyboardActivatedReceiver);
            keyboardActivatedReceiver = null;
        }

        cancelTimer();
        hideGuideView();

        unregisterHomeWatcher(activity);

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shouldKeyboardPicker = intent != null && intent.getBooleanExtra("EXTRA_FROM_BUTTON", false);
        if(intent != null)
            intent.putExtra("EXTRA_FROM_BUTTON", false);

        permCheck = intent != null && intent.getBooleanExtra("EXTRA_PERM_CHECK", false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(pendingCheckServiceStop) {
            LogUtil.e("InstallBaseActivityV2", "stopCheckService 2");
            KeyboardActivateCheckService.stopCheckService(this);
            pendingCheckServiceStop = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        LogUtil.e("install", "onWindowFocusChanged : hasFocus :  "+focused);

        if(focused) {
            LogUtil.e("install", "onWindowFocusChanged : mbShouldKeyboardPicker :  "+shouldKeyboardPicker);
            LogUtil.e("install", "onWindowFocusChanged : mbKeyboardPickerRunning :  "+keyboardPickerRunning);

            if(shouldKeyboardPicker ) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (shouldKeyboardPicker && !InputMethodHelper.getInstance(activity).isRunning()) {
                                    applyStatusBarColor();
                                    shouldKeyboardPicker = false;
                                }
                            }
                        }, 500L);
                    }
                });
            } else if(keyboardPickerRunning) {
                onKeyboardPickerDone();
            }
        }
    }

    private void startEnglishKeyboardSelection(){
        SelectEngKeyboardActivity.startActivity(this, 1025);
    }

    private void startThemeSelection(){
        // Only request code 1026 is handled in onActivityResult; 1005 is passed along as the
        // screen's other argument.
        ThemeSelectActivityV2.startActivity(this, 1005, 1026, true);
    }

    /**
     * Ends setup: removes the guide, opens the finish screen with NEW_TASK and finishes this
     * activity.
     */
    private void goToFinish() {
        hideGuideView();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, InstallFinishActivityV2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void hideGuideView() {
        if(guideView != null){
            guideView.hide();
            guideView = null;
        }
    }

    /**
     * After 500 ms it shows the main view, swaps any guide for a running-guide window of the
     * detected type and opens the system input method picker; only 300 ms later does it mark the
     * picker as running and start polling.
     */
    private void startKeyboardPickerFlow() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMainViewVisible(true);
                hideGuideView();

                LogUtil.e("InstallBaseActivityV2", "call showInputMethodPicker");
                if(windowType == -1)
                    windowType = detectWindowType();

                // windowType 0 means an overlay window works, so the guide uses the window type;
                // anything else falls back to the toast type.
                guideView = new InstallGuideWindow(activity, InstallGuideWindow.TOP_GUIDE_RUNNING, (windowType == 0) ? InstallGuideWindow.WINDOW_TYPE_WINDOW : InstallGuideWindow.WINDOW_TYPE_TOAST);
                guideView.show();

                InputMethodHelper.getInstance(activity).showInputMethodPicker();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyboardPickerRunning = true;
                        startKeyboardPickerTimer();
                    }
                }, 300L);
            }
        }, 500L);
    }

    /**
     * Polls every 200 ms, starting at once, on the Timer's own thread, and hands off to
     * onKeyboardPickerDone when the keyboard reports running while the picker flag is set. Any
     * earlier timer is cancelled first so only one polls.
     */
    private void startKeyboardPickerTimer() {
        cancelTimer();

        final InputMethodHelper inputMethodHelper = InputMethodHelper.getInstance(activity);

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(keyboardPickerRunning && inputMethodHelper.isRunning()){
                    onKeyboardPickerDone();
                }
            }

        }, 0, 200L);
    }

    /**
     * Shared end of the picker step, reached from the timer thread, focus return or Home/Recents.
     * It stops polling and the guide, then after 300 ms on the main handler finishes setup only if
     * the keyboard is running; otherwise nothing more happens here.
     */
    private void onKeyboardPickerDone() {
        cancelTimer();
        keyboardPickerRunning = false;
        hideGuideView();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(InputMethodHelper.getInstance(activity).isRunning()) {
                            goToFinish();
                        }
                    }
                }, 300L);
            }
        });
    }

    /**
     * Cancelling stops future runs; the field keeps the cancelled Timer until
     * startKeyboardPickerTimer replaces it.
     */
    private void cancelTimer() {
        if(timer != null)
            timer.cancel();
    }

    /**
     * After 500 ms starts the activation check service with the window type matching windowType
     * and sets pendingCheckServiceStop so the next onResume stops it; only with type 0 is the main
     * view shown first.
     */
    private void startActivateCheck() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(windowType == 0) {
                    setMainViewVisible(true);
                }

                pendingCheckServiceStop = true;
                KeyboardActivateCheckService.startCheckService(activity, (windowType == 0) ? InstallGuideWindow.WINDOW_TYPE_WINDOW : InstallGuideWindow.WINDOW_TYPE_TOAST);
            }
        }, 500L);
    }

    /**
     * If an overlay window works the check starts at once; otherwise the in-activity guide is
     * shown, and the check starts after 3 s unless pendingCheckServiceStop is already set by then,
     * as after the guide's button.
     */
    private void startActivationFlow() {
        if(windowType == -1)
            windowType = detectWindowType();

        if(windowType == 0) {
            startActivateCheck();
        } else {

            showActivateLayout();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!pendingCheckServiceStop) {
                        startActivateCheck();
                    }
                }
            }, 3000L);
        }
    }

    private void startLanguageSelection() {
        SelectKeyboardLanguagesActivityV2.startActivity(this, 1027, true);
        // setSetEnableLanguage is called right after launching the screen, before any result
        // arrives.
        KeyboardConfig.getInstance(activity).setSetEnableLanguage();
    }

    /**
     * A Korean locale goes to the Korean keyboard type screen (request 1024); any other locale
     * skips straight to themes.
     */
    private void startKeyboardSelection() {
        if( !LocaleUtil.isKoreanLocale() )
            startThemeSelection();
        else
            SelectKorKeyboardActivityV2.startActivity(this, 1024);
    }

    /**
     * Protected entry point: starts activation when the keyboard is neither running nor activated;
     * otherwise resumes the wizard at its first missing step.
     */
    protected void doInstall(){
        InputMethodHelper imeHelper = InputMethodHelper.getInstance(activity);
        LogUtil.e("doInstall", "doInstall");
        if (!imeHelper.isRunning() && !imeHelper.isActivated()) {
            startActivationFlow();
        }
        else {
            applyStatusBarColor();
        }
    }

    /**
     * 어플리케이션 설정 파일이 업데이트 필요한지 판단하여 업데이트
     */
    private void scheduleRemoteConfigCheck(long delay) {
        LogUtil.e(null, "checkRemoteConfig start");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RemoteConfigManager.getInstance(activity).checkAndLoadRemoteConfigData(true, new RemoteConfigManager.RemoteConfigListener() {
                    @Override
                    public void onRemoteConfigDataReceived(boolean bNewer) {

                    }
                });
            }
        }, delay);
    }

    /**
     * Chooses the next setup step: hides the main view and activation guide, then starts the first
     * unmet step in the order below. Example: a Korean locale with a Korean IME chosen and no
     * theme opens theme selection; a non-Korean locale with languages and theme set, activated but
     * not running, opens the picker flow.
     */
    protected void applyStatusBarColor() {
        KeyboardConfig config = KeyboardConfig.getInstance(activity);
        InputMethodHelper imeHelper = InputMethodHelper.getInstance(activity);

        setMainViewVisible(false);
        hideActivateLayout();

        // The permission screen opens only while permCheck is false and permissions are still
        // missing.
        if (!permCheck && !KeyboardEnvironment.isGrantNeedPermissions(activity)) {
            LogUtil.e("InstallBaseActivityV2", "doNextAction 1");
            PermCheckActivity.startActivityForResult(activity, 1000);
        }
        else if( LocaleUtil.isKoreanLocale() && config.getKoreanImeId() == KeyboardConfig.VAL_KOREAN_IME_NONE ){
            startKeyboardSelection();
        }
        else if( !LocaleUtil.isKoreanLocale() && !config.isSetEnableLanguage() ){
            startLanguageSelection();
        }
        else if (config.getCurrentThemeInfo() == null) {
            LogUtil.e("InstallBaseActivityV2", "doNextAction 3");
            startThemeSelection();
        }
        else if (!imeHelper.isActivated()) {
            LogUtil.e("InstallBaseActivityV2", "doNextAction 4");
            startActivationFlow();
        } else if (!imeHelper.isRunning()) {
            LogUtil.e("InstallBaseActivityV2", "doNextAction 5");
            startKeyboardPickerFlow();
        }
        else {
            LogUtil.e("InstallBaseActivityV2", "doNextAction 6");
            goToFinish();
        }
    }

    /**
     * Failures are only logged, and the field is left as it is.
     */
    private void unregisterHomeWatcher(Context context) {

        try{
            if(homeWatcherReceiver != null){
                context.unregisterReceiver(homeWatcherReceiver);
            }
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }

    }

    /**
     * Looks up activity_main by theme id; a theme without that view is left untouched.
     */
    private void setMainViewVisible(boolean visible){
        View mainView = findViewById(themeHelper.id.get("activity_main"));
        if(mainView != null){
            if(visible){
                mainView.setVisibility(View.VISIBLE);
            }else{
                mainView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the reason extra of ACTION_CLOSE_SYSTEM_DIALOGS: pressing Home or opening Recents while
     * the picker runs ends the picker step; other reasons are ignored.
     */
    class HomeWatcherReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.e("InstallBaseActivityV2", "HomeWatcherReceiver action : " + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                LogUtil.e("InstallBaseActivityV2", "HomeWatcherReceiver reason : " + reason);
                if( "homekey".equals(reason) || "recentapps".equals(reason) ){
                    if(keyboardPickerRunning){
                        onKeyboardPickerDone();
                    }
                }
            }
        }
    }

    private void registerHomeWatcher(Context context){
        homeWatcherReceiver = new HomeWatcherReceiver();
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered on the given context in onCreate, with unregisterHomeWatcher undoing it in
        // onDestroy.
        context.registerReceiver(homeWatcherReceiver, homeFilter);
    }

    /**
     * Animates a toggle on four images over 1 s: the on background fades in, the off background
     * fades out, and both switch images slide right by 80% of the on background's width together
     * with the fade. Example: a measured width of 100 px gives deltaX 80 px.
     */
    private void startSwitchAnimation(View root) {
        try{
            LogUtil.e("InstallBaseActivityV2", "doStartSwitchAnimation");
            final ImageView ivBgOn = root.findViewById(themeHelper.id.get("iv_bg_on"));
            final ImageView ivBgOff = root.findViewById(themeHelper.id.get("iv_bg_off"));
            final ImageView ivSwitchOn = root.findViewById(themeHelper.id.get("iv_switch_on"));
            final ImageView ivSwitchOff = root.findViewById(themeHelper.id.get("iv_switch_off"));

            AlphaAnimation bgAnimation = new AlphaAnimation(0.0f, 1.0f);
            bgAnimation.setDuration(1000);
            bgAnimation.setFillAfter(true);

            AlphaAnimation bgAnimationRev = new AlphaAnimation(1.0f, 0.0f);
            bgAnimationRev.setDuration(1000);
            bgAnimationRev.setFillAfter(true);

            // Zero measure specs are unspecified, so the view reports its natural width even
            // before layout.
            ivBgOn.measure(0,0);
            float deltaX = (float) ivBgOn.getMeasuredWidth();
            deltaX = 0.8f*deltaX;

            LogUtil.e("InstallBaseActivityV2", "deltaX : " + deltaX);

            TranslateAnimation switchAnimation = new TranslateAnimation(0.0f, deltaX, 0.0f, 0.0f);
            switchAnimation.setDuration(1000);
            switchAnimation.setFillAfter(true);

            AnimationSet switchAnimationSet = new AnimationSet(true);
            switchAnimationSet.addAnimation(bgAnimation);
            switchAnimationSet.addAnimation(switchAnimation);
            switchAnimationSet.setFillAfter(true);

            // Both sets share the same TranslateAnimation, so the on and off switch images slide
            // together and its listener drives the repeat.
            AnimationSet switchAnimationSetRev = new AnimationSet(true);
            switchAnimationSetRev.addAnimation(bgAnimationRev);
            switchAnimationSetRev.addAnimation(switchAnimation);
            switchAnimationSetRev.setFillAfter(true);

            // Restart the animations one second after each run to loop the switch effect
            switchAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ivBgOn.startAnimation(bgAnimation);
                            ivBgOff.startAnimation(bgAnimationRev);
                            ivSwitchOn.startAnimation(switchAnimationSet);
                            ivSwitchOff.startAnimation(switchAnimationSetRev);
                            root.invalidate();
                        }
                    }, 1000);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            ivBgOn.startAnimation(bgAnimation);
            ivBgOff.startAnimation(bgAnimationRev);
            ivSwitchOn.startAnimation(switchAnimationSet);
            ivSwitchOff.startAnimation(switchAnimationSetRev);
        }catch (Exception e){
            // A missing image view ends here and the guide simply stays still.
            LogUtil.printStackTrace(e);
        }
    }
}
