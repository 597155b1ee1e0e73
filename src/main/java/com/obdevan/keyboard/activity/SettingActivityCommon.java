/*
 * Hosts the keyboard settings screens. One activity swaps a single settings fragment in and out of
 * a container, shows a test text field so the user can try the keyboard, and builds a feedback
 * email that describes the device and the keyboard configuration. onCreate reads the requested
 * screen id from the intent, inflates the layout and shows that screen through replaceFragment,
 * which also records the back target in startSettingId. A global layout listener is attached in
 * onResume and removed in onPause. It infers whether the soft keyboard is open from the visible
 * window height and toggles the process-wide test-mode flag and the banner ad. Fragments call back
 * through the FragmentHost methods to open other screens, show or hide the keyboard, and refresh
 * the running input method after a setting changes.
 */
package com.obdevan.keyboard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obdevan.keyboard.activity.fragment.FragmentHost;
import com.obdevan.keyboard.activity.fragment.SettingEnterFragment;
import com.obdevan.keyboard.activity.fragment.SettingFontFragment;
import com.obdevan.keyboard.activity.fragment.SettingFontTypeFragment;
import com.obdevan.keyboard.activity.fragment.SettingFragment;
import com.obdevan.keyboard.activity.fragment.SettingInputFragment;
import com.obdevan.keyboard.activity.fragment.SettingLanguageEngFragment;
import com.obdevan.keyboard.activity.fragment.SettingLanguageFragment;
import com.obdevan.keyboard.activity.fragment.SettingLanguageKorFragment;
import com.obdevan.keyboard.activity.fragment.SettingMainFragment;
import com.obdevan.keyboard.activity.fragment.SettingMenuFragment;
import com.obdevan.keyboard.activity.fragment.SettingNotiFragment;
import com.obdevan.keyboard.activity.fragment.SettingSizeFragment;
import com.obdevan.keyboard.activity.fragment.SettingSoundFragment;
import com.obdevan.keyboard.activity.fragment.SettingSpaceFragment;
import com.obdevan.keyboard.activity.fragment.SettingSymbolFragment;
import com.obdevan.keyboard.activity.fragment.SettingTopFragment;
import com.obdevan.keyboard.activity.view.EvaluationDialogHelper;
import com.obdevan.keyboard.api.CashAdViewLoader;
import com.obdevan.keyboard.api.CashAdViewLoaderListener;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.config.ThemeHistoryDB;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.font.KBDFontManager;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.data.DesignTheme;
import com.obdevan.keyboard.keyboard.data.KBDFont;
import com.obdevan.keyboard.keyboard.data.PhotoCropData;
import com.obdevan.keyboard.keyboard.data.KeyboardRegistry;
import com.obdevan.keyboard.keyboard.KeyboardEnvironment;
import com.obdevan.keyboard.keyboard.theme.ThemeDescript;
import com.obdevan.keyboard.keyboard.theme.ThemeHistory;
import com.obdevan.keyboard.util.gif.glide.KbdGifDrawable;
import com.obdevan.keyboard.util.ViewUtils;
import com.obdevan.keyboard.util.TestKeyboardHelper;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 키보드 환경설정 Activity
 */
public class SettingActivityCommon extends BaseCompatActivity implements FragmentHost {
    /**
     * Screen ids are passed in PARAM_SETTING_ID and to replaceFragment. createFragment maps each
     * id to a fragment, and fragmentTag turns each id into the tag that back navigation compares.
     * SETTING_ID_NULL matches no branch in createFragment, so replaceFragment returns without
     * changing the screen.
     */
    public final static int SETTING_ID_NULL = -1; // EMPTY
    public final static int SETTING_ID_MAIN = 0; // 환경설정 메인
    public final static int SETTING_ID_FONT = 1; // 글자체 화면
    public final static int SETTING_ID_SIZE = 2; // 크기 및 위치 화면
    public final static int SETTING_ID_LANGUAGE = 3; // 언어설정 화면
    public final static int SETTING_ID_LANGUAGE_KOR = 4; // 언어설정 > 한국어 화면
    public final static int SETTING_ID_LANGUAGE_ENG = 5; // 언어설정 > 영어 화면
    public final static int SETTING_ID_SOUND = 6; // 키입력 설정 화면
    public final static int SETTING_ID_INPUT = 7; // 입력 설정 화면
    public final static int SETTING_ID_SYMBOL = 8; // 기호설정 화면
    public final static int SETTING_ID_ENTER = 9; // 엔터설정 화면
    public final static int SETTING_ID_SPACE = 10; // 스페이스설정 화면
    public final static int SETTING_ID_KBD_MENU = 11; // 글판메뉴설정 화면
    public final static int SETTING_ID_TOP = 12; // 상단설정 화면
    public final static int SETTING_ID_NOTIBAR = 13; // 알림바설정 화면
    public final static int SETTING_ID_FONT_TYPE = 14; // 글자체 폰트설정 화면
    /**
     * Shows the main fragment as SETTING_ID_MAIN does, but replaceFragment then sets RESULT_OK and
     * finishes the activity right after the fragment is shown.
     */
    public final static int SETTING_ID_MAIN_SUBKEY = 30; // 메인 화면을 띄운 뒤 결과를 돌려주고 종료하는 SettingId
    protected Context activityContext;

