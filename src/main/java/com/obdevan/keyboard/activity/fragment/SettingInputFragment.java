/*
 * Builds the input-options settings screen and keeps its switches and delay slider in step with
 * KeyboardConfig. onCreate takes a snapshot of three toggle states, builds the delay labels and
 * fills one item list per category. onCreateView turns the categories that apply to the current
 * Korean IME id and bubble availability into rows, and collects those rows in settingViews.
 * onResume then calls update, which sets each switch from the config and attaches a listener that
 * writes changes back and notifies the owner. Tapping a row flips its switch through that
 * listener, and onDestroy compares the snapshot with the config to log analytics events for
 * changed toggles.
 */
package com.obdevan.keyboard.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.obdevan.keyboard.activity.view.IndicatorSeekBar;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;

import java.util.ArrayList;
import java.util.Iterator;

public class SettingInputFragment extends SettingFragment implements View.OnClickListener {

    private final String TAG = SettingInputFragment.class.getSimpleName();

    private LinearLayout rootLayout;
    /**
     * Toggle states captured in onCreate. onDestroy compares them with the current config and logs
     * an on or off event for each one that differs.
     */
    boolean wasBubbleEnabled;
    boolean wasAutocapEnabled;
    boolean wasAutoPuncEnabled;


    /**
     * Category ids in screen order. getCategoryItems decides which of them appear, and each id
     * selects one of the item lists below.
     */
    private final int[] categoryIds = new int[]{0, 1, 2, 3, 4, 5};

    /**
     * Fourteen slider labels; index i shows (i + 2) / 10 with the seconds unit, so index 0 reads
     * 0.2 and index 13 reads 1.5.
     */
    private String[] multitapDelayLabels;

    /**
     * Items per category, filled once in onCreate. Each SettingItem id picks the config value its
     * row binds in update and onClick.
     */
    private ArrayList<SettingItem> multitapItems = new ArrayList<>();
    private ArrayList<SettingItem> consonantItems = new ArrayList<>();
    private ArrayList<SettingItem> qwertyItems = new ArrayList<>();
    private ArrayList<SettingItem> autoItems = new ArrayList<>();
    private ArrayList<SettingItem> bubbleItems = new ArrayList<>();
    /**
     * Returned for category 5. Nothing in this class adds to it, so that category is inflated with
     * an empty row list.
     */
    private ArrayList<SettingItem> extraItems = new ArrayList<>();

    /**
     * Links to other settings screens, each inflated as a text row in onCreateView.
     */
    private ArrayList<SettingInputFragment.MoreFunction> moreFunctions = new ArrayList<>();


    /**
     * Returns the item list for a category id, or null to leave that category off the screen.
     * Categories 0, 3 and 5 always appear. Category 1 appears only when the Korean IME id is 5,
     * and category 2 only when it is 4, so at most one of them shows. Category 4 appears only when
     * FineADKeyboardManager reports bubbles enabled, and any other id yields null.
     */
    private ArrayList<SettingItem> getCategoryItems(int id) {
        KeyboardConfig kc = getKeyboardConfig();
        int image_id = kc.getKoreanImeId();
        if (id == 0) {
            return multitapItems;
        } else if (image_id == 5 && id == 1) {
            return consonantItems;
        } else if (image_id == 4 && id == 2) {
            return qwertyItems;
        } else if (id == 3) {
            return autoItems;
        } else if (id == 4 && FineADKeyboardManager.getInstance(getContext()).isEnableBubble()) {
            return bubbleItems;
        } else if (id == 5) {
            return extraItems;
        } else {
            return null;
        }
    }


    // Remembers the initial toggle states so changes can be logged in onDestroy
    private void setupHeaderView() {
        KeyboardConfig kc = getKeyboardConfig();
        wasBubbleEnabled = kc.isBubbleEnabled();
        wasAutocapEnabled = kc.isAutocapEnabled();
        wasAutoPuncEnabled = kc.isAutoPuncEnabled();
    }

