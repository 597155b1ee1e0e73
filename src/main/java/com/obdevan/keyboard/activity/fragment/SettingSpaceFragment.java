/*
 * Lets the user pick which action the keyboard's space key performs, shown as a list of rows with
 * one radio button each. onCreate fills options with the choices for the current keyboard package.
 * onCreateView must run after it, inflating one row per option and tagging each row with a
 * SpaceItemView that carries the option ID. A row tap stores that ID through
 * KeyboardConfig.setSpaceKey, sets visibleFlag and calls update, which rechecks the radios against
 * the stored key; onResume also calls update. visibleFlag then drives the save toast on back and
 * the analytics event in onDestroy.
 */
package com.obdevan.keyboard.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;

import java.util.ArrayList;

public class SettingSpaceFragment extends SettingFragment implements View.OnClickListener{

    private final String logTag = "SettingSpaceFragment";

    /**
     * Option IDs in display order, built once in onCreate. Each entry's listener is this fragment,
     * so every row tap arrives in onClick.
     */
    private ArrayList<SpaceOption> options = new ArrayList<>();
    /**
     * Inflated row views in the same order as options. update walks this list to set the radios.
     */
    private ArrayList<View> optionViews = new ArrayList<>();

    private LinearLayout rootLayout;

    @Override
    public View getHeaderView() {
        // The title area is emptied before a fresh title view is added, so repeated calls leave
        // one title instead of stacking copies. With no headerView, null is returned as is.
        if(headerView != null){
            LinearLayout ll_title = (LinearLayout) getResourceHelper().findViewById(headerView, "ll_title");
            ll_title.removeAllViews();
            ll_title.addView(getResourceHelper().inflateLayout("libkbd_view_setting_toolbar_header_title"));
            TextView tv_title = (TextView) ll_title.findViewById(getResourceHelper().id.get("title"));
            tv_title.setText(getResourceHelper().getString("libkbd_setting_item_space"));
        }

        return headerView;
    }

