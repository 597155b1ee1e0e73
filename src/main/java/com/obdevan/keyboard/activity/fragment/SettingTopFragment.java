/*
 * Builds and runs the keyboard's top-bar settings screen: the header menu choice, the top-right
 * quick function, the top bar and recommendation switches, and links to further settings
 * fragments. onCreate reads the current config and fills the row lists. onCreateView inflates one
 * category block per non-null list and keeps every row in settingViews. update(), run on resume
 * and after each change, syncs radio buttons, switches and labels from KeyboardConfig. Clicks and
 * dialogs write KeyboardConfig, then call getOwner().onSettingChanged() and update(); onPause
 * detaches switch listeners, and onDestroy compares the config with values captured in onCreate to
 * log analytics events.
 */
package com.obdevan.keyboard.activity.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;

import java.util.ArrayList;

/**
 * The fragment is the click listener for every row it builds, and rows are told apart by the
 * settingItemID stored in each row's holder, not by view id.
 */
public class SettingTopFragment extends SettingFragment implements OnClickListener {

    private final String tag = SettingTopFragment.class.getSimpleName();

    /**
     * Category ids double as indexes into categoryTitles and as keys for getCategoryItems(); their
     * order is the order in which the blocks are added to the screen.
     */
    private final int[] categoryIds = {0, 1, 2};
    /**
     * Only the first two entries carry text. Category 2 gets null, so onCreateView hides its
     * header, and the fourth entry is never indexed by categoryIds.
     */
    private final String[] categoryTitles = {getResourceHelper().getString("libkbd_setting_top_display"), getResourceHelper().getString("libkbd_setting_top_bar"), null, null};

    /**
     * Row lists per category, filled once in onCreate. Their ids (0, 2, 3 for the top menu, 4 and
     * optionally 5 for the right icon, 6 for recommendations) are what onClick, update and
     * createSettingItemView switch on.
     */
    private ArrayList<SettingItem> topMenuItems = new ArrayList<>();
    private ArrayList<SettingItem> rightIconItems = new ArrayList<>();
    private ArrayList<SettingItem> recommendItems = new ArrayList<>();
    private LinearLayout rootLayout;
    /**
     * Every row view added by the latest onCreateView, each tagged with its SettingItemHolder;
     * update() and setupHeaderView() walk this list.
     */
    private ArrayList<View> settingViews = new ArrayList<View>();

    /**
     * Snapshot of the top menu and recommendation flag taken at creation; onDestroy logs an
     * analytics event only when the config now differs from these.
     */
    private int savedTopMenu;
    private boolean recommendInfoEnabled;

    /**
     * Kept in a field so the dialog's own save and close buttons can dismiss it; it is reassigned
     * each time showHeaderTitleDialog runs.
     */
    private AlertDialog headerTitleDialog;
    /**
     * Links shown in the ll_more area; each passes its fragment id to the owner's replaceFragment
     * when tapped.
     */
    private ArrayList<MoreMenuItem> moreItems = new ArrayList<>();

    /**
     * Each call swaps the toolbar title area for a freshly inflated title layout, and
     * removeAllViews first keeps repeated calls from stacking titles. When headerView is null
     * nothing is built and null is returned.
     */
    @Override
    public View getHeaderView() {
        if (headerView != null) {
            LinearLayout ll_title_content = (LinearLayout) getResourceHelper().findViewById(headerView, "ll_title");
            ll_title_content.removeAllViews();
            View view = getResourceHelper().inflateLayout("libkbd_view_setting_toolbar_header_title");
            ll_title_content.addView(view);
            ((TextView) ll_title_content.findViewById(getResourceHelper().id.get("title"))).setText(getResourceHelper().getString("libkbd_option_enable_header_menu_title"));
        }

        return headerView;
    }

    private class MoreMenuItem {
        public String title;
        public int setting_fragment_id;

        MoreMenuItem(String title, int setting_fragment_id) {
            this.title = title;
            this.setting_fragment_id = setting_fragment_id;
        }
    }

