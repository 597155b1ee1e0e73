/*
 * Builds and runs the keyboard's main settings screen as a scrolling list of cards, each holding
 * rows. onCreate fills the fixed row lists. onCreateView inflates one card per category id 0 to 6
 * on its first call and caches the root view, and onResume registers a layout listener and calls
 * update, which refreshes each row's summary, switch and new badge from KeyboardConfig. Row clicks
 * mostly go through onClick, which dispatches on the numeric id in the row's ItemViewHolder to
 * open a screen or flip a switch, whose change listener then saves the value. onPause removes the
 * layout listener and the switch listeners so the next update can set switches without firing
 * them.
 */
package com.obdevan.keyboard.activity.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.obdevan.keyboard.activity.EventActivity;
import com.obdevan.keyboard.activity.KeyboardSizeActivity;
import com.obdevan.keyboard.activity.SettingActivityCommon;
import com.obdevan.keyboard.activity.SettingActivityCommonSingle;
import com.obdevan.keyboard.activity.SymbolEditActivity;
import com.obdevan.keyboard.activity.ThemeSelectActivityV2;
import com.obdevan.keyboard.api.CustomSettingItem;
import com.obdevan.keyboard.api.KeyboardConfigurator;
import com.obdevan.keyboard.event.EventData;
import com.obdevan.keyboard.event.EventManager;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.finead.keyword.KeywordADManager;
import com.obdevan.keyboard.finead.util.CommonADUtil;
import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.KeyboardEnvironment;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.font.KBDFontManager;
import com.obdevan.keyboard.keyboard.data.KeyboardRegistry;
import com.obdevan.keyboard.keyboard.data.Language;
import com.obdevan.keyboard.keyboard.data.LanguageManager;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.view.InputMethodHelper;
import com.obdevan.keyboard.util.CustomAlertDialogBuilder;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.StatisticsTracker;
import com.obdevan.keyboard.util.AppConfigManager;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fixed rows pass this fragment as their click listener, while the event row and configurator rows
 * carry their own listeners.
 */
public class SettingMainFragment extends SettingFragment implements View.OnClickListener {
    private final String logTag = "SettingMainFragment";
    /**
     * Row id of the sub key switch; onActivityResult also highlights this row after request code 1
     * returns RESULT_OK.
     */
    public static final int ITEM_SUBKEY = 5;

    /**
     * Inflated on the first onCreateView and returned by later calls, so row views and their
     * holders persist for this fragment instance.
     */
    private View rootView;
    /**
     * Cached by getKeyboardConfigurator; it stays null if creation threw, and every
     * configurator-backed category getter then returns null.
     */
    private KeyboardConfigurator keyboardConfigurator;

    /**
     * Order of cards on screen; each value is both the index into categoryNames in onCreateView
     * and the key getCategoryItems maps to rows.
     */
    private final int[] categoryIds = {0,1,2,3,4,5,6};
    /**
     * Rows of card 2: the fixed rows added in onCreate, followed by any display rows from the
     * configurator.
     */
    private ArrayList<SettingItem> basicItems = new ArrayList<>();
    private ArrayList<SettingItem> featureItems = new ArrayList<>();
    /**
     * Rows of card 4; may stay empty, in which case the card gets no rows and onCreateView leaves
     * it out.
     */
    private ArrayList<SettingItem> extraItems = new ArrayList<>();
    /**
     * Cards actually added to the screen, each tagged with its category id so update can find card
     * 1.
     */
    private ArrayList<View> categoryViews = new ArrayList<>();
    /**
     * Every row view created, each tagged with its ItemViewHolder; update, doHighLightItem and
     * clearCheckedListeners walk this list.
     */
    private ArrayList<View> settingItemViews = new ArrayList<>();

    /**
     * 1 means test mode is off and may be turned on, 0 means it is on, so repeated layout passes
     * with the keyboard shown do not call enableTestMode again.
     */
    private int testModeState = 1;