    @Override
    public boolean onBackButtonClick() {
        // The parent's handling takes priority: if it consumed the back press, no toast is shown
        // here.
        if(super.onBackButtonClick() == true){
            return true;
        }

        // After any selection change, a message built from the save template and the space item
        // name is shown. False is still returned, so the back press goes on.
        if(visibleFlag == true) {
            showToast(String.format(getResourceHelper().getString("libkbd_message_save_template"), getResourceHelper().getString("libkbd_setting_item_space")));
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        try{
            // The clicked view's tag is expected to be a SpaceItemView carrying the option ID. Any
            // failure, such as a missing or different tag, is caught and only logged.
            SpaceItemView itemView = (SpaceItemView) v.getTag();

            getKeyboardConfig().setSpaceKey(itemView.settingItemID);

            // The owner is told of the change, and visibleFlag is set before update redraws the
            // radios, so the back handler and onDestroy later see that a change happened.
            getOwner().onSettingChanged();
            visibleFlag = true;

            update();
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The DDay keyboard offers only part of the list. The other keyboards offer SPACE_KEY_MENU
        // through SPACE_KEY_WEBSEARCH.
        if(KeyboardPackage.getInstance(getContext()).isDDayKeyboard()){
            options.add(new SpaceOption(KeyboardConfig.SPACE_KEY_MENU, SettingSpaceFragment.this));
            options.add(new SpaceOption(KeyboardConfig.SPACE_KEY_TEXT, SettingSpaceFragment.this));
            options.add(new SpaceOption(KeyboardConfig.SPACE_KEY_THEME, SettingSpaceFragment.this));
            options.add(new SpaceOption(KeyboardConfig.SPACE_KEY_FAVORITE, SettingSpaceFragment.this));
            options.add(new SpaceOption(KeyboardConfig.SPACE_KEY_HANJA, SettingSpaceFragment.this));
            options.add(new SpaceOption(KeyboardConfig.SPACE_KEY_VOICE, SettingSpaceFragment.this));
            options.add(new SpaceOption(KeyboardConfig.SPACE_KEY_HANDWRITE, SettingSpaceFragment.this));
        }else {
            options.add(new SpaceOption(KeyboardConfig.SPACE_KEY_MENU, SettingSpaceFragment.this));
            options.add(new SpaceOption(KeyboardConfig.SPACE_KEY_TEXT, SettingSpaceFragment.this));
            options.add(new SpaceOption(KeyboardConfig.SPACE_KEY_THEME, SettingSpaceFragment.this));
            options.add(new SpaceOption(KeyboardConfig.SPACE_KEY_FAVORITE, SettingSpaceFragment.this));
            options.add(new SpaceOption(KeyboardConfig.SPACE_KEY_POPULAR, SettingSpaceFragment.this));
            options.add(new SpaceOption(KeyboardConfig.SPACE_KEY_TRANSLATION, SettingSpaceFragment.this));
            options.add(new SpaceOption(KeyboardConfig.SPACE_KEY_HANJA, SettingSpaceFragment.this));
            options.add(new SpaceOption(KeyboardConfig.SPACE_KEY_VOICE, SettingSpaceFragment.this));
            options.add(new SpaceOption(KeyboardConfig.SPACE_KEY_HANDWRITE, SettingSpaceFragment.this));
            options.add(new SpaceOption(KeyboardConfig.SPACE_KEY_MEMO, SettingSpaceFragment.this));
            options.add(new SpaceOption(KeyboardConfig.SPACE_KEY_WEBSEARCH, SettingSpaceFragment.this));
        }

        // SPACE_KEY_NONE is appended after either branch, so it is always the last row.
        options.add(new SpaceOption(KeyboardConfig.SPACE_KEY_NONE, SettingSpaceFragment.this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getResourceHelper().inflateLayout("libkbd_view_setting_space");

        rootLayout = (LinearLayout) rootView.findViewById(getResourceHelper().id.get("ll_view_root"));

        TextView tv_title = (TextView) getResourceHelper().findViewById(rootLayout,"tv_title");
        tv_title.setText(getResourceHelper().getString("libkbd_setting_item_space"));

        //리스트 뷰설정
        LinearLayout ll_list = (LinearLayout) getResourceHelper().findViewById(rootLayout,"ll_list");

        // Emptied before rows are added, so a rebuilt view does not leave rows from an earlier
        // view in the list that update walks.
        optionViews.clear();
        for(SpaceOption option : options){
            // Each row uses the enter-setting row layout. Its radio state is not set here; update
            // sets it from onResume.
            View v = getSettingItemView("libkbd_view_setting_enter_item");

            SpaceItemView itemView = new SpaceItemView(option.settingItemID, v);
            v.setTag(itemView);

            // The row label is KeyboardConfig's display string for the option ID.
            itemView.tv_title.setText(getKeyboardConfig().getSpaceKeyString(option.settingItemID));

            // Only SPACE_KEY_DEFAULT gets the sub label, marking it as the basic choice.
            if(option.settingItemID == KeyboardConfig.SPACE_KEY_DEFAULT) {
                itemView.tv_sub.setText(getResourceHelper().getString("libkbd_basic"));
                itemView.tv_sub.setVisibility(View.VISIBLE);
            }
            // Taps are taken by the row's ll_item view, with this fragment as the listener.
            itemView.ll_item.setOnClickListener(option.onClickListener);

            ll_list.addView(v);

            optionViews.add(v);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The event is written only if the selection changed while this fragment existed. Its name
        // is SPACE_KEY_SET plus a suffix for the key stored at destroy time.
        if(visibleFlag == true){
            try{
                String logText = null;

                // IDs outside SPACE_KEY_NONE to SPACE_KEY_WEBSEARCH leave logText null, and nothing
                // is logged.
                switch (getKeyboardConfig().getSpaceKey()){
                    case KeyboardConfig.SPACE_KEY_NONE :
                        logText = FirebaseAnalyticsHelper.SPACE_KEY_SET + "_NONE";
                        break;
                    case KeyboardConfig.SPACE_KEY_MENU :
                        logText = FirebaseAnalyticsHelper.SPACE_KEY_SET + "_MENU";
                        break;
                    case KeyboardConfig.SPACE_KEY_TEXT :
                        logText = FirebaseAnalyticsHelper.SPACE_KEY_SET + "_TEXT";
                        break;
                    case KeyboardConfig.SPACE_KEY_THEME :
                        logText = FirebaseAnalyticsHelper.SPACE_KEY_SET + "_THEME";
                        break;
                    case KeyboardConfig.SPACE_KEY_FAVORITE :
                        // SPACE_KEY_FAVORITE is reported with the "_CLIPBOARD_FREQ" suffix, not a
                        // suffix matching the constant's name.
                        logText = FirebaseAnalyticsHelper.SPACE_KEY_SET + "_CLIPBOARD_FREQ";
                        break;
                    case KeyboardConfig.SPACE_KEY_POPULAR :
                        logText = FirebaseAnalyticsHelper.SPACE_KEY_SET + "_POPULAR";
                        break;
                    case KeyboardConfig.SPACE_KEY_TRANSLATION :
                        logText = FirebaseAnalyticsHelper.SPACE_KEY_SET + "_TRANSLATION";
                        break;
                    case KeyboardConfig.SPACE_KEY_HANJA :
                        logText = FirebaseAnalyticsHelper.SPACE_KEY_SET + "_HANJA";
                        break;
                    case KeyboardConfig.SPACE_KEY_VOICE :
                        logText = FirebaseAnalyticsHelper.SPACE_KEY_SET + "_VOICE";
                        break;
                    case KeyboardConfig.SPACE_KEY_HANDWRITE :
                        logText = FirebaseAnalyticsHelper.SPACE_KEY_SET + "_HANDWRITE";
                        break;
                    case KeyboardConfig.SPACE_KEY_MEMO :
                        logText = FirebaseAnalyticsHelper.SPACE_KEY_SET + "_MEMO";
                        break;
                    case KeyboardConfig.SPACE_KEY_WEBSEARCH :
                        logText = FirebaseAnalyticsHelper.SPACE_KEY_SET + "_WEBSEARCH";
                        break;
                }

                if(TextUtils.isEmpty(logText) == false){
                    FirebaseAnalyticsHelper.getInstance(getContext()).writeLog(logText);
                }

            }catch (Exception e){
                LogUtil.printStackTrace(e);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    @Override
    void update() {
        // The stored key is read once, and each row's radio is checked only when its ID equals it.
        // If the stored key matches no listed option, every radio ends up unchecked.
        int selectedKey = getKeyboardConfig().getSpaceKey();
        for(View v : optionViews){
            SpaceItemView itemView = (SpaceItemView) v.getTag();
            if(itemView.settingItemID == selectedKey){
                itemView.rb_select.setChecked(true);
            }else{
                itemView.rb_select.setChecked(false);
            }
        }
    }

    /**
     * Pairs an option ID with the listener for its row. Every instance in this fragment is created
     * with the fragment itself as listener.
     */
    private class SpaceOption{
        public int settingItemID;
        public View.OnClickListener onClickListener;

        public SpaceOption(int settingItemID, View.OnClickListener onClickListener){
            this.settingItemID = settingItemID;
            this.onClickListener = onClickListener;
        }
    }

    /**
     * Holds the child views of one inflated row, found by resource ID name, together with the
     * option ID that the row stands for.
     */
    private class SpaceItemView{
        public int settingItemID;
        public LinearLayout ll_item;
        public LinearLayout ll_divider;
        public RadioButton rb_select;
        public TextView tv_title;
        public TextView tv_sub;

        public SpaceItemView(int settingItemID, View itemView){

            // If a lookup throws, the error is logged and any fields not yet assigned stay null.
            try{
                ResourceLoader resHelper = getResourceHelper();
                this.settingItemID = settingItemID;
                this.ll_item = (LinearLayout) itemView.findViewById(resHelper.id.get("ll_item"));
                this.tv_title = (TextView) itemView.findViewById(resHelper.id.get("tv_title"));
                this.tv_sub = (TextView) itemView.findViewById(resHelper.id.get("tv_sub"));
                this.rb_select = (RadioButton)itemView.findViewById(resHelper.id.get("rb_select"));
                this.ll_divider = (LinearLayout) itemView.findViewById(resHelper.id.get("ll_divider"));
            }catch (Exception e){
                LogUtil.printStackTrace(e);
            }
        }
    }
}