    /**
     * Dispatches on the holder's settingItemID. Top menu rows write the mapped value, notify the
     * owner and resync every row; switch rows only flip the switch and leave the write to the
     * listener update() attached; row 4 opens the function picker. Any exception, such as a
     * clicked view without a holder tag, is logged and the click is dropped.
     */
    @Override
    public void onClick(View v) {
        try {
            SettingItemHolder holder = (SettingItemHolder) v.getTag();
            int settingItemID = holder.settingItemID;
            if (isTopMenuItem(settingItemID)) {
                // Picking the sentence row with no user title saved opens the title dialog
                // instead, with selectHeaderMenu true so saving both stores the title and selects
                // this menu; the early return leaves the menu unchanged if the dialog is just
                // closed.
                if (settingItemID == 3) {
                    if (TextUtils.isEmpty(getKeyboardConfig().getHeaderTitleByUser())) {
                        showHeaderTitleDialog(true);
                        return;
                    }
                }
                getKeyboardConfig().setTopMenu(toTopMenuValue(settingItemID));
                getOwner().onSettingChanged();
                update();
            } else if (settingItemID == 5) {
                // Flipping the switch fires the OnCheckedChangeListener set in update(), which
                // performs the config write or the purchase redirect; the new state is the
                // opposite of the stored flag.
                holder.cb_option.setChecked(getKeyboardConfig().isEnableKeyboardTopMenu() ? false : true);
                // keyboard flag changed

            } else if (settingItemID == 6) {
                // Same pattern as row 5: the checked-change listener attached in update() stores
                // the recommendation flag.
                holder.cb_option.setChecked(getKeyboardConfig().isRecommendInfoEnabled() ? false : true);
            } else if (settingItemID == 4) {
                showRightIconDialog();
                // 업데이트 머리글 클릭시 new 없애기
                getKeyboardConfig().setFirstRunRightIcon();
                holder.iv_new.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Must run before onCreateView, which builds rows from the lists filled here. onCreate runs
     * once per fragment instance, so the row lists are appended to without clearing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSettings();
        savedTopMenu = getKeyboardConfig().getTopMenu();
        rightIconTitle = getResourceHelper().getString("libkbd_setting_top_right_icon");
        // Cleared before refilling so the option list, and the positions in it, match the current
        // package.
        functionOptions.clear();
        // When the cash option is present it sits at position 0 and shifts every later option by
        // one: favorite is at 0 without it and at 1 with it.
        if (KeyboardPackage.getInstance(getContext()).isObdeVan()) {
            functionOptions.add(new FunctionOption(getResourceHelper().getString("libkbd_top_right_function_cash"), KeyboardConfig.TOP_RIGHT_FUNCTION_CASH));
        }
        functionOptions.add(new FunctionOption(getResourceHelper().getString("libkbd_setting_enter_key_2"), KeyboardConfig.TOP_RIGHT_FUNCTION_FAVORITE));
        functionOptions.add(new FunctionOption(getResourceHelper().getString("libkbd_top_right_function_edit"), KeyboardConfig.TOP_RIGHT_FUNCTION_EDIT));
        functionOptions.add(new FunctionOption(getResourceHelper().getString("libkbd_str_translation"), KeyboardConfig.TOP_RIGHT_FUNCTION_TRANSLATION));
        functionOptions.add(new FunctionOption(getResourceHelper().getString("libkbd_setting_enter_key_none"), KeyboardConfig.TOP_RIGHT_FUNCTION_NONE));
        defaultFunction = getKeyboardConfig().getTopRightFunctionDefault();
        // selectedIndex is a position in functionOptions, not a config value; this search converts
        // the stored value into that position. If the value is not in the list, selectedIndex
        // keeps its previous value, 0 on a new fragment.
        int f = getKeyboardConfig().getTopRightFunction();
        for (int i = 0; i < functionOptions.size(); i++) {
            if (functionOptions.get(i).value == f) {
                selectedIndex = i;
                break;
            }
        }

        //상단바 표시
        topMenuItems.add(new SettingItem(0, getResourceHelper().getString("libkbd_option_use_header_info_title"), getResourceHelper().getString("libkbd_setting_top_news_detail"), this));
        // No row uses id 1; the top menu rows are 0, 2 and 3, each turned into a stored value by
        // toTopMenuValue.
        topMenuItems.add(new SettingItem(2, getResourceHelper().getString("libkbd_option_use_header_navi_title"), getResourceHelper().getString("libkbd_setting_top_navi_detail"), this));
        topMenuItems.add(new SettingItem(3, getResourceHelper().getString("libkbd_setting_top_sentence"), getResourceHelper().getString("libkbd_setting_top_sentence_detail"), this));

        //빠른 메뉴
        rightIconItems.add(new SettingItem(4, rightIconTitle, null, this));

        // The top bar switch row (id 5) is only added for these two package kinds, so update() and
        // onClick meet it only there.
        if (KeyboardPackage.getInstance(getContext()).isOwnKeyboard() || KeyboardPackage.getInstance(getContext()).isTranslatorKeyboard()) {
            rightIconItems.add(new SettingItem(5, getResourceHelper().getString("libkbd_setting_top_bar_display"), getResourceHelper().getString("libkbd_setting_top_bar_display_detail"), this));
        }

        //추천정보 표시
        recommendItems.add(new SettingItem(6, getResourceHelper().getString("libkbd_option_use_recommend_info_title"), getResourceHelper().getString("libkbd_setting_top_bar_search_detail"), this));

        //더 많은 기능
        moreItems.add(new MoreMenuItem(getResourceHelper().getString("libkbd_more_function_4"), 13));
        moreItems.add(new MoreMenuItem(getResourceHelper().getString("libkbd_more_function_5"), 11));
    }

    /**
     * Builds one category block per id whose item list is non-null, each with an optional header
     * and its rows. settingViews is cleared first so repeated calls do not keep rows from an
     * earlier view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (settingViews != null) {
            settingViews.clear();
        }

        View ret = getResourceHelper().inflateLayout("libkbd_view_setting_top");
        rootLayout = (LinearLayout) ret.findViewById(getResourceHelper().id.get("ll_view_root"));
        LinearLayout ll_content = (LinearLayout) rootLayout.findViewById(getResourceHelper().id.get("ll_main"));

        for (int categoryId : categoryIds) {
            ArrayList<SettingItem> settingItems = getCategoryItems(categoryId);
            if (settingItems != null) {

                View contentView = getResourceHelper().inflateLayout("libkbd_view_setting_category");
                contentView.setTag(categoryId);

                TextView tv_title = (TextView) contentView.findViewById(getResourceHelper().id.get("tv_title"));

                // Category 2 has a null title, so its header TextView is hidden.
                if (!TextUtils.isEmpty(categoryTitles[categoryId])) {
                    tv_title.setText(categoryTitles[categoryId]);
                } else {
                    tv_title.setVisibility(View.GONE);
                }

                LinearLayout ll_list = (LinearLayout) contentView.findViewById(getResourceHelper().id.get("ll_list"));
                int size = settingItems.size();
                for (int i = 0; i < size; i++) {
                    // The last row of each category hides its divider; with three top menu rows,
                    // only the row at index 2 (id 3) is marked last.
                    boolean isLast = false;
                    if (i == (size - 1)) {
                        isLast = true;
                    }

                    View item = createSettingItemView(settingItems.get(i), isLast);
                    // createSettingItemView returns null when building a row throws, and such rows
                    // are left out of both the layout and settingViews.
                    if (item != null) {
                        ll_list.addView(item);
                        settingViews.add(item);
                    }
                }

                // This block sits inside the category loop, so the links are rebuilt once per
                // category; removeAllViews before each rebuild leaves exactly one set of links
                // after the loop.
                LinearLayout llmore = (LinearLayout) rootLayout.findViewById(getResourceHelper().id.get("ll_more"));
                llmore.removeAllViews();
                for (MoreMenuItem item : moreItems) {
                    TextView moreView = (TextView) getResourceHelper().inflateLayout("libkbd_view_setting_remote_item");
                    moreView.setText(item.title);
                    // The listener captures the loop's item, so each link opens its own fragment
                    // id.
                    moreView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getOwner().replaceFragment(item.setting_fragment_id, 12);
                        }
                    });
                    llmore.addView(moreView);
                }


                ll_content.addView(contentView);
            }
        }
        return ret;
    }

    /**
     * Compares the current config with the snapshot from onCreate and logs one analytics event for
     * each of the two settings that changed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getKeyboardConfig();
        KeyboardConfig config = KeyboardConfig.getInstance(getContext());
        FirebaseAnalyticsHelper firebaseAnalyticsHelper = FirebaseAnalyticsHelper.getInstance(getContext());
        int topMenu = config.getTopMenu();
        if (savedTopMenu != topMenu) {
            // Failures in the analytics call are logged and do not stop the recommendation check
            // below.
            try {
                String name = null;
                // Only the news, navi and sentence values have event names; any other top menu
                // value leaves name null and the isEmpty check skips the log.
                switch (topMenu) {
                    case KeyboardConfig.TOP_MENU_NEWS:
                        name = "news";
                        break;
                    case KeyboardConfig.TOP_MENU_NAVI:
                        name = "navi";
                        break;
                    case KeyboardConfig.TOP_MENU_SENTENCE:
                        name = "sentence";
                        break;
                }
                if (!TextUtils.isEmpty(name)) {
                    firebaseAnalyticsHelper.writeLog(FirebaseAnalyticsHelper.TOP_MENU_SET, name);
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        if (recommendInfoEnabled != config.isRecommendInfoEnabled()) {
            recommendInfoEnabled = config.isRecommendInfoEnabled();
            // Example: the flag was false at creation and is true now, so
            // SETTING_RECOMMEND_INFO_ON is logged.
            String name = recommendInfoEnabled ? FirebaseAnalyticsHelper.SETTING_RECOMMEND_INFO_ON : FirebaseAnalyticsHelper.SETTING_RECOMMEND_INFO_OFF;
            firebaseAnalyticsHelper.writeLog(name);
        }
    }

    /**
     * Listeners are detached before the screen leaves the foreground, so when onResume calls
     * update(), its setChecked calls fire no stale listener before new ones are attached.
     */
    @Override
    public void onPause() {
        super.onPause();
        setupHeaderView();
    }

    /**
     * Only the switches createSettingItemView made visible (rows 5 and 6) get listeners, so only
     * those are cleared; an exception from a row without a holder is logged and ends the loop.
     */
    private void setupHeaderView() {
        try {
            if (settingViews != null && settingViews.size() > 0) {
                for (View v : settingViews) {
                    SettingItemHolder holder = (SettingItemHolder) v.getTag();
                    if (holder.cb_option.getVisibility() == View.VISIBLE) {
                        holder.cb_option.setOnCheckedChangeListener(null);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Resyncs all rows each time the screen comes back so they show the config's current values.
     */
    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    /**
     * Reads every value from KeyboardConfig rather than from the views, so it can be called after
     * any change. The id ranges of the branches below do not overlap, so each row matches at most
     * one of them.
     */
    @Override
    void update() {
        try {
            if (settingViews != null && settingViews.size() > 0) {
                for (View v : settingViews) {
                    SettingItemHolder holder = (SettingItemHolder) v.getTag();
                    int settingItemID = holder.settingItemID;
                    if (isTopMenuItem(settingItemID)) {
                        int topMenu = getKeyboardConfig().getTopMenu();
                        int value = toTopMenuValue(holder.settingItemID);
                        // At most one row is checked, since ids 0, 2 and 3 map to distinct values;
                        // e.g. stored value 2 checks the id 2 row, while stored value 1 has no row
                        // and leaves all three unchecked.
                        if (value == topMenu) {
                            holder.rb_select.setChecked(true);
                        } else {
                            holder.rb_select.setChecked(false);
                        }

                        // A saved user title replaces the description on the sentence row; with
                        // none saved, the description is shown again.
                        if (holder.settingItemID == 3) {
                            String headerTitle = getKeyboardConfig().getHeaderTitleByUser();
                            if (!TextUtils.isEmpty(headerTitle)) {
                                holder.tv_desc.setVisibility(View.GONE);
                                holder.tv_otpion.setVisibility(View.VISIBLE);
                                holder.tv_otpion.setText(headerTitle);
                            } else {
                                holder.tv_desc.setVisibility(View.VISIBLE);
                                holder.tv_otpion.setVisibility(View.GONE);
                            }
                        }

                    }
                    //단축기능 순위 팝업
                    if (settingItemID == 4) {
                        // Shows the option at selectedIndex. A cancelled picker restores
                        // selectedIndex, so this label never shows an unsaved choice.
                        holder.tv_otpion.setVisibility(View.VISIBLE);
                        holder.tv_otpion.setText(functionOptions.get(selectedIndex).title);
                        if (getKeyboardConfig().isFirstRunRightIcon()) {
                            holder.iv_new.setVisibility(View.VISIBLE);
                        } else {
                            holder.iv_new.setVisibility(View.GONE);
                        }
                    }
                    if (settingItemID == 5) {
                        // The switch is synced from the config before a new listener replaces the
                        // old one; since setupHeaderView cleared listeners on pause, this sync
                        // after resume triggers no write or redirect.
                        holder.cb_option.setChecked(getKeyboardConfig().isEnableKeyboardTopMenu());
                        // Only full-version configs store the change; otherwise the user is sent
                        // to the purchase flow and no config write happens.
                        holder.cb_option.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // keyboard flag changed
                                if (getKeyboardConfig().getFullVersion()) {
                                    getKeyboardConfig().setEnableKeyboardTopMenu(isChecked);
                                    getOwner().onSettingChanged();
                                } else {
                                    LocaleUtil.goPurchase(getContext(), 2);
                                }
                            }
                        });
                    }
                    if (settingItemID == 6) {
                        holder.cb_option.setChecked(getKeyboardConfig().isRecommendInfoEnabled());
                        holder.cb_option.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // keyboard flag changed
                                getKeyboardConfig().setRecommendInfoEabled(isChecked);
                                getOwner().onSettingChanged();
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Captures the baseline values that onDestroy compares against to decide which analytics
     * events to write.
     */
    private void loadSettings() {
        getKeyboardConfig();
        KeyboardConfig config = KeyboardConfig.getInstance(getContext());
        savedTopMenu = config.getTopMenu();
        recommendInfoEnabled = config.isRecommendInfoEnabled();
    }


    /**
     * Maps a category id to its row list; unknown ids return null, which onCreateView treats as a
     * category to skip.
     */
    private ArrayList<SettingItem> getCategoryItems(int categoryId) {
        if (categoryId == 0) {
            return topMenuItems;
        } else if (categoryId == 1) {
            return rightIconItems;
        } else if (categoryId == 2) {
            return recommendItems;
        }
        return null;
    }

    /**
     * Maps a top menu row id to the value passed to setTopMenu: ids 1, 2 and 3 map to themselves,
     * and any other id, including row 0, maps to 0.
     */
    private int toTopMenuValue(int value) {
        if (value == 1) {
            return 1;
        } else if (value == 2) {
            return 2;
        } else if (value == 3) {
            return 3;
        }
        return 0;
    }

    /**
     * Ids 0 to 3 are top menu radio rows; ids 4 to 6 fall outside this range.
     */
    private boolean isTopMenuItem(int value) {
        if (value == 0 || value == 1 || value == 2 || value == 3) {
            return true;
        }
        return false;
    }

    /**
     * Description of one row, read once by createSettingItemView; every row built here uses this
     * fragment as its listener.
     */
    private class SettingItem {
        public int settingItemID;
        public String mTitle;
        public String mDescription;
        public OnClickListener onClickListener;

        public SettingItem(int id, String title, String description, OnClickListener clickListener) {
            settingItemID = id;
            mTitle = title;
            mDescription = description;
            onClickListener = clickListener;
        }
    }

    /**
     * References to one row's child views, stored as the row's tag; onClick, update and
     * setupHeaderView read it back to reach the radio button, switch and labels.
     */
    private class SettingItemHolder {
        public int settingItemID;
        public LinearLayout ll_item;
        public RadioButton rb_select;
        public TextView tv_title;
        public ImageView iv_new;
        public TextView tv_sub;
        public TextView tv_desc;
        public ImageView btn_next;
        public SwitchCompat cb_option;
        public TextView tv_otpion;
        public LinearLayout ll_divider;


        /**
         * Looks each child up by resource name through ResourceLoader and always hides the icon.
         * If a step throws, the error is logged and the remaining fields stay null.
         */
        public SettingItemHolder(int settingItemID, View v) {
            try {
                ResourceLoader resourceLoader = getResourceHelper();
                this.settingItemID = settingItemID;
                ll_item = (LinearLayout) v.findViewById(resourceLoader.id.get("ll_item"));
                View iv_icon = v.findViewById(resourceLoader.id.get("iv_icon"));
                iv_icon.setVisibility(View.GONE);
                rb_select = (RadioButton) v.findViewById(resourceLoader.id.get("rb_select"));
                tv_title = (TextView) v.findViewById(resourceLoader.id.get("tv_title"));
                iv_new = (ImageView) v.findViewById(resourceLoader.id.get("iv_new"));
                tv_sub = (TextView) v.findViewById(resourceLoader.id.get("tv_sub"));
                tv_desc = (TextView) v.findViewById(resourceLoader.id.get("tv_desc"));
                tv_otpion = (TextView) v.findViewById(resourceLoader.id.get("tv_otpion"));
                cb_option = (SwitchCompat) v.findViewById(resourceLoader.id.get("cb_option"));
                btn_next = (ImageView) v.findViewById(resourceLoader.id.get("btn_next"));
                ll_divider = (LinearLayout) v.findViewById(resourceLoader.id.get("ll_divider"));
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * Inflates one row and shows only the widgets its id needs: the radio button on top menu rows,
     * the edit button on row 3, the arrow on row 4 and the switch on rows 5 and 6. Checked states
     * are left to update(). Returns null if anything throws.
     */
    private View createSettingItemView(SettingItem item, boolean isLast) {
        try {
            View settingItemView = getSettingItemView("libkbd_view_setting_main_item");
            SettingItemHolder holder = new SettingItemHolder(item.settingItemID, settingItemView);
            settingItemView.setTag(holder);

            // An empty title or description leaves the layout's own text; a description also makes
            // tv_desc visible.
            if (!TextUtils.isEmpty(item.mTitle)) {
                holder.tv_title.setText(item.mTitle);
            }

            if (!TextUtils.isEmpty(item.mDescription)) {
                holder.tv_desc.setText(item.mDescription);
                holder.tv_desc.setVisibility(View.VISIBLE);
            }

            if (item.onClickListener != null) {
                holder.ll_item.setOnClickListener(item.onClickListener);
            }

            if (isLast) {
                holder.ll_divider.setVisibility(View.INVISIBLE);
            }
            if (isTopMenuItem(item.settingItemID)) {
                holder.rb_select.setVisibility(View.VISIBLE);
                // The edit button opens the title dialog directly; it passes true only when
                // sentence is not the current top menu, so saving then also selects it.
                if (item.settingItemID == 3) {
                    holder.btn_next.setImageResource(getResourceHelper().drawable.get("libkbd_edit"));
                    holder.btn_next.setVisibility(View.VISIBLE);
                    holder.btn_next.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.settingItemID == 3) {
                                showHeaderTitleDialog(getKeyboardConfig().getTopMenu() != toTopMenuValue(3));
                            }
                        }
                    });
                }
                // Only the row whose value maps to TOP_MENU_DEFAULT is labelled as the default.
                if (toTopMenuValue(item.settingItemID) == KeyboardConfig.TOP_MENU_DEFAULT) {
                    holder.tv_sub.setVisibility(View.VISIBLE);
                    holder.tv_sub.setText(getResourceHelper().getString("libkbd_basic"));
                }
            }

            // 단축기능 순위
            if (item.settingItemID == 4) {
                holder.btn_next.setVisibility(View.VISIBLE);
            }

            // 전면 키보드 show/hide//추천정보 표시
            if (item.settingItemID == 5 || item.settingItemID == 6) {
                holder.cb_option.setVisibility(View.VISIBLE);
            }

            return settingItemView;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    /**
     * Opens a dialog prefilled with the saved user title. Save selects the sentence menu first
     * when selectHeaderMenu is true, stores the entered text, notifies the owner, resyncs the rows
     * and shows a toast before dismissing; close dismisses without writing.
     */
    private void showHeaderTitleDialog(boolean selectHeaderMenu) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getResourceHelper().inflateLayout("libkbd_custom_dialog_header_title");
        final EditText titleInput = (EditText) getResourceHelper().findViewById(view, "et_title");
        titleInput.setText(getKeyboardConfig().getHeaderTitleByUser());
        getResourceHelper().findViewById(view, "bt_save").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (selectHeaderMenu) {
                        getKeyboardConfig().setTopMenu(toTopMenuValue(3));
                    }
                    getKeyboardConfig().setHeaderTitle(titleInput.getText().toString());
                    getOwner().onSettingChanged();
                    update();
                    showToast(getResourceHelper().getString("libkbd_modify_header_title_toast"));
                    headerTitleDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        getResourceHelper().findViewById(view, "bt_close").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    headerTitleDialog.dismiss();
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
        });

        builder.setView(view);
        // Assigned before show() so the button listeners, which run later, dismiss this instance.
        headerTitleDialog = builder.create();
        // The title feature is removed before show(), since a window's features can no longer be
        // requested once its content is set.
        headerTitleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        headerTitleDialog.show();
    }


    /**
     * Options listed in the right-icon picker; their order sets the positions that selectedIndex
     * and the adapter use.
     */
    ArrayList<FunctionOption> functionOptions = new ArrayList<>();
    /**
     * Current right-icon picker; the listeners in showRightIconDialog dismiss it through this
     * field.
     */
    Dialog dialog;
    RecyclerView recyclerView;
    /**
     * Position in functionOptions of the highlighted option; picker rows change it live, and only
     * the OK button writes its option's value to the config.
     */
    private int selectedIndex;
    /**
     * Config value of the default function; the picker labels the option with this value as the
     * basic one.
     */
    int defaultFunction;
    /**
     * One adapter serves every picker this fragment opens; it reads functionOptions and
     * selectedIndex at bind time.
     */
    FunctionAdapter adapter = new FunctionAdapter();
    String rightIconTitle;


    /**
     * Pairs a label with the value passed to setTopRightFunction.
     */
    private class FunctionOption {
        public int value;
        public String title;

        public FunctionOption(String title, int value) {
            this.value = value;
            this.title = title;
        }
    }

    /**
     * oldIndex is captured so the cancel button or a cancel by back or outside touch restores
     * selectedIndex; OK keeps the new position and writes its value. Example: without the cash
     * option, tapping the third row sets selectedIndex to 2 and OK stores
     * TOP_RIGHT_FUNCTION_TRANSLATION.
     */
    private void showRightIconDialog() {
        try {
            final int oldIndex = selectedIndex;
            dialog = new Dialog(getActivity());
            View layout = getResourceHelper().inflateLayout("libkbd_view_setting_list_dialog");
            ((TextView) getResourceHelper().findViewById(layout, "tv_title")).setText(rightIconTitle);
            (recyclerView = (RecyclerView) getResourceHelper().findViewById(layout, "rv_list")).setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);

            getResourceHelper().findViewById(layout, "btn_cancel").setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIndex = oldIndex;
                    dialog.dismiss();
                }
            });
            getResourceHelper().findViewById(layout, "btn_ok").setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The config is written only on OK, from the option at the current list
                    // position. The analytics name is then derived from the stored value.
                    getKeyboardConfig().setTopRightFunction(functionOptions.get(selectedIndex).value);

                    String menuAction = null;
                    // Only the five known values get an event name; any other stored value leaves
                    // menuAction null and skips the log.
                    switch (getKeyboardConfig().getTopRightFunction()) {
                        case KeyboardConfig.TOP_RIGHT_FUNCTION_NONE:
                            menuAction = "none";
                            break;
                        case KeyboardConfig.TOP_RIGHT_FUNCTION_FAVORITE:
                            menuAction = "clipboard_freq";
                            break;
                        case KeyboardConfig.TOP_RIGHT_FUNCTION_CASH:
                            menuAction = "cash";
                            break;
                        case KeyboardConfig.TOP_RIGHT_FUNCTION_EDIT:
                            menuAction = "edit";
                            break;
                        case KeyboardConfig.TOP_RIGHT_FUNCTION_TRANSLATION:
                            menuAction = "translation";
                            break;
                    }
                    try {
                        if (!TextUtils.isEmpty(menuAction)) {
                            FirebaseAnalyticsHelper.getInstance(getContext()).writeLog(FirebaseAnalyticsHelper.TOP_RIGHT_MENU_SET, menuAction);
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }

                    // The owner is notified and the rows resynced after the write, so row 4's
                    // label shows the new choice.
                    getOwner().onSettingChanged();
                    update();
                }
            });

            dialog.setContentView(layout);
            // Dialog.dismiss() does not call this listener, which is why the cancel button
            // restores selectedIndex itself.
            dialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    selectedIndex = oldIndex;
                    dialogInterface.dismiss();
                }
            });