    /**
     * Rebuilds the toolbar title on every call. The title container is emptied before a fresh
     * title view is inflated, so repeated calls do not stack titles. When the superclass has no
     * headerView, null is returned unchanged.
     */
    @Override
    public View getHeaderView() {
        if (headerView != null) {
            LinearLayout llTitle = (LinearLayout) getResourceHelper().findViewById(headerView, "ll_title");
            llTitle.removeAllViews();
            llTitle.addView(getResourceHelper().inflateLayout("libkbd_view_setting_toolbar_header_title"));
            TextView tv = (TextView) llTitle.findViewById(getResourceHelper().id.get("title"));
            tv.setText(getResourceHelper().getString("libkbd_setting_item_input"));
        }
        return headerView;
    }

    /**
     * Every row view built in onCreateView, each tagged with its ItemViewHolder; update walks this
     * list to bind the switches. It is cleared on each onCreateView, so rows from a discarded view
     * hierarchy are not bound again.
     */
    private ArrayList<View> settingViews = new ArrayList<>();

    /**
     * Handles row taps for the switch items. The switch is set to the opposite of the stored
     * value, and the change listener attached in update then saves that value to KeyboardConfig
     * and notifies the owner. Item 0 has no branch because its value is changed through the
     * slider.
     */
    @Override
    public void onClick(View v) {
        try {
            ItemViewHolder ivh = (ItemViewHolder) v.getTag();
            if (ivh.settingItemID == 1) {
                ivh.cb_option.setChecked(!getKeyboardConfig().isAutoAdjustJaeumConfilict());
            } else if (ivh.settingItemID == 2) {
                ivh.cb_option.setChecked(!getKeyboardConfig().isEnableDoubleWhenDoubleTouch());
            } else if (ivh.settingItemID == 3) {
                ivh.cb_option.setChecked(!getKeyboardConfig().isEnableDoubleWhenLongPress());
            } else if (ivh.settingItemID == 4) {
                ivh.cb_option.setChecked(!getKeyboardConfig().isAutocapEnabled());
            } else if (ivh.settingItemID == 5) {
                ivh.cb_option.setChecked(!getKeyboardConfig().isAutoPuncEnabled());
            } else if (ivh.settingItemID == 6) {
                ivh.cb_option.setChecked(!getKeyboardConfig().isBubbleEnabled());
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any views exist, so the snapshot holds the config as it was on entry to the
        // screen.
        setupHeaderView();

        // Slider positions 0 to 13 stand for stored delays 2 to 15. For example, i = 7 lands at
        // index 5 with the label 0.7 plus the unit.
        multitapDelayLabels = new String[14];
        String multitapDelayUnit = getResourceHelper().getString("libkbd_option_multitap_delay_unit_sec");
        for (int i = 2; i <= 15; i++) {
            multitapDelayLabels[i - 2] = (i / 10d) + multitapDelayUnit;
            LogUtil.e(TAG, i + " : " + multitapDelayLabels[i - 2]);
        }

        // Item ids 0 to 6 are the keys that update, onClick and createItemView branch on. Every
        // item uses this fragment as its row click listener.
        multitapItems.add(new SettingItem(0,
                getResourceHelper().getString("libkbd_option_multitap_delay_title"),
                getResourceHelper().getString("libkbd_option_multitap_delay_summary"), this));
        consonantItems.add(new SettingItem(1,
                getResourceHelper().getString("libkbd_option_enable_fix_consonant_conflict_title"),
                getResourceHelper().getString("libkbd_option_enable_fix_consonant_conflict_summary"), this));
        qwertyItems.add(new SettingItem(2,
                getResourceHelper().getString("libkbd_option_enable_double_touch_qwerty_title"),
                getResourceHelper().getString("libkbd_option_enable_double_touch_qwerty_summary"), this));
        qwertyItems.add(new SettingItem(3,
                getResourceHelper().getString("libkbd_option_enable_long_press_qwerty_title"),
                getResourceHelper().getString("libkbd_option_enable_long_press_qwerty_summary"), this));
        autoItems.add(new SettingItem(4,
                getResourceHelper().getString("libkbd_option_enable_autocap_title"),
                getResourceHelper().getString("libkbd_option_enable_autocap_summary"), this));
        autoItems.add(new SettingItem(5,
                getResourceHelper().getString("libkbd_option_enable_autoperiod_title"),
                getResourceHelper().getString("libkbd_option_enable_autoperiod_summary"), this));
        bubbleItems.add(new SettingItem(6,
                getResourceHelper().getString("libkbd_option_enable_bubble_title"),
                getResourceHelper().getString("libkbd_option_enable_bubble_summary"), this));


        // Each entry pairs a title with the fragment id that is passed to replaceFragment when its
        // row is tapped.
        moreFunctions.add(new SettingInputFragment.MoreFunction(getResourceHelper().getString("libkbd_more_function_1"), 9));
        moreFunctions.add(new SettingInputFragment.MoreFunction(getResourceHelper().getString("libkbd_more_function_2"), 30));
        moreFunctions.add(new SettingInputFragment.MoreFunction(getResourceHelper().getString("libkbd_more_function_3"), 3));
    }

    /**
     * Inflates the screen, adds one tappable text row per more-function entry, then adds one
     * category block for each category that getCategoryItems returns a list for. Switch states are
     * not set here; update binds them once onResume runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getResourceHelper().inflateLayout("libkbd_view_setting_input");

        rootLayout = (LinearLayout) view.findViewById(getResourceHelper().id.get("ll_view_root"));

        LinearLayout llMain = (LinearLayout) rootLayout.findViewById(getResourceHelper().id.get("ll_main"));

        LinearLayout ll_more = (LinearLayout) rootLayout.findViewById(getResourceHelper().id.get("ll_more"));
        // Emptied first so that only the rows built below are shown.
        ll_more.removeAllViews();

        Iterator<SettingInputFragment.MoreFunction> mfiter = moreFunctions.iterator();
        while (mfiter.hasNext()) {
            // Declared final so the anonymous listener can capture it; each row keeps its own
            // entry.
            final SettingInputFragment.MoreFunction mf = mfiter.next();
            TextView tv = (TextView) getResourceHelper().inflateLayout("libkbd_view_setting_remote_item");
            tv.setText(mf.title);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Swaps in the linked settings screen, passing the entry's fragment id and 7.
                    getOwner().replaceFragment(mf.setting_fragment_id, 7);
                }
            });
            ll_more.addView(tv);
        }

        settingViews.clear();
        for (int categoryId : categoryIds) {
            ArrayList<SettingItem> items = getCategoryItems(categoryId);
            if (items != null) {
                View categoryView = getResourceHelper().inflateLayout("libkbd_view_setting_category");
                // Tagged with its category id. The category title is hidden, so the block shows
                // only its rows.
                categoryView.setTag(categoryId);
                categoryView.findViewById(getResourceHelper().id.get("tv_title")).setVisibility(View.GONE);
                LinearLayout llList = (LinearLayout) categoryView.findViewById(getResourceHelper().id.get("ll_list"));

                int size = items.size();
                for (int i = 0; i < size; i++) {
                    // The last row in a category hides its divider.
                    boolean lastItem = i == size - 1;
                    View view1 = createItemView(items.get(i), lastItem);
                    // createItemView returns null when building a row throws. Such rows are
                    // skipped and never bound by update.
                    if (view1 != null) {
                        llList.addView(view1);
                        settingViews.add(view1);
                    }
                }
                llMain.addView(categoryView);
            }
        }

        return view;
    }

    /**
     * Logs one analytics event for each tracked toggle whose value differs from the onCreate
     * snapshot, choosing the on or off event by the new value. For example, autocap going from
     * false to true logs SETTING_AUTO_CAP_ON. The snapshot is updated as each change is logged,
     * and only the bubble, autocap and autoperiod switches are tracked.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardConfig config = getKeyboardConfig();

        FirebaseAnalyticsHelper helper = FirebaseAnalyticsHelper.getInstance(getContext());

        if (wasBubbleEnabled != config.isBubbleEnabled()) {
            wasBubbleEnabled = config.isBubbleEnabled();
            helper.writeLog(wasBubbleEnabled ? FirebaseAnalyticsHelper.SETTING_BUBBLE_ON : FirebaseAnalyticsHelper.SETTING_BUBBLE_OFF);
        }
        if (wasAutocapEnabled != config.isAutocapEnabled()) {
            wasAutocapEnabled = config.isAutocapEnabled();
            helper.writeLog(wasAutocapEnabled ? FirebaseAnalyticsHelper.SETTING_AUTO_CAP_ON : FirebaseAnalyticsHelper.SETTING_AUTO_CAP_OFF);
        }
        if (wasAutoPuncEnabled != config.isAutoPuncEnabled()) {
            wasAutoPuncEnabled = config.isAutoPuncEnabled();
            helper.writeLog(wasAutoPuncEnabled ? FirebaseAnalyticsHelper.SETTING_AUTO_PERIOD_ON : FirebaseAnalyticsHelper.SETTING_AUTO_PERIOD_OFF);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Rebinds all switches each time the screen comes back, so values changed elsewhere are shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    /**
     * For each row, shows its switch, sets it from KeyboardConfig and attaches a listener that
     * saves the new value and calls onSettingChanged. Rows for item 0 are left as createItemView
     * made them. The checked state is set before the listener is attached, so on the first bind
     * this does not write to the config.
     */
    @Override
    void update() {
        try {
            if (settingViews != null) {
                if (settingViews.size() > 0) {
                    Iterator<View> iter = settingViews.iterator();
                    while (iter.hasNext()) {
                        View v = iter.next();
                        ItemViewHolder ivh = (ItemViewHolder) v.getTag();
                        if (ivh.settingItemID == 1) {
                            ivh.cb_option.setVisibility(View.VISIBLE);
                            ivh.cb_option.setChecked(getKeyboardConfig().isAutoAdjustJaeumConfilict());
                            ivh.cb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                    getKeyboardConfig().setAutoAdjustJaeumConfilict(isChecked);
                                    getOwner().onSettingChanged();
                                }
                            });
                        } else if (ivh.settingItemID == 2) {
                            ivh.cb_option.setVisibility(View.VISIBLE);
                            ivh.cb_option.setChecked(getKeyboardConfig().isEnableDoubleWhenDoubleTouch());
                            ivh.cb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                    getKeyboardConfig().setEnableDoubleWhenDoubleTouch(isChecked);
                                    getOwner().onSettingChanged();
                                }
                            });
                        } else if (ivh.settingItemID == 3) {
                            ivh.cb_option.setVisibility(View.VISIBLE);
                            ivh.cb_option.setChecked(getKeyboardConfig().isEnableDoubleWhenLongPress());
                            ivh.cb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                    getKeyboardConfig().setEnableDoubleWhenLongPress(isChecked);
                                    getOwner().onSettingChanged();
                                }
                            });
                        } else if (ivh.settingItemID == 4) {
                            ivh.cb_option.setVisibility(View.VISIBLE);
                            ivh.cb_option.setChecked(getKeyboardConfig().isAutocapEnabled());
                            ivh.cb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                    getKeyboardConfig().setAutocapEnabled(isChecked);
                                    getOwner().onSettingChanged();
                                }
                            });
                        } else if (ivh.settingItemID == 5) {
                            ivh.cb_option.setVisibility(View.VISIBLE);
                            ivh.cb_option.setChecked(getKeyboardConfig().isAutoPuncEnabled());
                            ivh.cb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                    getKeyboardConfig().setAutoPuncEnabled(isChecked);
                                    getOwner().onSettingChanged();
                                }
                            });
                        } else if (ivh.settingItemID == 6) {
                            ivh.cb_option.setVisibility(View.VISIBLE);
                            ivh.cb_option.setChecked(getKeyboardConfig().isBubbleEnabled());
                            ivh.cb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                    getKeyboardConfig().setBubbleEnabled(isChecked);
                                    getOwner().onSettingChanged();
                                }
                            });
                        }
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Inflates one row and stores its ItemViewHolder in the view tag for update and onClick. It
     * then fills the title, description and click listener. The description is made visible only
     * when it is non-empty. Returns null if anything throws.
     */
    private View createItemView(SettingItem item, boolean lastItem) {
        try {
            View view = getSettingItemView("libkbd_view_setting_main_item");
            ItemViewHolder holder = new ItemViewHolder(item.id, view);
            view.setTag(holder);

            if (!TextUtils.isEmpty(item.title)) {
                holder.tv_title.setText(item.title);
            }
            if (!TextUtils.isEmpty(item.description)) {
                holder.tv_desc.setText(item.description);
                holder.tv_desc.setVisibility(View.VISIBLE);
            }

            if (item.onClickListener != null) {
                holder.ll_item.setOnClickListener(item.onClickListener);
            }
            if (lastItem) {
                // INVISIBLE keeps the divider's space in the layout, unlike GONE.
                holder.ll_divider.setVisibility(View.INVISIBLE);
            }
            // Only item 0 uses the slider. A stored delay d is shown at index d - 2, and a chosen
            // index sel is saved as sel + 2, so a stored 5 shows at index 3 and choosing index 3
            // saves 5 again.
            if (item.id == 0) {
                holder.isb_value.setVisibility(View.VISIBLE);
                holder.isb_value.setSeekbarDatas(multitapDelayLabels);
                holder.isb_value.setSelectIdx((int) (getKeyboardConfig().getMultitapDelay() - 2));
                holder.isb_value.setIndicatorVisible(false);
                holder.isb_value.setOnChangeMarkListener(new IndicatorSeekBar.OnChangeMarkListener() {
                    @Override
                    public void onChanged(int sel) {
                        getKeyboardConfig().setMultitapDelay(sel + 2);
                        getOwner().onSettingChanged();
                    }
                });
            }
            return view;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    /**
     * Holds one row's subviews, looked up by resource name through ResourceLoader, plus the item
     * id that decides which config value the row binds.
     */
    private class ItemViewHolder {

        public int settingItemID;
        public LinearLayout ll_item;
        public TextView tv_title;
        public TextView tv_desc;
        public TextView tv_otpion;
        public SwitchCompat cb_option;
        public ImageView btn_next;
        public IndicatorSeekBar isb_value;
        public LinearLayout ll_divider;

        /**
         * Hides the row icon for every row. If a lookup throws, the fields after it stay null and
         * the error is only logged.
         */
        public ItemViewHolder(int settingItemID, View v) {
            try {
                ResourceLoader rl = getResourceHelper();
                this.settingItemID = settingItemID;
                this.ll_item = (LinearLayout) v.findViewById(rl.id.get("ll_item"));
                this.tv_title = (TextView) v.findViewById(rl.id.get("tv_title"));
                this.tv_desc = (TextView) v.findViewById(rl.id.get("tv_desc"));
                this.tv_otpion = (TextView) v.findViewById(rl.id.get("tv_otpion"));
                this.cb_option = (SwitchCompat) v.findViewById(rl.id.get("cb_option"));
                this.btn_next = (ImageView) v.findViewById(rl.id.get("btn_next"));
                this.isb_value = (IndicatorSeekBar) v.findViewById(rl.id.get("isb_value"));
                this.ll_divider = (LinearLayout) v.findViewById(rl.id.get("ll_divider"));
                v.findViewById(rl.id.get("iv_icon")).setVisibility(View.GONE);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }

    }

    /**
     * One row's id, texts and row click listener.
     */
    private class SettingItem {
        public int id;
        public String title;
        public String description;
        public View.OnClickListener onClickListener;

        public SettingItem(int id, String title, String description, View.OnClickListener onClickListener) {
            this.id = id;
            this.title = title;
            this.description = description;
            this.onClickListener = onClickListener;
        }
    }

    /**
     * A link row's title and the id of the fragment it opens.
     */
    private class MoreFunction {
        public String title;
        public int setting_fragment_id;

        MoreFunction(String title, int setting_fragment_id) {
            this.title = title;
            this.setting_fragment_id = setting_fragment_id;
        }
    }

}