    /**
     * Tracks whether this activity has turned test mode on. onKeyboardVisibilityChanged calls
     * enableTestMode only while this is OFF, so later layout passes with the keyboard still open
     * do not run it again.
     */
    protected int keyboardStatus = KEYBOARD_STATUS_OFF;
    public final static int KEYBOARD_STATUS_ON = 0; // 테스트용 키보드 ON
    public final static int KEYBOARD_STATUS_OFF = 1; // 테스트용 키보드 OFF

    /**
     * Id of the screen on display; it is set from the intent and again by replaceFragment once a
     * fragment has been created.
     */
    protected int currentSettingId;
    /**
     * Fragment now in the container. replaceFragment clears its owner and calls onHide before
     * swapping in the next one, and onBackPressed asks it first whether it consumes the back
     * press.
     */
    protected SettingFragment currentFragment = null;

    /**
     * View id of the fragment container, resolved in onCreate; it stays 0 until then.
     */
    private int containerId = 0;

    /**
     * Set by showKeyboard and by the layout listener, cleared by hideKeyboardFor, and returned by
     * isKeyboardShown.
     */
    private boolean keyboardShown = false;
    private Handler handler;
    /**
     * Test field created by TestKeyboardHelper in onCreate; showKeyboard() and hideKeyboard() act
     * on it.
     */
    private EditText keyboardEditText;
    /**
     * Last field passed to showKeyboard(EditText). It is kept so that hideKeyboard also hides the
     * keyboard raised for it.
     */
    private EditText lastEditText;
    /**
     * Delay in milliseconds before the focus change and the show or hide request run; it applies
     * to both showing and hiding.
     */
    private long focusDelay = 200;

    /**
     * createFragment resets this to false on each call and sets it only for screens that offer the
     * test field; updateTestKeyboardVisibility reads it.
     */
    protected boolean showTestKeyboard = false;
    /**
     * createFragment sets this for the size screen, and no code in this class sets it back to
     * false. When the size screen is the starting screen, it is set before doShowBannerAD runs, so
     * no banner is loaded.
     */
    protected boolean hideAd = false;
    /**
     * Banner container, looked up only when an ad is loaded. setAdVisible does nothing while it is
     * null.
     */
    private FrameLayout adContainer;
    /**
     * Screen that back navigation returns to. replaceFragment overwrites it with its mainId
     * argument on every call.
     */
    protected int startSettingId = SETTING_ID_MAIN;

    public static final String PARAM_KEY = "PARAM_KEY";
    /**
     * Intent extra holding the screen id to open first; when it is missing, SETTING_ID_MAIN is
     * used.
     */
    public static final String PARAM_SETTING_ID = "PARAM_SETTING_ID";
    /**
     * Sent to the running input method by refreshImeTest after a setting change.
     */
    public static final String INVISIBLE_SPACE = "\u3000";
    /**
     * Infers soft keyboard visibility on every layout pass. The part of the root view below the
     * visible display frame is taken as the keyboard, and more than 15% of the root height counts
     * as open. For example, a 2000 px root with r.bottom at 1200 leaves 800 px, which is above the
     * 300 px threshold, so open is reported; with r.bottom at 1900, the 100 px gap reports closed.
     */
    private ViewTreeObserver.OnGlobalLayoutListener	layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                final Rect r = new Rect();

                final View rootView = findViewById(android.R.id.content);
                rootView.getWindowVisibleDisplayFrame(r);

                int screenHeight = rootView.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // Keyboard is opened