            dialog.show();

            // Rebinds the list so the radio buttons reflect selectedIndex as it is when the picker
            // opens.
            adapter.notifyDataSetChanged();
            // Window size is set after show(): the current attributes are copied, then widened to
            // the full width with content height, and the transparent background leaves only the
            // layout's own drawing visible.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            Window window = dialog.getWindow();
            window.setAttributes((android.view.WindowManager.LayoutParams) lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

    }

    /**
     * One picker row; it keeps the position from its last bind so a tap knows which option it
     * stands for.
     */
    class FunctionViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_item;
        public TextView tv_title, tv_sub;
        public RadioButton rb_select;
        private int position;

        public FunctionViewHolder(View v) {
            super(v);
            ll_item = (LinearLayout) getResourceHelper().findViewById(v, "ll_item");
            tv_title = (TextView) getResourceHelper().findViewById(v, "tv_title");
            tv_sub = (TextView) getResourceHelper().findViewById(v, "tv_sub");
            rb_select = (RadioButton) getResourceHelper().findViewById(v, "rb_select");
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap only moves the highlight; notifyDataSetChanged rebinds every row so
                    // the previously checked radio button is cleared.
                    outerFragment().selectedIndex = position;
                    adapter.notifyDataSetChanged();
                }
            });
        }

        public void bind(int position, FunctionOption item, boolean selected) {
            this.position = position;
            itemView.setSelected(selected);
            tv_title.setText(item.title);
            // tv_sub is hidden before the default check so a rebound row does not keep the label
            // from an earlier bind.
            tv_sub.setVisibility(View.GONE);
            if (item.value == defaultFunction) {
                tv_sub.setText(getResourceHelper().getString("libkbd_basic"));
                tv_sub.setVisibility(View.VISIBLE);
            }

            if (selectedIndex == position) {
                rb_select.setChecked(true);
            } else {
                rb_select.setChecked(false);
            }
        }

        /**
         * Gives the tap listener a named way to reach the enclosing fragment's selectedIndex.
         */
        final SettingTopFragment outerFragment() {
            return SettingTopFragment.this;
        }
    }

    class FunctionAdapter extends RecyclerView.Adapter<FunctionViewHolder> {
        @Override
        public FunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = (View) getResourceHelper().inflateLayout("libkbd_view_setting_sound_type_item", parent, false);
            FunctionViewHolder mainViewHolder = new FunctionViewHolder(view);
            // Holders are marked non-recyclable, so each row keeps its own holder and the position
            // captured in bind().
            mainViewHolder.setIsRecyclable(false);
            return mainViewHolder;
        }

        @Override
        public void onBindViewHolder(FunctionViewHolder holder, int position) {
            holder.bind(position, functionOptions.get(position), position == selectedIndex);
        }

        @Override
        public int getItemCount() {
            return functionOptions.size();
        }
    }
}