    /**
     * Wires the version row and shows the current version and, when isOwnKeyboard, an update
     * label. Any exception, such as a missing view, is logged and leaves the rest of the row
     * unset.
     */
    private void setupVersionInfo() {
        try {
            if(rootView != null) {
                String version = LocaleUtil.getVersion(getContext());

                rootView.findViewById(getResourceHelper().id.get("ll_version")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isObdeVan builds open the store page when an update is known or show the
                        // app info dialog; other builds only show the SDK version in a toast.
                        if (KeyboardPackage.getInstance(getContext()).isObdeVan()) {
                            // hasNewVersion is set further down in this method, after the listener
                            // is installed, so a later click sees the result of the check.
                            if(hasNewVersion) {
                                try{
                                    Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                                    CommonADUtil.goLandingURL(getContext(), uri);
                                }
                                catch(Exception e)
                                {
                                    LogUtil.printStackTrace(e);
                                }
                            }
                            else {
                                showAppInfoDialog(getContext());
                            }
                        } else {
                            String strVersion = "Fine Keyboard SDK " + "6.0.7";
                            Toast.makeText(getContext(), strVersion, Toast.LENGTH_LONG).show();
                        }

                        // Hidden switch: ten clicks within clickWindowMillis of the first turn on
                        // logging for the process. A click after the window resets the counter and
                        // start time without being counted, so the next click starts a new run at
                        // 1.
                        try {
                            if (!KeyboardEnvironment.ENABLE_LOG) {
                                long curTime = System.currentTimeMillis();

                                if (firstClickTime == 0) {
                                    firstClickTime = System.currentTimeMillis();
                                }

                                // With a 10000 ms window, ten clicks between 0 s and 9 s reach a
                                // count of 10; a click at 11 s instead resets the run.
                                if (curTime - firstClickTime < clickWindowMillis) {
                                    clickCount++;
                                } else {
                                    clickCount = 0;
                                    firstClickTime = 0;
                                }

                                if (clickCount == 10) {
                                    KeyboardEnvironment.ENABLE_LOG = true;
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ((TextView) rootView.findViewById(getResourceHelper().id.get("tv_current"))).setText(getResourceHelper().getString("libkbd_setting_current_verion") + " " + version);

                // Show new version info
                if (KeyboardPackage.getInstance(getContext()).isOwnKeyboard()) {
                    // The latest version string comes from the keyboard configuration held by
                    // FineADKeyboardManager.
                    String versionLatest = FineADKeyboardManager.getInstance(getContext()).getKeyboardConfiguration().currentAppVersion;
                    // Versions are compared part by part. If the latest version is missing or
                    // cannot be parsed, the code is 0 and the update label stays hidden.
                    int code = parseVersionCode(versionLatest);
                    if (code > 0) {
                        // Example: latest 1.10.0 against current 1.9.5 compares 1 with 1, then 10
                        // with 9, so hasNewVersion becomes true.
                        hasNewVersion = isNewerVersion(versionLatest, version, code);

                        TextView tv_update = (TextView) rootView.findViewById(getResourceHelper().id.get("tv_update"));
                        // Once a positive code parses, the label is always shown: red with the
                        // update prompt, or grey with the up to date text.
                        tv_update.setVisibility(View.VISIBLE);
                        if (hasNewVersion) {
                            tv_update.setTextColor(Color.parseColor("#ff6767"));
                            tv_update.setText(getResourceHelper().getString("libkbd_go_update"));
                        } else {
                            tv_update.setTextColor(Color.parseColor("#a0a0a0"));
                            tv_update.setText(getResourceHelper().getString("libkbd_use_recent_version"));
                        }
                    }
                }
            }
        }
        catch(Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Creates the configurator on first use and caches it; a failure is printed, returns null and
     * is retried on the next call.
     */
    private KeyboardConfigurator getKeyboardConfigurator() {
        try {
            if (keyboardConfigurator == null) {
                keyboardConfigurator = KeyboardConfigurator.getKeyboardConfigurator(getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyboardConfigurator;
    }

    /**
     * Display rows supplied by the configurator, appended to basicItems in onCreate; null when
     * there is no configurator or no items.
     */
    private ArrayList<SettingItem> getDisplayCategoryItems() {
        KeyboardConfigurator kc = getKeyboardConfigurator();
        if (kc != null) {
            return convertCustomItems(kc.getDisplayCategorySettingItem());
        }
        return null;
    }

    /**
     * Rows for card 1. Called when the screen is built and again on every update, which hides card
     * 1 when this returns null or empty.
     */
    private ArrayList<SettingItem> getHeaderCategoryItems() {
        KeyboardConfigurator kc = getKeyboardConfigurator();
        if (kc != null) {
            return convertCustomItems(kc.getHeaderCategorySettingItem());
        }
        return null;
    }

    /**
     * Returns the single event row, or null so that card 0 is skipped when there is no event data,
     * its status is EVENT_STATUS_NONE or hasEventOnServer is false. The reason is logged before
     * returning.
     */
    private ArrayList<SettingItem> getEventItems() {
        EventData eventData = EventManager.getInstance(getContext()).getEventData();
        if (eventData == null || eventData.getEventStatus() == EventData.EVENT_STATUS_NONE
                || FineADKeyboardManager.getInstance(getContext()).hasEventOnServer() == false) {
            if (eventData == null) {
                LogUtil.e("EventManager", "eventData == null");
            } else if (eventData.getEventStatus() == EventData.EVENT_STATUS_NONE) {
                LogUtil.e("EventManager", "EventData.EVENT_STATUS_NONE");
            } else {
                LogUtil.e("EventManager", "FineADKeyboardManager.getInstance(mContext).hasEventOnServer() : " + FineADKeyboardManager.getInstance(getContext()).hasEventOnServer());
            }
            return null;
        }
        try {
            ArrayList<SettingItem> result = new ArrayList<>();
            String title, description;
            // Status 1: entry period, otherwise: result announcement
            if (eventData.getEventStatus() == 1) {
                title = eventData.eventEntryButtonTitle;
                description = eventData.eventEntryButtonText;
            } else {
                title = eventData.eventResultButtonTitle;
                description = eventData.eventResultButtonText;
            }
            // Id 15 matches no branch in onClick or update; this row carries its own listener, and
            // createSettingItemView gives it an animated icon and a next arrow.
            result.add(new SettingItem(15, title, description, getResourceHelper().drawable.get("libkbd_setting_event"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read again at click time. When InputMethodHelper reports
                    // running, the entry or result page opens and the settings activity finishes;
                    // otherwise EventActivity is started.
                    if (InputMethodHelper.getInstance(getContext()).isRunning()) {
                        if (eventData.getEventStatus() == 1) {
                            CommonADUtil.goLandingURL(getActivity(), Uri.parse(eventData.eventEntryUrl));
                        } else {
                            CommonADUtil.goLandingURL(getActivity(), Uri.parse(eventData.eventResultUrl));
                        }
                        getActivity().finish();
                    } else {
                        EventActivity.startActivity(getContext(), false);
                    }
                }
            }));
            return result;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    /**
     * Rows for card 5 from the configurator; null makes onCreateView skip the card.
     */
    private ArrayList<SettingItem> getSocialCategoryItems() {
        KeyboardConfigurator kc = getKeyboardConfigurator();
        if (kc != null) {
            return convertCustomItems(kc.getSocialCategorySettingItem());
        }
        return null;
    }

    /**
     * Rows for card 6 from the configurator; null makes onCreateView skip the card.
     */
    private ArrayList<SettingItem> getInfoCategoryItems() {
        KeyboardConfigurator kc = getKeyboardConfigurator();
        if (kc != null) {
            return convertCustomItems(kc.getInfoCategorySettingItem());
        }
        return null;
    }

    /**
     * Copies four config values into inherited fields; pendingFlag receives the key tone setting.
     * Called once from onActivityCreated.
     */
    private void loadKeyboardSettings() {
        KeyboardConfig config = KeyboardConfig.getInstance(getContext());
        subKeyEnabled = config.getSubKeyEnable();
        emojiEnabled = config.isEmojiEnabled();
        pendingFlag = config.isKeytoneEnabled();
        numberBarEnabled = config.isEnableTopNumberKey();
    }

    /**
     * Both test mode methods keep testModeState and the process-wide
     * KeyboardEnvironment.KEYBOARD_TEST_MODE flag in step.
     */
    private void enableTestMode() {
        testModeState = 0;
        KeyboardEnvironment.KEYBOARD_TEST_MODE = true;
    }

    private void disableTestMode() {
        testModeState = 1;
        KeyboardEnvironment.KEYBOARD_TEST_MODE = false;
    }

    /**
     * Listens to layout passes of the activity content to detect the soft keyboard;
     * unregisterLayoutListener removes it in onPause, so only a resumed fragment reacts.
     */
    private void registerLayoutListener() {
        try {
            if (getActivity() != null) {
                View contentView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    private void unregisterLayoutListener() {
        try {
            if (getActivity() != null) {
                View contentView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Scrolls to the first row with the given id and briefly shows it pressed. Nothing happens if
     * no row has that id, such as before onCreateView has built the rows.
     */
    @Override
    public void doHighLightItem(int itemId) {
        for(View view : settingItemViews) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag();
            if(itemViewHolder.settingItemID == itemId) {
                // The 300 ms delay gives the layout time to settle before the item's position and
                // height are read.
                view.postOnAnimationDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ScrollView scrollView = (ScrollView)rootView.findViewById(getResourceHelper().id.get("sv_root"));
                            // Leaves one item height above the item. With the item 800 below the
                            // top of the scroll content and height 120, this scrolls to 680.
                            Rect rect = new Rect();
                            scrollView.offsetDescendantRectToMyCoords(view, rect);
                            scrollView.scrollTo(0, rect.top - view.getHeight());

                            // The pressed state lasts 150 ms, then the row returns to normal.
                            view.setPressed(true);
                            // Control the time being highlighted
                            view.postOnAnimationDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    view.setPressed(false);
                                }
                            }, 150);
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                    }
                }, 300);
                // Stops at the first match; configurator rows all share id -1, so only fixed ids
                // pick out a single row.
                break;
            }
        }

    }

    /**
     * Clears the toolbar title area before adding a fresh title view, so repeated calls do not
     * stack titles; a null headerView is returned unchanged.
     */
    @Override
    public View getHeaderView() {
        if(headerView != null) {
            LinearLayout layout = (LinearLayout) getResourceHelper().findViewById(headerView, "ll_title");
            layout.removeAllViews();

            View view = getResourceHelper().inflateLayout("libkbd_view_setting_toolbar_header_title");
            layout.addView(view);

            TextView textView = ((TextView) layout.findViewById(getResourceHelper().id.get("title")));
            textView.setText(getResourceHelper().getString("libkbd_str_setting"));
        }
        return headerView;
    }

    /**
     * Prepares shared keyboard state before the settings are used: global instances, config
     * upgrade and vibrator defaults, a statistics event, the setting snapshot and the keyword ad
     * user agent.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Prepare
        ImeCommon.initGlobalInstance(getContext());
        AppConfigManager.getInstance(getContext());

        KeyboardConfig.getInstance(getContext()).upgradePatch();
        KeyboardConfig.getInstance(getContext()).checkVibratorDefaultValue();

        // Send statistics
        StatisticsTracker.onKeyboardSettingsShown(getContext());

        loadKeyboardSettings();
        KeywordADManager.getInstance(getContext()).setUserAgent();
    }

    /**
     * Request code 1 with RESULT_OK highlights the sub key row; every result is then passed to the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(logTag, "onActivityResult >>> requestCode : " + requestCode + "\tresultCode : " + resultCode);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                doHighLightItem(ITEM_SUBKEY);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Ids 3, 4 and 5 flip their switch, and the listener set in update saves the value. Other ids
     * either start an activity directly or map to a SettingActivityCommonSingle screen id.
     */
    @Override
    public void onClick(View v) {
        // Each row id either acts directly or picks a screen id; SETTING_ID_NULL after the chain
        // means no SettingActivityCommonSingle screen is opened.
        try {
            KeyboardConfig config = getKeyboardConfig();
            ItemViewHolder itemViewHolder = (ItemViewHolder)v.getTag();
            int settingId = SettingActivityCommon.SETTING_ID_NULL;
            if (itemViewHolder.settingItemID == 0) {
                ThemeSelectActivityV2.startActivity(getContext());
            } else if (itemViewHolder.settingItemID == 1) {
                KeyboardSizeActivity.startActivity(getContext());
                // The setFirstRun calls here pair with the isFirstRun checks in update that show
                // each row's new badge; update runs again in onResume, so the badge reflects the
                // click on return.
                config.setFirstRunKbdSize();
            } else if (itemViewHolder.settingItemID == 2) {
                config.setFirstRunFontSize();
                settingId = SettingActivityCommon.SETTING_ID_FONT;
            } else if (itemViewHolder.settingItemID == 3) {
                // Flipping the switch fires emojiSwitchListener, which asks for confirmation
                // before hiding the emoji key.
                itemViewHolder.cb_option.setChecked(!itemViewHolder.cb_option.isChecked());
            } else if (itemViewHolder.settingItemID == 4) {
                // Ids 4 and 5 invert the saved value rather than the switch state; update keeps
                // the two equal, and the switch listener then saves the new value.
                itemViewHolder.cb_option.setChecked(!getKeyboardConfig().isEnableTopNumberKey());
            } else if (itemViewHolder.settingItemID == ITEM_SUBKEY) {
                itemViewHolder.cb_option.setChecked(!getKeyboardConfig().getSubKeyEnable());
            } else if (itemViewHolder.settingItemID == 6) {
                settingId = SettingActivityCommon.SETTING_ID_LANGUAGE;
            } else if (itemViewHolder.settingItemID == 7) {
                settingId = SettingActivityCommon.SETTING_ID_SOUND;
            } else if (itemViewHolder.settingItemID == 8) {
                settingId = SettingActivityCommon.SETTING_ID_INPUT;
            } else if (itemViewHolder.settingItemID == 9) {
                SymbolEditActivity.startActivity(getContext());

                try {
                    FirebaseAnalyticsHelper.getInstance(getContext()).writeLog(FirebaseAnalyticsHelper.SETTING_EDIT_SYMBOL);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            } else if (itemViewHolder.settingItemID == 10) {
                config.setFirstRunEnterKey();
                settingId = SettingActivityCommon.SETTING_ID_ENTER;
            } else if (itemViewHolder.settingItemID == 11) {
                config.setFirstRunSpaceKey();
                settingId = SettingActivityCommon.SETTING_ID_SPACE;
            } else if (itemViewHolder.settingItemID == 12) {
                settingId = SettingActivityCommon.SETTING_ID_KBD_MENU;
            } else if (itemViewHolder.settingItemID == 13) {
                config.setFirstRunTopBar();
                settingId = SettingActivityCommon.SETTING_ID_TOP;
            } else if (itemViewHolder.settingItemID == 14) {
                settingId = SettingActivityCommon.SETTING_ID_NOTIBAR;
            }

            if (settingId != SettingActivityCommon.SETTING_ID_NULL) {
                // Ids 0, 1, 3, 4, 5 and 9, and unknown ids such as -1, never reach this call.
                SettingActivityCommonSingle.startActivity(this, settingId);
            }

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Builds the fixed rows for this fragment instance. List order is display order, so the font
     * row (id 2) appears before the size row (id 1).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        basicItems.add(new SettingItem(0, getResourceHelper().getString("libkbd_setting_item_theme"), getResourceHelper().getString("libkbd_setting_item_theme_desc"), getResourceHelper().drawable.get("libkbd_setting_theme"), this));
        basicItems.add(new SettingItem(2, getResourceHelper().getString("libkbd_setting_item_font"), null, getResourceHelper().drawable.get("libkbd_setting_font"), this));
        basicItems.add(new SettingItem(1, getResourceHelper().getString("libkbd_setting_item_size"), null, getResourceHelper().drawable.get("libkbd_setting_size"), this));
        basicItems.add(new SettingItem(3, getResourceHelper().getString("libkbd_option_show_emoji_key_title"), getResourceHelper().getString("libkbd_option_show_emoji_key_summary"), getResourceHelper().drawable.get("libkbd_setting_emoji"), this));
        basicItems.add(new SettingItem(4, getResourceHelper().getString("libkbd_option_enable_top_number_title"), getResourceHelper().getString("libkbd_option_enable_top_number_summary"), getResourceHelper().drawable.get("libkbd_setting_num"), this));
        basicItems.add(new SettingItem(ITEM_SUBKEY, getResourceHelper().getString("libkbd_setting_item_subkey"), getResourceHelper().getString("libkbd_setting_item_subkey_desc"), getResourceHelper().drawable.get("libkbd_setting_shoul"), this));
        // A failure fetching display rows only drops those rows; the fixed rows stay.
        try {
            ArrayList<SettingItem> categoryItems = getDisplayCategoryItems();
            if (categoryItems != null && categoryItems.size() > 0) {
                basicItems.addAll(categoryItems);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        featureItems.add(new SettingItem(6, getResourceHelper().getString("libkbd_setting_item_language"), null, getResourceHelper().drawable.get("libkbd_setting_language"), this));
        // The input row's summary depends on whether the bubble feature is enabled.
        String str = FineADKeyboardManager.getInstance(getContext()).isEnableBubble() ? getResourceHelper().getString("libkbd_setting_item_input_desc") : getResourceHelper().getString("libkbd_setting_item_input_desc_2");
        featureItems.add(new SettingItem(8, getResourceHelper().getString("libkbd_setting_item_input"), str, getResourceHelper().drawable.get("libkbd_setting_touch"), this));
        featureItems.add(new SettingItem(7, getResourceHelper().getString("libkbd_setting_item_sound"), getResourceHelper().getString("libkbd_setting_item_sound_desc"), getResourceHelper().drawable.get("libkbd_setting_sound"), this));

        featureItems.add(new SettingItem(9, getResourceHelper().getString("libbkd_title_edit_symbol"), getResourceHelper().getString("libkbd_setting_item_symbol_desc"), getResourceHelper().drawable.get("libkbd_setting_sign"), this));
        featureItems.add(new SettingItem(10, getResourceHelper().getString("libkbd_setting_item_enter"), null, getResourceHelper().drawable.get("libkbd_setting_quick"), this));
        featureItems.add(new SettingItem(11, getResourceHelper().getString("libkbd_setting_item_space"), null, getResourceHelper().drawable.get("libkbd_setting_quick_spbar"), this));
        featureItems.add(new SettingItem(12, getResourceHelper().getString("libkbd_setting_item_menu"), getResourceHelper().getString("libkbd_setting_item_menu_desc"), getResourceHelper().drawable.get("libkbd_setting_cube_edit"), this));

        // Card 4 gets the top bar row unless the package isDDayKeyboard or isBeenTogetherKeyboard,
        // and the noti bar row only when a toolbar or news bar is available.
        if (!KeyboardPackage.getInstance(getContext()).isDDayKeyboard() && !KeyboardPackage.getInstance(getContext()).isBeenTogetherKeyboard()) {
            extraItems.add(new SettingItem(13, getResourceHelper().getString("libkbd_option_enable_header_menu_title"), getResourceHelper().getString("libkbd_setting_item_topbar_desc"), getResourceHelper().drawable.get("libkbd_setting_cube"), this));
        }

        FineADKeyboardManager adKeyboardManager = FineADKeyboardManager.getInstance(getContext());
        if (adKeyboardManager.isAvailableToolbar() || adKeyboardManager.isAvailableNewsbar()) {
            extraItems.add(new SettingItem(14, getResourceHelper().getString("libkbd_setting_item_notibar"), getResourceHelper().getString("libkbd_setting_item_notibar_desc"), getResourceHelper().drawable.get("libkbd_setting_noti"), this));
        }
    }

    /**
     * Builds the card list only while rootView is null; later calls return the cached view, so the
     * row lists are turned into views once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Indexed by category id. Ids 0 and 1 have no title and their title view is hidden; id
            // 6 takes its title from setupHeaderView.
            String[] categoryNames = {
                    null,
                    null,
                    getResourceHelper().getString("libkbd_setting_category_display"),
                    getResourceHelper().getString("libkbd_option_dday_setting_category_title_kbd_func"),
                    getResourceHelper().getString("libkbd_setting_category_convenience"),
                    getResourceHelper().getString("libkbd_setting_category_title_social"),
                    setupHeaderView()};

            rootView = getResourceHelper().inflateLayout("libkbd_view_setting_main");
            LinearLayout mainView = (LinearLayout) rootView.findViewById(getResourceHelper().id.get("ll_main"));

            // Create the views of the category
            View categoryView;
            ArrayList<SettingItem> categoryItems;
            for (int categoryId : categoryIds) {
                categoryItems = getCategoryItems(categoryId);
                // Null means the category has nothing to show, so no card is inflated for it.
                if (categoryItems == null) {
                    continue;
                }

                // inflate layout
                categoryView = getResourceHelper().inflateLayout("libkbd_view_setting_category");
                categoryView.setTag(categoryId);

                // The event card uses its own background drawable.
                if(categoryId == 0) {
                    View rl_category = (View)getResourceHelper().findViewById(categoryView,"ll_category_bg");
                    rl_category.setBackground(getResourceHelper().getDrawable("libkbd_bg_setting_item_event"));
                }

                // Set the title
                TextView tv_title = (TextView) categoryView.findViewById(getResourceHelper().id.get("tv_title"));
                if(!TextUtils.isEmpty(categoryNames[categoryId])) {
                    tv_title.setText(categoryNames[categoryId]);
                }
                else {
                    tv_title.setVisibility(View.GONE);
                }

                LinearLayout categoryList = (LinearLayout) categoryView.findViewById(getResourceHelper().id.get("ll_list"));
                int count = categoryItems.size();

                // Create items in category
                for (int i = 0; i < count; i++) {
                    // The last row gets its divider hidden. A row whose view fails to build is
                    // skipped, and if every row fails the card is left out below.
                    View settingItemView = createSettingItemView(categoryItems.get(i), (i==count-1) ? true : false);
                    if (settingItemView != null) {
                        categoryList.addView(settingItemView);
                        // Keep the created view
                        settingItemViews.add(settingItemView);
                    }
                }

                // Display only categories that have items
                if (categoryList.getChildCount() > 0) {
                    mainView.addView(categoryView);
                    categoryViews.add(categoryView);
                }
            }

            // Add version Info
            setupVersionInfo();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unlike the other setFirstRun calls, which happen on a row click, the sub key one is made
        // only when the fragment is destroyed.
        getKeyboardConfig().setFirstRunSubKey();

        sendFirebaseEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterLayoutListener();
        // Removing the switch listeners here lets update in onResume set switch states without
        // saving settings or opening the emoji dialog.
        clearCheckedListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerLayoutListener();
        // update reattaches the switch listeners removed in onPause and refreshes every summary
        // and badge.
        update();
    }

    /**
     * Refreshes rows in place by id; configurator rows (-1) and the event row (15) match no branch
     * and stay as built. Each switch is set before its listener is attached, so setting it does
     * not trigger a save.
     */
    @Override
    public void update() {
        KeyboardConfig config = getKeyboardConfig();

        // Change the settings for the Category

        // Hide the header category if there are no items
        try {
            ArrayList<SettingItem> headerCategoryItems = getHeaderCategoryItems();
            if (headerCategoryItems == null || headerCategoryItems.isEmpty()) {
                for (View categoryView : categoryViews) {
                    int tag = (int) categoryView.getTag();
                    if(tag == 1) {
                        categoryView.setVisibility(View.GONE);
                    }
                }
            }
        }
        catch(Exception e) {
            LogUtil.printStackTrace(e);
        }

        // Change the settings for the Item
        try {
            if(settingItemViews != null && settingItemViews.size() > 0) {
                for(View view : settingItemViews) {
                    ItemViewHolder itemVH = (ItemViewHolder) view.getTag();
                    if (itemVH.settingItemID == 1) {
                        // Keyboard size
                        setTextIfNotEmpty(itemVH.tv_otpion,
                                getResourceHelper().getString("libkbd_portrait_height") + "(" + getKeyboardConfig().getKeyboardSizeLevelValue(1) + ")"
                                        + ", " + getResourceHelper().getString("libkbd_landscape_height") + "(" + getKeyboardConfig().getKeyboardSizeLevelValue(2) + ")"
                        );

                        if (config.isFirstRunKbdSize()) {
                            itemVH.iv_new.setVisibility(View.VISIBLE);
                        } else {
                            itemVH.iv_new.setVisibility(View.GONE);
                        }
                    } else if (itemVH.settingItemID == 2) {
                        // Font
                        String[] fontSize = getContext().getResources().getStringArray(getResourceHelper().array.get("libkbd_font_size_values"));

                        String fontName = "";
                        try {
                            // A font lookup failure leaves the name empty, and the summary is
                            // still shown.
                            fontName = KBDFontManager.getInstance(getContext()).getCurrentFont().name;
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                        setTextIfNotEmpty(itemVH.tv_otpion,
                                getResourceHelper().getString("libkbd_font") + "(" + fontName + ")"
                                        + ", " + getResourceHelper().getString("libkbd_size") + "(" + fontSize[getKeyboardConfig().getFontSize()] + ")"
                        );
                        // The badge shows if either font first-run flag is set or KBDFontManager
                        // reports a new font.
                        if (
                                config.isFirstRunFontSize() || config.isFirstRunKbdFont()
                                        || KBDFontManager.getInstance(getContext()).hasNewFont()
                                ) {
                            itemVH.iv_new.setVisibility(View.VISIBLE);
                        } else {
                            itemVH.iv_new.setVisibility(View.GONE);
                        }
                    } else if (itemVH.settingItemID == 3) {
                        // Emoji key: the switch is on when the emoji key is hidden
                        itemVH.cb_option.setVisibility(View.VISIBLE);
                        itemVH.cb_option.setChecked(!getKeyboardConfig().isEmojiEnabled());
                        itemVH.cb_option.setOnCheckedChangeListener(emojiSwitchListener);
                    } else if (itemVH.settingItemID == 4) {
                        // Top number key row
                        itemVH.cb_option.setVisibility(View.VISIBLE);
                        itemVH.cb_option.setChecked(getKeyboardConfig().isEnableTopNumberKey());
                        // A new listener is created on each update; it saves the top number key
                        // setting and calls onSettingChanged.
                        itemVH.cb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                getKeyboardConfig().setEnableTopNumberKey(isChecked);
                                onSettingChanged();
                            }
                        });
                    } else if (itemVH.settingItemID == ITEM_SUBKEY) {
                        itemVH.cb_option.setVisibility(View.VISIBLE);
                        itemVH.cb_option.setChecked(getKeyboardConfig().getSubKeyEnable());
                        itemVH.cb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                getKeyboardConfig().setSubKeyEnable(isChecked);
                                onSettingChanged();
                            }
                        });

                        if (config.isFirstRunSubKey()) {
                            itemVH.iv_new.setVisibility(View.VISIBLE);
                        } else {
                            itemVH.iv_new.setVisibility(View.GONE);
                        }
                    } else if (itemVH.settingItemID == 13) {
                        // Top bar
                        if (config.isFirstRunTopBar()) {
                            itemVH.iv_new.setVisibility(View.VISIBLE);
                        } else {
                            itemVH.iv_new.setVisibility(View.GONE);
                        }
                    } else if (itemVH.settingItemID == 6) {
                        // Show languages on title
                        StringBuffer sb = new StringBuffer();
                        for (Language lang : LanguageManager.getInstance(getContext()).getEnabledLanguages()) {
                            sb.append(lang.nameLocale);
                            sb.append("(");
                            if (lang.code.equalsIgnoreCase("ko")) {
                                sb.append(KeyboardRegistry.getKoreanImeName(getContext(), getKeyboardConfig().getKoreanImeId()));
                            } else if (lang.code.equalsIgnoreCase(Language.ENGLISH_DEF.code)) {
                                sb.append(KeyboardRegistry.getEnglishImeName(getContext(), getKeyboardConfig().getEnglishImeId()));
                            }
                            sb.append(")");
                            sb.append(",");
                        }
                        // The substring drops the trailing comma, so a(x),b(y), becomes a(x),b(y).
                        setTextIfNotEmpty(itemVH.tv_otpion, sb.toString().substring(0, sb.toString().length() - 1));
                        if (config.isFirstRunKbdKor()) {
                            itemVH.iv_new.setVisibility(View.VISIBLE);
                        } else {
                            itemVH.iv_new.setVisibility(View.GONE);
                        }
                    } else if (itemVH.settingItemID == 10) {
                        // Show detailed settings of enter key
                        setTextIfNotEmpty(itemVH.tv_otpion, getKeyboardConfig().getEnterKeyString());
                        if (config.isFirstRunEnterKey()) {
                            itemVH.iv_new.setVisibility(View.VISIBLE);
                        } else {
                            itemVH.iv_new.setVisibility(View.GONE);
                        }
                    } else if (itemVH.settingItemID == 11) {
                        // Show detailed settings of space key
                        setTextIfNotEmpty(itemVH.tv_otpion, getKeyboardConfig().getSpaceKeyString());
                        if (config.isFirstRunSpaceKey()) {
                            itemVH.iv_new.setVisibility(View.VISIBLE);
                        } else {
                            itemVH.iv_new.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Turns test mode on when the keyboard appears over this screen and off when it goes.
     * testModeState stops repeated shown passes from calling enableTestMode again, while every
     * hidden pass calls disableTestMode.
     */
    private void onKeyboardVisibilityChanged(boolean visible) {
        if (visible) {
            if (testModeState == 1) {
                enableTestMode();
            }
        } else {
            disableTestMode();
        }
    }

    /**
     * The switch is checked when the emoji key is hidden. Checking it asks for confirmation first,
     * while unchecking saves at once. The listener is removed while the dialog is up so that
     * reverting the switch does not fire it again, and each dialog path reattaches it.
     */
    CompoundButton.OnCheckedChangeListener emojiSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // If disabling the emoji, display the Alert
            if(isChecked) {
                buttonView.setOnCheckedChangeListener(null);
                new CustomAlertDialogBuilder(getActivity())
                        .setMessage(getResourceHelper().string.get("libkbd_setting_emoji_off_message"))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // isChecked is true in this branch, so this saves the emoji key as
                                // disabled.
                                getKeyboardConfig().setEnableEmoji(!isChecked);
                                onSettingChanged();
                                buttonView.setOnCheckedChangeListener(emojiSwitchListener);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reverts the switch to unchecked and leaves the saved setting
                                // unchanged.
                                buttonView.setChecked(isChecked ? false : true);
                                buttonView.setOnCheckedChangeListener(emojiSwitchListener);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Back key or an outside touch reverts the switch the same way as
                                // the cancel button.
                                buttonView.setChecked(isChecked ? false : true);
                                buttonView.setOnCheckedChangeListener(emojiSwitchListener);
                            }
                        }).show();
            }
            else {
                getKeyboardConfig().setEnableEmoji(!isChecked);
                onSettingChanged();
            }
        }
    };

    @Override
    public boolean onBackButtonClick() {
        // Returning false reports the back press as not handled by this fragment.
        return false;
    }

    /**
     * Supplies the title of card 6, chosen by whether the package isObdeVan.
     */
    private String setupHeaderView() {
        String ret = "";
        if (KeyboardPackage.getInstance(getContext()).isObdeVan()) {
            ret = getResourceHelper().getString("libkbd_setting_category_info_obdevan");
        } else {
            ret = getResourceHelper().getString("libkbd_option_dday_setting_category_title_kbd_info");
        }
        return ret;
    }

    /**
     * Only switches that update made visible (ids 3, 4 and 5) have listeners, so only those are
     * cleared.
     */
    private void clearCheckedListeners() {
        try {
            if(settingItemViews != null && settingItemViews.size() > 0) {
                for(View view : settingItemViews) {
                    ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag();

                    if(itemViewHolder.cb_option.getVisibility() == View.VISIBLE) {
                        itemViewHolder.cb_option.setOnCheckedChangeListener(null);
                    }
                }
            }
        }
        catch(Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Maps a card id to its rows. Ids 2 to 4 return the lists built in onCreate; the others are
     * fetched again on each call. Any other id returns null.
     */
    private ArrayList<SettingItem> getCategoryItems(int categoryId) {
        // Event
        if (categoryId == 0) {
            return getEventItems();
        }
        // Header
        else if(categoryId == 1) {
            return getHeaderCategoryItems();
        }
        // Display
        else if (categoryId == 2) {
            return basicItems;
        }

        // Keyboard
        else if (categoryId == 3) {
            return featureItems;
        }

        // Extra
        else if (categoryId == 4) {
            return extraItems;
        }
        // Social
        else if (categoryId == 5) {
            return getSocialCategoryItems();
        }
        // Information
        else if (categoryId == 6) {
            return getInfoCategoryItems();
        }

        return null;
    }

    /**
     * Inflates one row and stores its ItemViewHolder as the view tag, which every later lookup by
     * id relies on. Returns null if inflating or binding fails, and the caller skips that row.
     */
    private View createSettingItemView(final SettingItem item, boolean lastItem) {
        try {
            View view = getSettingItemView("libkbd_view_setting_main_item");
            final ItemViewHolder holder = new ItemViewHolder(item.id, view);
            view.setTag(holder);

            // Set icon
            if (item.resIcon != 0) {
                try {
                    // The event item shows an animated icon
                    if(item.id == 15) {
                        holder.lav_icon.setImageResource(item.resIcon);
                        holder.lav_icon.setVisibility(View.VISIBLE);
                        // Loops the event animation asset forever, with the static icon hidden.
                        holder.lav_icon.setAnimation("libkbd_setting_event.json");
                        holder.lav_icon.setRepeatCount(Animation.INFINITE);
                        holder.lav_icon.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        holder.lav_icon.playAnimation();
                        // Cancelling on detach stops the looping animation once the row leaves the
                        // window.
                        holder.lav_icon.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View view) {

                            }

                            @Override
                            public void onViewDetachedFromWindow(View view) {
                                holder.lav_icon.cancelAnimation();
                            }
                        });
                        holder.iv_icon.setVisibility(View.GONE);
                    } else {
                        holder.lav_icon.setVisibility(View.GONE);
                        holder.iv_icon.setVisibility(View.VISIBLE);
                        holder.iv_icon.setImageResource(item.resIcon);
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }

            // Set title, subject
            if (!TextUtils.isEmpty(item.title)) {
                holder.tv_title.setText(item.title);
            }
            if (!TextUtils.isEmpty(item.description)) {
                holder.tv_desc.setText(item.description);
                holder.tv_desc.setVisibility(View.VISIBLE);
            }

            if (item.onClickListener != null) {
                // Call listener
                holder.ll_item.setOnClickListener(item.onClickListener);
            }

            // Hide divider for the last
            if (lastItem) {
                holder.ll_divider.setVisibility(View.INVISIBLE);
            }

            // The event row also shows the next arrow.
            if(item.id == 15) {
                holder.btn_next.setVisibility(View.VISIBLE);
            }
            return view;

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    /**
     * Null or empty text leaves the view's previous text and visibility as they were; a null view
     * is ignored.
     */
    private void setTextIfNotEmpty(View tv, String str) {
        if (tv == null) return;

        try{
            if (!TextUtils.isEmpty(str)) {
                ((TextView) tv).setText(str);
                tv.setVisibility(View.VISIBLE);
            }
        }
        catch(Exception e)
        {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Turns a dotted version into one number by dropping the dots, so 1.2.10 becomes 1210. Null or
     * non-numeric input gives 0, which setupVersionInfo treats as no known latest version.
     */
    private int parseVersionCode(String version) {
        int result = 0;
        try {
            // Remove version dots
            String ver = version.replaceAll("\\.", "");
            result = Integer.valueOf(ver);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        return result;
    }

    /**
     * Compares dotted versions part by part, with missing parts as 0, so 1.2 equals 1.2.0 and 1.10
     * is newer than 1.9. Equal versions give false. If a part reached before a difference is not a
     * number, it falls back to comparing latestCode with the dot-stripped current version.
     */
    private boolean isNewerVersion(String latest, String current, int latestCode) {
        try {
            String[] pl = latest.split("\\.");
            String[] pc = current.split("\\.");
            for (int i = 0; i < Math.max(pl.length, pc.length); i++) {
                int vl = i < pl.length ? Integer.parseInt(pl[i]) : 0;
                int vc = i < pc.length ? Integer.parseInt(pc[i]) : 0;
                if (vl != vc) {
                    return vl > vc;
                }
            }
            return false;
        } catch (Exception e) {
            return latestCode > parseVersionCode(current);
        }
    }

    private void showAppInfoDialog(Context context){

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(FineADKeyboardManager.getInstance(context).getAppName());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(getResourceHelper().layout.get("libkbd_custom_dialog_info"), null);

        ImageView iv_icon = (ImageView) dialogView.findViewById(getResourceHelper().id.get("iv_icon"));
        iv_icon.setImageResource(getResourceHelper().getApplicationIconID());

        String versionName = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView tv_version = (TextView) dialogView.findViewById(getResourceHelper().id.get("tv_version"));
        tv_version.setText(FineADKeyboardManager.getInstance(context).getAppName() + " " + versionName);

        TextView tv_copyright = (TextView) dialogView.findViewById(getResourceHelper().id.get("tv_copyright"));
        tv_copyright.setText(String.format(getResourceHelper().getString("libkbd_copyright"), Calendar.getInstance().get(Calendar.YEAR)));

        dialog.setView(dialogView);
        dialog.setPositiveButton(getResourceHelper().string.get("libkbd_btn_ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog aDialog = dialog.create();
        aDialog.show();
    }

    /**
     * Wraps configurator items as rows with id -1, so onClick and update ignore them and each
     * click goes to the item's own clickListner. Items without an icon get the application icon,
     * written back into the item. A null or empty list, or any failure, returns null and the card
     * is skipped.
     */
    private ArrayList<SettingItem> convertCustomItems(List<CustomSettingItem> customItems) {
        try {
            if (customItems != null && customItems.size() > 0) {
                ArrayList<SettingItem> result = new ArrayList<>();
                for (final CustomSettingItem customItem : customItems) {
                    if (customItem.iconRcsID == 0) {
                        customItem.iconRcsID = ResourceLoader.createInstance(getContext()).getApplicationIconID();
                    }
                    result.add(new SettingItem(-1, customItem.title, customItem.summary, customItem.iconRcsID, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customItem.clickListner.onCustomSettingClick(customItem);
                        }
                    }));
                }
                return result;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    /**
     * Plain data for one row; id selects its behavior in onClick, update and
     * createSettingItemView.
     */
    private class SettingItem {
        public int id;
        public String title;
        public String description;
        public int resIcon;
        public View.OnClickListener onClickListener;

        public SettingItem(int id, String title, String description, int resIcon, View.OnClickListener onClickListener) {
            this.id = id;
            this.title = title;
            this.description = description;
            this.resIcon = resIcon;
            this.onClickListener = onClickListener;
        }
    }

    /**
     * Holds a row's child views and id and is stored as the row view's tag. A view missing from
     * the layout stays null, and an exception leaves later fields unset.
     */
    private class ItemViewHolder {
        public LinearLayout ll_item;
        public ImageView iv_icon;
        public LottieAnimationView lav_icon;
        public TextView tv_title;
        /**
         * Summary line filled by update; setTextIfNotEmpty makes it visible once it has text.
         */
        public TextView tv_otpion;
        public TextView tv_desc;
        public ImageView iv_new;
        public ImageView btn_next;
        public LinearLayout ll_divider;
        /**
         * Made visible only by update, for ids 3, 4 and 5.
         */
        public SwitchCompat cb_option;
        public int settingItemID;

        public ItemViewHolder(int id, View v) {
            try {
                ResourceLoader rm = getResourceHelper();
                settingItemID = id;
                ll_item = (LinearLayout) v.findViewById(rm.id.get("ll_item"));
                iv_icon = (ImageView) v.findViewById(rm.id.get("iv_icon"));
                lav_icon = (LottieAnimationView) v.findViewById(rm.id.get("lav_icon"));
                tv_title = (TextView) v.findViewById(rm.id.get("tv_title"));
                iv_new = (ImageView) v.findViewById(rm.id.get("iv_new"));
                tv_desc = (TextView) v.findViewById(rm.id.get("tv_desc"));
                tv_otpion = (TextView) v.findViewById(rm.id.get("tv_otpion"));
                btn_next = (ImageView) v.findViewById(rm.id.get("btn_next"));
                cb_option = (SwitchCompat) v.findViewById(rm.id.get("cb_option"));
                ll_divider = (LinearLayout) v.findViewById(rm.id.get("ll_divider"));
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * Start of the current run of version row clicks; 0 means no run has started.
     */
    private long firstClickTime = 0;
    /**
     * Window in milliseconds in which ten version row clicks must fall.
     */
    private long clickWindowMillis = 10000;
    private int clickCount = 0;
    /**
     * Set by setupVersionInfo; decides whether an isObdeVan version row click opens the store
     * page.
     */
    private boolean hasNewVersion = false;
    /**
     * Infers soft keyboard visibility from layout. Example: root height 2000 and visible frame
     * bottom 1200 give 800, above 0.15 × 2000 = 300, so the keyboard counts as shown; a bottom of
     * 1900 gives 100 and counts as hidden.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                if (getActivity() != null) {
                    Rect r = new Rect();
                    View contentView = getActivity().findViewById(android.R.id.content);
                    contentView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = contentView.getRootView().getHeight();

                    // r.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the r.bottom is smaller than that before.
                    int keypadHeight = screenHeight - r.bottom;

                    boolean isKeyboardShown = keypadHeight > screenHeight * 0.15;
                    if (isKeyboardShown) {
                        onKeyboardVisibilityChanged(true);
                    } else {
                        onKeyboardVisibilityChanged(false);
                    }
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    };
}