                    onKeyboardVisibilityChanged(true);
                } else {
                    // keyboard is closed
                    onKeyboardVisibilityChanged(false);
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    };

    /**
     * Inflates a layout resource that is looked up by name through NR.
     */
    protected void setLayout(String layoutResName) {
        setContentView(NR.layout.get(layoutResName));
    }

    /**
     * Main screen fragment. It is kept across navigations so it is reused, and so the font list
     * callback in onCreate can refresh it.
     */
    SettingMainFragment mainFragment;
    /**
     * Maps a screen id to a fragment. The main and subkey ids reuse mainFragment, every other
     * recognised id gets a new instance, and an unknown id yields null. Along the way it sets
     * showTestKeyboard for screens that offer the test field and hideAd for the size screen. It
     * then updates the test field's visibility before returning, so the visibility matches the
     * screen about to be shown.
     */
    private SettingFragment createFragment(int settingId) {
        SettingFragment fragment = null;

        // Cleared first so that a screen without the test field hides it after leaving a screen
        // that had it.
        showTestKeyboard = false;

        if (settingId == SETTING_ID_MAIN || settingId == SETTING_ID_MAIN_SUBKEY) {
            if(mainFragment == null)
                mainFragment = new SettingMainFragment();

            fragment = mainFragment;
            showTestKeyboard = true;
        } else if (settingId == SETTING_ID_FONT) {
            fragment = new SettingFontFragment();
        } else if (settingId == SETTING_ID_FONT_TYPE) {
            fragment = new SettingFontTypeFragment();
        } else if (settingId == SETTING_ID_SIZE) {
            fragment = new SettingSizeFragment();
            hideAd = true;
        } else if (settingId == SETTING_ID_KBD_MENU) {
            fragment = new SettingMenuFragment();
        } else if (settingId == SETTING_ID_NOTIBAR) {
            fragment = new SettingNotiFragment();
        } else if (settingId == SETTING_ID_SOUND) {
            fragment = new SettingSoundFragment();
            showTestKeyboard = true;
        } else if (settingId == SETTING_ID_LANGUAGE) {
            fragment = new SettingLanguageFragment();
            showTestKeyboard = true;
        } else if (settingId == SETTING_ID_LANGUAGE_KOR) {
            fragment = new SettingLanguageKorFragment();
        } else if (settingId == SETTING_ID_LANGUAGE_ENG) {
            fragment = new SettingLanguageEngFragment();
        } else if (settingId == SETTING_ID_SYMBOL) {
            fragment = new SettingSymbolFragment();
        } else if (settingId == SETTING_ID_INPUT) {
            fragment = new SettingInputFragment();
            showTestKeyboard = true;
        } else if (settingId == SETTING_ID_ENTER) {
            fragment = new SettingEnterFragment();
            showTestKeyboard = true;
        } else if (settingId == SETTING_ID_SPACE) {
            fragment = new SettingSpaceFragment();
            showTestKeyboard = true;
        } else if (settingId == SETTING_ID_TOP) {
            fragment = new SettingTopFragment();
            showTestKeyboard = true;
        }

        updateTestKeyboardVisibility();

        if (fragment != null) {
            // The owner is set here and set again in replaceFragment after the transaction
            // commits.
            fragment.setOwner(this);
        }
        return fragment;
    }

    /**
     * Must run before showInitialFragment, which opens the screen stored here in startSettingId.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void applyIntentParams() {
        Intent intent = getIntent();

        if (intent != null) {
            int settingId = intent.getIntExtra(PARAM_SETTING_ID, SETTING_ID_MAIN);
            // showInitialFragment opens this screen and keeps it as the back target. The intent
            // id also decides the portrait lock below.
            startSettingId = settingId;
            currentSettingId = startSettingId;
            if(settingId == SETTING_ID_LANGUAGE) {
                try {
                    // 언어설정 화면은 세로모드로 고정
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Sets up the activity in a fixed order. The title feature is requested first, because
     * requestWindowFeature must come before setContentView. Next the global IME instance and the
     * handler are prepared, the font list is requested and the intent is read. Only then is the
     * layout inflated, the views wired, the test keyboard set up and hidden, the first fragment
     * shown and the banner requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // app name title 제거
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        ImeCommon.initGlobalInstance(this);

        activityContext = this;

        // Handler created on the main thread; showKeyboardFor posts its delayed focus requests
        // through it.
        handler = new Handler();

        try {
            // The callback refreshes mainFragment only on success and only once it has been
            // created. A failure, or a callback that arrives before the main fragment exists,
            // leaves the screen as it is.
            KBDFontManager.getInstance(activityContext).doLoadFontList("setting", new KBDFontManager.FontListCallback() {
                @Override
                public void onReceive(boolean success , ArrayList<KBDFont> fontlist) {

                    try {
                        if(success) {
                            if(mainFragment != null)
                                mainFragment.update();
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        // 인텐트 파라미터 처리
        applyIntentParams();

        // XML Load
        setLayout("libkbd_activity_setting");

        // Set the back button.
        View vBack = findViewById(NR.id.get("back"));
        // The on-screen back arrow goes through onBackPressed, so it follows the same navigation
        // rules as the system back key.
        vBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        ImageView ivBack = (ImageView)findViewById(NR.id.get("iv_back"));
        Drawable bd = ivBack.getDrawable();
        ViewUtils.setImageColor(bd, NR.getThemeColor()); // 테마 색상으로 필터링 처리


        // Must be set before showInitialFragment, because replaceFragment adds fragments into this
        // container.
        containerId = NR.id.get("main_frame");

        // 액션바를 숨긴다.
        hideActionBar();


        // 테스트 키보드 셋팅

        keyboardEditText = TestKeyboardHelper.doSetTestKeyboard(this);
        // The test field starts with the keyboard hidden; hideKeyboard posts the hide after
        // focusDelay.
        hideKeyboard();

        // 초기 프래그먼트 표시
        showInitialFragment();

        // Runs after showInitialFragment, so the hideAd value that createFragment set for the
        // first screen decides whether a banner is loaded.
        doShowBannerAD();
    }

    /**
     * Builds a fragment tag from the screen id; for example, 3 gives FRAGMENT_3. onBackPressed
     * compares these tags to find out which screen is showing.
     */
    private String fragmentTag(int settingId) {
        return "FRAGMENT_" + settingId;
    }

    /**
     * Opens a screen with the main screen as its back target.
     */
    @Override
    public void replaceFragment(int settingId) {
        replaceFragment(settingId, SETTING_ID_MAIN);
    }

    /**
     * Swaps the container to the given screen and makes mainId the back target. The old fragment
     * loses its owner and gets onHide first. The transaction is then committed and executed at
     * once, so the new fragment is attached before onShow runs and before its header view is moved
     * into the header layout. Exceptions are logged, and the screen stays where the failure left
     * it.
     */
    @Override
    public void replaceFragment(int settingId, int mainId) {
        try {
            startSettingId = mainId;
            SettingFragment fragment = createFragment(settingId);

            if (fragment == null) {
                return;
            }

            currentSettingId = settingId;

            // The first fragment is added because the container is empty; later ones replace the
            // current fragment.
            boolean isReplace = true;
            if (currentFragment == null) {
                isReplace = false;
            }

            // 현재 프래그먼트 정리
            if (currentFragment != null) {
                currentFragment.setOwner(null);
                currentFragment.onHide();
                currentFragment = null;
            }


            FragmentManager fragMgr = getSupportFragmentManager();
            FragmentTransaction ft = fragMgr.beginTransaction();
            String tag = fragmentTag(settingId);

            if (isReplace) {
                ft.replace(containerId, fragment, tag);
            } else {
                ft.add(containerId, fragment, tag);
            }
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);

            // commitAllowingStateLoss lets the swap go through even after the activity state has
            // been saved, and executePendingTransactions runs it immediately rather than on a
            // later pass of the main loop.
            ft.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();

            currentFragment = fragment;
            currentFragment.setOwner(this);
            currentFragment.onShow();
            // For the subkey id, the main screen is shown only long enough to report RESULT_OK to
            // the caller before the activity closes.
            if (settingId == SETTING_ID_MAIN_SUBKEY) {
                setResult(RESULT_OK);
                finish();
            }

            // Each fragment supplies its own header view, which replaces whatever the previous
            // screen placed in ll_header.
            LinearLayout headerLayout = (LinearLayout) findViewById(NR.id.get("ll_header"));
            headerLayout.removeAllViews();
            headerLayout.addView(currentFragment.getHeaderView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 이전 버튼을 선택하는 경우가 발생했을 때 시작 화면이 아닌 경우 시작 화면(한국어/영어 화면은 언어설정 화면)으로 되돌아가고
     * 시작 화면인 경우 액티비티를 닫는다.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment != null) {
            // A fragment that handles the press itself returns true, and navigation stops here.
            if (currentFragment.onBackButtonClick()) {
                return;
            }

            String currTag = currentFragment.getTag();
            if (!TextUtils.isEmpty(currTag)) {
                String mainTag = fragmentTag(startSettingId);

                // Any screen other than the back target returns to it, except the Korean and
                // English language screens, which return to the language screen. For example, with
                // startSettingId 0 and FRAGMENT_4 showing, a press opens screen 3 and resets the
                // back target to 0, so the next press goes to the main screen. With FRAGMENT_0
                // showing, the tags match and the press falls through.
                if (!currTag.equalsIgnoreCase(mainTag)) {
                    if (currTag.equalsIgnoreCase(fragmentTag(SETTING_ID_LANGUAGE_KOR)) || currTag.equalsIgnoreCase(fragmentTag(SETTING_ID_LANGUAGE_ENG)))
                        replaceFragment(SETTING_ID_LANGUAGE);
                    else
                        replaceFragment(startSettingId);

                    return;
                }
            }
        }

        // Reached when there is no fragment, the tag is empty or the back target is showing; the
        // default handling then closes the activity.
        super.onBackPressed();
    }

    /** 액션바 숨기기 */
    private void hideActionBar() {
        // 액션바를 숨긴다.
        try {
            ActionBar actionbar = getSupportActionBar();
            if (actionbar != null) {
                actionbar.hide();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Opens the starting screen and makes it its own back target, so a back press from there
     * closes the activity. Subclasses may override this to change the first screen.
     */
    protected void showInitialFragment() {
        replaceFragment(startSettingId, startSettingId);

        // 평가 다이얼로그 표시 여부 확인
        try {
            EvaluationDialogHelper.checkShowEvaluateDialog(this);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so it can be called from any context. The positive button builds and launches the
     * feedback email, and both buttons dismiss the dialog.
     */
    public static void showOpinionDialog(final Context context) {
        ResourceLoader rLoader = ResourceLoader.createInstance(context);

        new AlertDialog.Builder(context)
                .setTitle(rLoader.string.get("libkbd_option_opinion_title"))
                .setMessage(rLoader.string.get("libkbd_option_opinion_summary"))
                .setPositiveButton(rLoader.string.get("libkbd_btn_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendOpinionMail(context);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(rLoader.string.get("libkbd_btn_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 이메일 전송 액티비티를 실행한다.
     */
    private static void sendOpinionMail(Context context) {
        ResourceLoader rLoader = ResourceLoader.createInstance(context);

        // Recipient placed in the mailto URI; the EXTRA_EMAIL extra below carries its own fixed
        // recipient.
        String eMailAddress = KeyboardEnvironment.HELP_CENTER_EMAIL;
        String title = context.getString(rLoader.string.get("libkbd_option_opinion_summary"));
        String subject = "";
        String message = "";
        String message2 = "";
        String appName = FineADKeyboardManager.getInstance(context).getAppName();
        String appVersion = "";
        String storeInfo = "Google Play Store";
        // If the package lookup fails, the version stays empty and the subject shows only the app
        // name followed by a space.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (Exception e) {
            LogUtil.e(null, e.getMessage());
        }
        String app = appName + " " + appVersion;

        String themeName = null;
        PhotoCropData cropData = null;


        KeyboardConfig mConfig = KeyboardConfig.getInstance(context);

        // Display names of the selected Korean and English input layouts. They are printed on one
        // line, and only when the Korean name is not empty.
        String koreanIme = KeyboardRegistry.getKoreanImeName(context, mConfig.getKoreanImeId());
        String englishIme = KeyboardRegistry.getEnglishImeName(context, mConfig.getEnglishImeId());

        ThemeDescript themeDescript = mConfig.getCurrentThemeInfo();
        Theme theme = mConfig.getTheme();

        LogUtil.e("APPINFO", "themeDescript.name : " + themeDescript.name);

        {
            // Builds the theme label from the theme type. The first branch appends the design id
            // without its .zip suffix and, when the history lookup succeeds, the saved title; for
            // example, 123.zip titled Blue gives Design(123,Blue). The second branch appends the
            // theme name. Every other type is labelled Photo, or Gif with its repeat count (or
            // infinite for negative counts) when the background is a KbdGifDrawable.
            switch (themeDescript.type) {
                case 1005:
                    themeName = "Design";
                    if(!TextUtils.isEmpty(themeDescript.id)) {
                        try {
                            String temp = themeDescript.id.replace(".zip", "");
                            StringBuilder sb = new StringBuilder();
                            sb.append("(").append(temp);
                            try {
                                DesignTheme design = new DesignTheme();
                                // Integer.valueOf throws for a non-numeric id. The inner catch
                                // then skips the title, and the label keeps only the id in
                                // parentheses.
                                design.id = Integer.valueOf(temp);
                                ThemeHistory himp = ThemeHistory.createDesignThemeHistory(design);

                                ThemeHistoryDB hDB = ThemeHistoryDB.getInstance(context);
                                hDB.loadHistory();

                                LogUtil.e("getRecentHistory", "" + himp.getHashKey());

                                ThemeHistory history = hDB.getThemeHistory(himp.getHashKey());

                                if(!TextUtils.isEmpty(history.title))
                                    sb.append(",").append(history.title);
                            } catch(Exception e) {
                                LogUtil.printStackTrace(e);
                            }

                            sb.append(")");

                            themeName = "Design" + sb.toString();
                        }catch(Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                    }
                    break;
                case 1004:
                    themeName = "Color";
                    if(!TextUtils.isEmpty(themeDescript.name))
                        themeName += "(" + themeDescript.name + ")";
                    break;
                default:
                    themeName = "Photo";
                    try {
                        Drawable bgDrawable = theme.backgroundDrawable.getDrawable();
                        // cropData is kept for the brightness and alpha fields added to the debug
                        // line later, for both static and animated photo themes.
                        cropData = theme.backgroundDrawable.getPhotoCropData();
                        if(bgDrawable instanceof KbdGifDrawable) {
                            themeName = "Gif";

                            if(cropData != null ) {
                                int time = cropData.getRepeatCount();

                                if(time > -1)
                                    themeName += "(" + time + ")";
                                else themeName += "(infinite)";


                            }
                        }


                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                    break;
            }
        }

        {
            StringBuilder sbApp = new StringBuilder();
            String debugInfo = "";
            String debugInfo2 = "";

            // First debug line; for example, sound on at volume 0.5 with vibration off gives "Snd
            // on 50 <label>, vb off, 123 on". Volume and strength are multiplied by 100 and
            // truncated by the int cast, so 0.555 prints as 55. The key tone type is used as an
            // index into the libkbd_sound_lables array.
            sbApp.append("Snd");

            if (mConfig.isKeytoneEnabled()) {
                sbApp.append(" on");
                sbApp.append(" ");
                sbApp.append((int)(mConfig.getKeyToneVolume() * 100));

                int type = mConfig.getKeytoneType();
                String[] keyToneLables = context.getResources().getStringArray(rLoader.array.get("libkbd_sound_lables"));

                sbApp.append(" ");
                sbApp.append(keyToneLables[type]);
            }
            else
                sbApp.append(" off");


            sbApp.append(", vb");

            if (mConfig.isVibratorEnabled()) {
                sbApp.append(" on");
                sbApp.append(" ");
                sbApp.append((int)(mConfig.getVibratorStrength() * 100));
            }
            else
                sbApp.append(" off");


            sbApp.append(", 123");

            if (mConfig.isEnableTopNumberKey()) {
                sbApp.append(" on");
            }
            else
                sbApp.append(" off");

            boolean fc_flag = mConfig.isCustomKeyLabelChangeable(56, false);
            boolean ee_flag = mConfig.isCustomKeyLabelChangeable(208, false);

            // Second debug line; for example "auto sym on / fc off / emoji on / free", where the
            // last part is full when getFullVersion returns true.
            StringBuilder sb = new StringBuilder();
            sb.append("auto sym ").append(fc_flag ? "on" : "off");
            sb.append(" / fc ").append(ee_flag ? "on" : "off");
            sb.append(" / emoji ").append(mConfig.isEmojiEnabled() ? "on" : "off");
            sb.append(mConfig.getFullVersion() ? " / full" : " / free");
            debugInfo = sb.toString();


            sb = new StringBuilder();
            int v1 = mConfig.getKeyboardSizeLevel(Configuration.ORIENTATION_PORTRAIT);
            int v2 = mConfig.getKeyboardPaddingLevel(Configuration.ORIENTATION_PORTRAIT);
            // Levels are shown one-based, so level 0 prints as 1. H is for portrait, and H' is for
            // landscape with central padding added.
            sb.append("H ").append(v1 + 1).append(", ").append(v2 + 1).append(", ");
             v1 = mConfig.getKeyboardSizeLevel(Configuration.ORIENTATION_LANDSCAPE);
             v2 = mConfig.getKeyboardPaddingLevel(Configuration.ORIENTATION_LANDSCAPE);
            int v3 = mConfig.getKeyboardCentralPaddingLevel(Configuration.ORIENTATION_LANDSCAPE);
            sb.append("H' ").append(v1 + 1).append(", ").append(v2 + 1).append(", ").append(v3 + 1).append(", ");
            // The font part shows the font size and then, in parentheses, the font name, or the
            // libkbd_basic label when no font is set or the font id is -1.
            sb.append("F ").append(mConfig.getFontSize());
            sb.append(" (");
            KBDFont kfont = mConfig.getFont();
            if(kfont == null || kfont.id == -1){
                sb.append(rLoader.getString("libkbd_basic"));
            }
            else
                sb.append(kfont.name);

            sb.append(")");
            // Brightness and alpha appear only when the photo branch above returned crop data.
            if(cropData != null) {
                sb.append(", B ").append(cropData.getBright());
                sb.append(", O ").append(cropData.getAlpha());
            }

            // One-hand mode is listed per orientation only when it is not ONEHAND_NONE: OP for
            // portrait and OL for landscape.
            v1 = mConfig.getOneHandMode(Configuration.ORIENTATION_PORTRAIT);
            v2 = mConfig.getOneHandMode(Configuration.ORIENTATION_LANDSCAPE);

            // Any value other than left prints as right.
            if(v1 != KeyboardConfig.ONEHAND_NONE)
                sb.append(", OP ").append(v1 == KeyboardConfig.ONEHAND_LEFT_HAND ? "left" : "right");
            if(v2 != KeyboardConfig.ONEHAND_NONE)
                sb.append(", OL ").append(v2 == KeyboardConfig.ONEHAND_LEFT_HAND ? "left" : "right");

            debugInfo2 = sb.toString();

            // message now holds the three debug lines; it is rebuilt further down into the full
            // body.
            message = sbApp.toString() + "\n" +  debugInfo + "\n" + debugInfo2 + "\n";

            long d = 0;

            try {
                // The first install time in epoch milliseconds is printed as yyyyMMdd in the
                // default time zone. If the lookup fails, the install line is left out.
                d = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
                LogUtil.e("APPINFO", "d : " + d);

                SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
                Date now = new Date();

                now.setTime(d);

                String date_ = date.format(now);
                message2 = "Install : " + date_ + "\n";
            }catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }



        subject = "[" + app + "]";

        // Body order: title, app info header, store, app name and version, input layouts, theme
        // label, the three debug lines, Android and device info, install date, and a footer rule.
        StringBuilder sb = new StringBuilder();

        sb.append(title + "\n\n\n");
        sb.append("- APP Info -------------------\n");
        sb.append("Store: " + storeInfo + "\n");
        sb.append(app + "\n");
        if(!TextUtils.isEmpty(koreanIme)) {
            sb.append(koreanIme);
            sb.append(", ");
            sb.append(englishIme);
        }
        sb.append("\n");
        if(!TextUtils.isEmpty(themeName))
            sb.append(themeName).append("\n");
        sb.append(message);


        String tm = getDatePhoneInfo(context);
        sb.append(tm);
        sb.append(message2);
        sb.append("----------------------------------- \n");

        message = sb.toString();


        // ACTION_SENDTO with a mailto URI narrows the choice to apps that handle mailto. The
        // subject and body travel both as extras and inside the URI query.
        Intent emailIntent = new Intent( Intent.ACTION_SENDTO );

        emailIntent.addCategory(Intent.CATEGORY_DEFAULT);

        emailIntent.putExtra( Intent.EXTRA_SUBJECT, subject );

        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});

        StringBuilder sb2 = new StringBuilder();
        sb2.append("mailto:" + eMailAddress).append("?subject=").append(subject);
        sb2.append("&body=").append(message);

        String string = sb2.toString();



        // Line breaks become <br/> in the URI form of the body, while the EXTRA_TEXT copy keeps
        // the plain newlines.
        Uri uri = Uri.parse(string.replace("\n", "<br/>"));

        emailIntent.setData(uri);

        try {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK. When no app handles the intent, ActivityNotFoundException is
            // caught and nothing opens.
            if (!(context instanceof Activity)) {
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 안드로이드 버전, 국가/로케일, 기기 정보를 문자열로 만든다.
     */
    private static String getDatePhoneInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        StringBuilder info = new StringBuilder();

        info.append("Android :" + Build.VERSION.RELEASE + "\n");
        info.append("Country(Locale): ");
        // The network country code is upper-cased and followed by the display name of the
        // configured locale; for example, "Country(Locale): US, English (United States)".
        info.append(telephonyManager.getNetworkCountryIso().toUpperCase(Locale.getDefault()));
        info.append(", ");
        info.append(context.getResources().getConfiguration().locale.getDisplayName());
        info.append("\n");
        info.append("Device: ");
        info.append(Build.BRAND);
        info.append(", ");
        info.append(Build.MODEL);
        info.append(", ");
        info.append(Build.DEVICE + "\n");

        return info.toString();
    }

    /**
     * Leaving the screen stops keyboard tracking, clears the process-wide test flag, shows the
     * banner again and hides any keyboard this activity raised.
     */
    @Override
    protected void onPause() {
        super.onPause();



        removeLayoutListener();

        disableTestMode();

        hideKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is attached again on each resume, to pair with its removal in onPause.
        addLayoutListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets a process-wide flag in KeyboardEnvironment, which refreshImeTest checks, and hides the
     * banner while the keyboard is up.
     */
    private void enableTestMode() {
        keyboardStatus = KEYBOARD_STATUS_ON;
        KeyboardEnvironment.KEYBOARD_TEST_MODE = true;
        setAdVisible(false);
    }

    /**
     * Restores the banner and clears the flag. showKeyboard(EditText) also calls this, so typing
     * in a fragment's own field does not run in test mode.
     */
    private void disableTestMode() {
        keyboardStatus = KEYBOARD_STATUS_OFF;
        KeyboardEnvironment.KEYBOARD_TEST_MODE = false;
        setAdVisible(true);
    }

    private void addLayoutListener() {
        try {
            getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    private void removeLayoutListener() {
        try {
            getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }


    /**
     * Requests focus and then a forced show after focusDelay, on the activity handler; a null
     * field is ignored.
     */
    private void showKeyboardFor(final EditText editText) {
        if(editText == null)
            return;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    editText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);

                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }, focusDelay);
    }

    /**
     * Clears keyboardShown at once but defers clearing focus and hiding until focusDelay has
     * passed. The new Handler() posts to the looper of the calling thread.
     */
    private void hideKeyboardFor(final EditText editText) {
        if(editText == null)
            return;

        try {
            keyboardShown = false;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        editText.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    } catch(Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                }
            }, focusDelay);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Called from the layout listener on each pass. A closed keyboard always leaves test mode; an
     * open keyboard enters it only while the status is OFF. The current fragment is then told the
     * new state.
     */
    private void onKeyboardVisibilityChanged(boolean opened) {
        if (!opened) {
            disableTestMode();

        }
        else if (keyboardStatus == KEYBOARD_STATUS_OFF) {
            enableTestMode();
        }

        keyboardShown = opened;

        currentFragment.onKeyboadShown(opened);
    }

    /**
     * Shows or hides the ll_test_keyboard container according to showTestKeyboard, which
     * createFragment sets for each new screen.
     */
    protected void updateTestKeyboardVisibility() {
        try {
            View testKeyboardContainer = (View) findViewById(NR.id.get("ll_test_keyboard"));
            testKeyboardContainer.setVisibility(showTestKeyboard ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * true shows the banner and false hides it.
     */
    private void setAdVisible(boolean save) {
        try {
            if (adContainer != null) {
                if (save) {
                    adContainer.setVisibility(View.VISIBLE);
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void postDelayed(Runnable action, long delay) {

    }

    @Override
    public void showKeyboard() {
        // Marks the keyboard as shown at once, while the show request for the test field runs only
        // after focusDelay.
        keyboardShown = true;
        showKeyboardFor(keyboardEditText);
    }

    /**
     * Turns test mode off before raising the keyboard for a fragment's own field, and records that
     * field so hideKeyboard can hide it too.
     */
    @Override
    public void showKeyboard(EditText editText) {
        disableTestMode();

        showKeyboardFor(editText);

        lastEditText = editText;
    }

    @Override
    public void hideKeyboard() {
        // Hides for both the test field and the last fragment field. hideKeyboardFor skips either
        // one when it is null.
        hideKeyboardFor(keyboardEditText);
        hideKeyboardFor(lastEditText);
    }

    public void updateView() {

    }

    @Override
    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * Fragments call this after changing a setting so that the running input method picks up the
     * change.
     */
    @Override
    public void onSettingChanged() {

        refreshImeTest();
    }

    /**
     * Acts only while test mode is on and an input method instance exists. It restarts the input
     * view with the current editor info and then sends INVISIBLE_SPACE.
     */
    private void refreshImeTest() {
        try {
            if (KeyboardEnvironment.KEYBOARD_TEST_MODE && ImeCommon.mIme != null) {
                ImeCommon.mIme.onStartInputView(ImeCommon.mIme.getCurrentInputEditorInfo(), true);
                ImeCommon.mIme.onSendString(INVISIBLE_SPACE);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Returns null when there is no support action bar or the call throws.
     */
    @Override
    public Context getThemedContext() {
        try
        {
            return getSupportActionBar().getThemedContext();
        }
        catch (Exception e)
        {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    /**
     * Does nothing while hideAd is set. Otherwise it finds ll_ad_container and hands it to
     * CashAdViewLoader with paid-user checking turned on. The container is kept so setAdVisible
     * can hide it during test mode; the listener only logs the load result.
     */
    @Override
    public void doShowBannerAD() {
        try {
            if(!hideAd) {
                CashAdViewLoader loader = new CashAdViewLoader(this);
                loader.setCheckPaidUser(true);

                adContainer = (FrameLayout) findViewById(NR.id.get("ll_ad_container"));
                loader.loadAdView(adContainer, new CashAdViewLoaderListener() {

                    @Override
                    public void onLoad(boolean loaded, boolean isValidAdTagId) {
                        LogUtil.e("doShowBannerAD", "doShowBannerAD : " + loaded);
                    }

                    @Override
                    public void onMezoADClick(String adid) {

                    }
                });
            }


        } catch(Exception e) {
            LogUtil.printStackTrace(e);
        }


    }
}
