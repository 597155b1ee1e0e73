/*
 * Builds a sound and vibration settings screen from two fixed groups of item records, inflating
 * one row per record into a titled category block and keeping every row in itemViews. onCreate
 * loads the keytone choices from three parallel string arrays and prepares the 0–100 labels for
 * two sliders, and onCreateView turns the records into rows. update runs on resume and after each
 * switch change, and re-reads the keyboard config to sync switches, enabled states and the shown
 * keytone name. Row clicks reach onClick, which is keyed by the id kept in each row's holder tag.
 * The keytone row opens a reusable dialog where each tap previews a sound, and the choice is
 * written to the config only on OK; every config change is reported through
 * getOwner().onSettingChanged().
 */
package com.obdevan.keyboard.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.activity.view.IndicatorSeekBar;
import com.obdevan.keyboard.util.AppConfigManager;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.VibrationHelper;

import java.util.ArrayList;

/**
 * 设置 - 声音
 */
public class SettingSoundFragment extends SettingFragment implements View.OnClickListener {
    private final String logTag = SettingSoundFragment.class.getSimpleName();

    private LinearLayout rootLayout;
    /**
     * Titles are indexed by category type: index 0 is sound and index 1 is vibration. The values
     * in categoryTypes serve both as indices into this array and as selectors for getItemList.
     */
    private final String[] categoryTitles = new String[]{ getResourceHelper().getString("libkbd_setting_sound") , getResourceHelper().getString("libkbd_setting_viberate")};
    private final int[] categoryTypes = new int[]{ 0, 1};
    /**
     * Item ids 0–2 go in the sound list and 3–5 in the vibration list. update, onClick and
     * createSettingItemView all switch on these ids, so each id must stay unique across both
     * lists.
     */
    private ArrayList<SettingItem> keytoneItems = new ArrayList<>();
    private ArrayList<SettingItem> vibratorItems = new ArrayList<>();
    /**
     * Holds 101 labels "0" to "100", so a slider index equals the value it shows, for example
     * index 37 is "37".
     */
    private String[] volumeLabels;
    private String[] vibratorStrengthLabels;
    /**
     * Holds the rows made by onCreateView and walked by update. It is cleared at the start of each
     * onCreateView so a rebuilt view does not keep rows from an earlier one.
     */
    private ArrayList<View> itemViews = new ArrayList<>();

    /**
     * Keytone choices; a list position here is the index used by selectedKeytoneIndex, the dialog
     * adapter and the scroll to the current choice.
     */
    ArrayList<KeytoneType> keytoneTypes = new ArrayList<>();
    /**
     * Position highlighted in the dialog. It is kept apart from the config until OK is pressed, so
     * a cancelled choice leaves the config unchanged.
     */
    private int selectedKeytoneIndex;

    /**
     * Created on first open and reused on later opens together with recyclerView.
     */
    Dialog dialog;
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three arrays are read by the same index. The loop runs to the length of lables, so
        // the detail and value arrays need at least as many entries, or the loop throws
        // ArrayIndexOutOfBoundsException.
        String lables[] = getContext().getResources().getStringArray(getResourceHelper().array.get("libkbd_sound_lables"));
        String detailLables[] = getContext().getResources().getStringArray(getResourceHelper().array.get("libkbd_sound_lables_detail"));
        String values[] = getContext().getResources().getStringArray(getResourceHelper().array.get("libkbd_sound_values"));
        // Clearing first keeps the list from holding duplicates if onCreate runs again on this
        // instance.
        keytoneTypes.clear();
        for(int i=0;i<lables.length;i++){
            keytoneTypes.add(new KeytoneType(lables[i],detailLables[i],values[i]));
        }
        volumeLabels = new String[101];
        for(int i=0;i<volumeLabels.length;i++){
            volumeLabels[i] = String.valueOf(i);
        }
        // Sets the starting selection from the stored type; setupHeaderView resets it the same way
        // each time the dialog opens.
        selectedKeytoneIndex = getKeyboardConfig().getKeytoneType();

        // Passing this as the listener sends every row click to onClick, which tells rows apart by
        // id.
        keytoneItems.add(new SettingItem(0,getResourceHelper().getString("libkbd_option_sound_onoff_title"),getResourceHelper().getString("libkbd_option_sound_onoff_summary"),this));
        // Has no description, so the row shows only its title; update puts the current keytone
        // name into tv_otpion.
        keytoneItems.add(new SettingItem(1,getResourceHelper().getString("libkbd_option_sound_kind_title"),null,this));
        keytoneItems.add(new SettingItem(2,getResourceHelper().getString("libkbd_option_sound_volumn_title"),getResourceHelper().getString("libkbd_option_sound_volumn_summary"),this));

        vibratorStrengthLabels = new String[101];
        for(int i=0;i<vibratorStrengthLabels.length;i++) {
            vibratorStrengthLabels[i] = String.valueOf(i);
        }
        vibratorItems.add(new SettingItem(3,getResourceHelper().getString("libkbd_option_vibrator_onoff_title"),getResourceHelper().getString("libkbd_option_vibrator_onoff_summary"),this));
        vibratorItems.add(new SettingItem(4,getResourceHelper().getString("libkbd_option_vibrator_strength_title"),getResourceHelper().getString("libkbd_option_vibrator_strength_summary"),this));
        // Row 5 has no case in update; onClick uses it to open the system sound settings.
        vibratorItems.add(new SettingItem(5,getResourceHelper().getString("libkbd_go_system_setting_title"),getResourceHelper().getString("libkbd_go_system_setting_summary"),this));
    }

    @Override
    public View getHeaderView() {
        // When headerView is null it is returned unchanged. Otherwise the title container is
        // emptied before the title is added, so repeated calls do not stack titles.
        if(headerView != null) {
            LinearLayout llTitle = (LinearLayout) getResourceHelper().findViewById(headerView, "ll_title");
            llTitle.removeAllViews();
            llTitle.addView(getResourceHelper().inflateLayout("libkbd_view_setting_toolbar_header_title"));
            TextView tvTitle = (TextView) llTitle.findViewById(getResourceHelper().id.get("title"));
            tvTitle.setText(getResourceHelper().getString("libkbd_setting_item_sound"));
        }

        return headerView;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getResourceHelper().inflateLayout("libkbd_view_setting_sound");
        rootLayout = (LinearLayout)rootView.findViewById(getResourceHelper().id.get("ll_view_root"));
        LinearLayout mainLayout = (LinearLayout)rootLayout.findViewById(getResourceHelper().id.get("ll_main"));
        itemViews.clear();
        // Each category type gets one inflated block tagged with its type; a type without an item
        // list is skipped.
        for(int i : categoryTypes){
            ArrayList<SettingItem> itemList = getItemList(i);
            if(itemList==null) continue;
            View categoryView = getResourceHelper().inflateLayout("libkbd_view_setting_category");
            categoryView.setTag(i);
            TextView tvCategoryTitle = (TextView)categoryView.findViewById(getResourceHelper().id.get("tv_title"));
            // An empty category title hides the title view instead of showing blank text.
            if(!TextUtils.isEmpty(categoryTitles[i])) {
                tvCategoryTitle.setText(categoryTitles[i]);
            }
            else{
                tvCategoryTitle.setVisibility(View.GONE);
            }

            LinearLayout categoryMainLayout = (LinearLayout)categoryView.findViewById(getResourceHelper().id.get("ll_list"));
            int size = itemList.size();
            for(int itemIdx = 0; itemIdx < size; itemIdx++) {
                View itemView = createSettingItemView(itemList.get(itemIdx));
                // createSettingItemView returns null when building a row fails; such a row is
                // neither shown nor added to itemViews, so update does not visit it.
                if(itemView!=null){
                    categoryMainLayout.addView(itemView);
                    itemViews.add(itemView);
                }
            }
            mainLayout.addView(categoryView);
        }

        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs every row with the config when the screen returns, so values changed elsewhere
        // are shown.
        update();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    void update() {
        // Any exception during the pass stops the remaining rows from being updated and is logged.
        try {
            if (itemViews != null && itemViews.size() > 0) {
                for (View view : itemViews) {
                    final SettingItemHolder holder = (SettingItemHolder) view.getTag();
                    // Rows 2 and 4 only have their sliders enabled or disabled to follow their
                    // feature switch, and row 5 is left as built.
                    switch (holder.settingItemID) {
                        case 0:
                            holder.cb_option.setVisibility(View.VISIBLE);
                            holder.cb_option.setChecked(getKeyboardConfig().isKeytoneEnabled());
                            // The listener is installed again on every pass. It writes the config,
                            // notifies the owner and calls update, which re-evaluates the rows
                            // that depend on the switch (1 and 2 here).
                            holder.cb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    getKeyboardConfig().setKeytoneEnabled(isChecked);
                                    getOwner().onSettingChanged();
                                    update();
                                }
                            });
                            break;
                        case 1:
                            holder.tv_otpion.setEnabled(getKeyboardConfig().isKeytoneEnabled());
                            // The config's keytone type is used as an index into keytoneTypes; for
                            // example, type 2 shows the label of the third entry.
                            setTextIfNotEmpty(holder.tv_otpion , keytoneTypes.get(getKeyboardConfig().getKeytoneType()).title);
                            holder.btn_next.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            holder.isb_value.setEnabled(getKeyboardConfig().isKeytoneEnabled());
                            break;
                        case 3:
                            holder.cb_option.setVisibility(View.VISIBLE);
                            holder.cb_option.setChecked(getKeyboardConfig().isVibratorEnabled());
                            // Works the same way as the sound switch; after update runs again, row
                            // 4's slider follows the new state.
                            holder.cb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    getKeyboardConfig().setVibratorEnabled(isChecked);
                                    getOwner().onSettingChanged();
                                    update();
                                }
                            });
                            break;
                        case 4:
                            holder.isb_value.setEnabled(getKeyboardConfig().isVibratorEnabled());
                            break;
                    }
                }
            }
        } catch(Exception e){
            LogUtil.printStackTrace(e);
        }
    }
    @Override
    public void onClick(View v) {
        try {
            // The row id comes from the holder stored in the clicked view's tag; an exception
            // raised here is caught and logged.
            final SettingItemHolder holder = (SettingItemHolder) v.getTag();
            switch (holder.settingItemID) {
                case 0: {
                    // Flipping the switch instead of writing the config leaves the write, the
                    // owner notice and the refresh to the switch listener installed by update.
                    holder.cb_option.setChecked(!getKeyboardConfig().isKeytoneEnabled());
                    break;
                }
                case 1: {
                    // The keytone picker opens only while key sound is enabled, which matches the
                    // disabled look update gives this row.
                    if(getKeyboardConfig().isKeytoneEnabled()) {
                        setupHeaderView();
                    }
                    break;
                }
                case 3: {
                    holder.cb_option.setChecked(!getKeyboardConfig().isVibratorEnabled());
                    break;
                }
                case 5: {
                    // Separate try blocks make sure a failure to open the settings screen does not
                    // skip the analytics log.
                    try {
                        Intent intentSetting = new Intent(Settings.ACTION_SOUND_SETTINGS);
                        startActivity(intentSetting);
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }

                    try {
                        FirebaseAnalyticsHelper.getInstance(getContext()).writeLog(FirebaseAnalyticsHelper.SETTING_SYSTEM_VIBE);
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }

                    break;
                }
            }
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }
    private void setupHeaderView(){
        try {
            // Views and listeners are set up only on the first open; later opens only reset the
            // selection and show the dialog again.
            if(dialog==null) {
                dialog = new Dialog(getActivity());
                View view = getResourceHelper().inflateLayout("libkbd_view_setting_list_dialog");
                TextView title = (TextView) getResourceHelper().findViewById(view , "tv_title");
                title.setText(getResourceHelper().getString("libkbd_option_sound_kind_title"));
                recyclerView = (RecyclerView)getResourceHelper().findViewById(view ,"rv_list");
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(keytoneAdapter);
                View cancelBtn = getResourceHelper().findViewById(view ,"btn_cancel");
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                View okBtn = getResourceHelper().findViewById(view ,"btn_ok");
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // OK stores the value string of the highlighted entry, not its index.
                        // Cancel only dismisses, and the next open resets selectedKeytoneIndex
                        // from the config.
                        getKeyboardConfig().setKeytoneType(keytoneTypes.get(selectedKeytoneIndex).value);
                        getOwner().onSettingChanged();
                        update();
                    }
                });
                dialog.setContentView(view);
            }
            // Resetting from the config on each open drops a choice left over from a cancelled
            // dialog, and the notify call rebinds every radio button to match.
            selectedKeytoneIndex = getKeyboardConfig().getKeytoneType();
            keytoneAdapter.notifyDataSetChanged();
            dialog.show();
            recyclerView.smoothScrollToPosition(selectedKeytoneIndex);
            // The current window attributes are copied before the width is set to full and the
            // height to wrap, so the other window settings are kept. The transparent background
            // lets the layout's own background show.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            Window window = dialog.getWindow();
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
    private void playKeytone(Context context , String type){
        // The soundPlaying flag drops any call made within 100 ms of the last play; calls are
        // dropped, not queued. For example, moving the slider across several marks quickly plays a
        // sound for the first mark only until the flag clears.
        if(soundPlaying) return;

        soundPlaying = true;
        AppConfigManager configManager = AppConfigManager.getInstance(context);
        // The volume slider passes null and a tapped list entry passes its value; the config's
        // getKeytoneType(String) turns this into the type to play.
        configManager.setType(getKeyboardConfig().getKeytoneType(type));
        // The volume is read back from the config, so callers must store the new value before
        // calling.
        configManager.setVolumn(getKeyboardConfig().getKeyToneVolume());
        configManager.play();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPlaying = false;
            }
        },100);
    }
    private void playVibration(Context context){
        VibrationHelper vibrationHelper = VibrationHelper.getInstance(context);
        // The strength is read from the config, so the slider listener stores the new value first.
        vibrationHelper.setStrength(getKeyboardConfig().getVibratorStrength());
        vibrationHelper.vibrate();
    }
    private void setTextIfNotEmpty(View view, String data) {
        // A null view or empty text leaves the view's text and visibility as they were.
        if (view == null || TextUtils.isEmpty(data)) return;
        try {
            ((TextView) view).setText(data);
            view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
    private ArrayList<SettingItem> getItemList(int categoryType){
        // Type 0 maps to the sound items and 1 to the vibration items; any other type gives null,
        // which onCreateView skips.
        if (categoryType == 0) {//keytone
            return keytoneItems;
        }
        else if (categoryType == 1) {//vibrator
            return vibratorItems;
        }
        else {
            return null;
        }
    }
    private View createSettingItemView(SettingItem itemData) {
        try {
            View view = getSettingItemView("libkbd_view_setting_main_item");
            SettingItemHolder holder = new SettingItemHolder(itemData.id, view);
            // The holder is stored as the row's tag so update and onClick can get the row id and
            // child views back.
            view.setTag(holder);

            if (!TextUtils.isEmpty(itemData.title)) {
                holder.tv_title.setText(itemData.title);
            }
            if (!TextUtils.isEmpty(itemData.description)) {
                holder.tv_desc.setText(itemData.description);
                holder.tv_desc.setVisibility(View.VISIBLE);
            }

            if (itemData.onClickListener != null){
                holder.ll_item.setOnClickListener(itemData.onClickListener);
            }

            // The volume slider starts at the stored value. Each change stores the new index
            // before playKeytone reads it back, then notifies the owner.
            if (itemData.id == 2) {
                holder.isb_value.setVisibility(View.VISIBLE);
                holder.isb_value.setSeekbarDatas(volumeLabels);
                holder.isb_value.setSelectIdx(getKeyboardConfig().getKeytoneVolumeValue());
                holder.isb_value.setIndicatorVisible(false);
                holder.isb_value.setOnChangeMarkListener(new IndicatorSeekBar.OnChangeMarkListener() {
                    @Override
                    public void onChanged(int selectIdx) {
                        getKeyboardConfig().setKeytoneVolumeValue(selectIdx);
                        playKeytone(getContext() , null);
                        getOwner().onSettingChanged();
                    }
                });

            }

            // Works like the volume slider but stores the vibrator strength and previews it with
            // playVibration.
            if (itemData.id == 4) {
                holder.isb_value.setVisibility(View.VISIBLE);
                holder.isb_value.setSeekbarDatas(vibratorStrengthLabels);
                holder.isb_value.setSelectIdx(getKeyboardConfig().getVibratorStrengthValue());
                holder.isb_value.setIndicatorVisible(false);
                holder.isb_value.setOnChangeMarkListener(new IndicatorSeekBar.OnChangeMarkListener() {
                    @Override
                    public void onChanged(int selectIdx) {
                        getKeyboardConfig().setVibratorStrengthValue(selectIdx);
                        playVibration(getContext());
                        getOwner().onSettingChanged();
                    }
                });
            }

            return view;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return null;
        }
    }
    /**
     * Describes one row before it is inflated: id, texts and click listener.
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
     * Caches one row's child views and its item id; update and onClick read these.
     */
    private class SettingItemHolder {
        public int settingItemID;
        public TextView tv_title;
        public TextView tv_desc;
        public TextView tv_otpion;
        public SwitchCompat cb_option;
        public LinearLayout ll_item;
        public IndicatorSeekBar isb_value;
        public ImageView btn_next;

        public SettingItemHolder(int settingID, View view) {
            try {
                ResourceLoader resourceLoader = getResourceHelper();
                this.settingItemID = settingID;
                ll_item = (LinearLayout) view.findViewById(resourceLoader.id.get("ll_item"));
                tv_title = (TextView) view.findViewById(resourceLoader.id.get("tv_title"));
                tv_desc = (TextView) view.findViewById(resourceLoader.id.get("tv_desc"));
                tv_otpion = (TextView) view.findViewById(resourceLoader.id.get("tv_otpion"));
                cb_option = (SwitchCompat) view.findViewById(resourceLoader.id.get("cb_option"));
                btn_next = (ImageView) view.findViewById(resourceLoader.id.get("btn_next"));
                isb_value = (IndicatorSeekBar) view.findViewById(resourceLoader.id.get("isb_value"));
                // The icon is removed from layout, while the divider is only made invisible, so it
                // keeps its space.
                view.findViewById(resourceLoader.id.get("iv_icon")).setVisibility(View.GONE);
                view.findViewById(resourceLoader.id.get("ll_divider")).setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }
    /**
     * One keytone choice: the label shown, an optional subtitle, and the value written to the
     * config on OK.
     */
    private class KeytoneType{
        public String title;
        public String detail;
        public String value;
        public KeytoneType(String title ,String detail, String value){
            this.title = title;
            this.detail = detail;
            this.value = value;
        }
    }
    /**
     * Shared by playKeytone and its delayed reset; the Handler is bound to the looper of the
     * thread that creates the fragment.
     */
    boolean soundPlaying = false;
    Handler handler = new Handler();
    class KeytoneTypeViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout ll_item;
        public TextView tv_title;
        public TextView tv_sub;
        public RadioButton rb_select;

        /**
         * Position from the last bind; the click listener is made once in the constructor and
         * reads it at click time.
         */
        private int position;

        public KeytoneTypeViewHolder(View view) {
            super(view);
            ll_item = (LinearLayout) getResourceHelper().findViewById(view, "ll_item");
            tv_title = (TextView) getResourceHelper().findViewById(view, "tv_title");
            tv_sub = (TextView) getResourceHelper().findViewById(view, "tv_sub");
            rb_select = (RadioButton) getResourceHelper().findViewById(view, "rb_select");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // A tap previews that entry's sound, moves the highlight and rebinds all rows
                    // so only one radio is checked; the config is not touched until OK.
                    playKeytone(getContext() , getOuterFragment().keytoneTypes.get(position).value);
                    getOuterFragment().selectedKeytoneIndex = position;
                    keytoneAdapter.notifyDataSetChanged();
                }
            });
        }
        public void bind(int position, KeytoneType itemData, boolean isSelected){
            this.position = position;
            itemView.setSelected(isSelected);
            tv_title.setText(itemData.title);
            // The subtitle is hidden by default. The first entry gets a fixed subtitle from the
            // resources in place of its detail, and the other entries show their detail only when
            // it is not empty.
            tv_sub.setVisibility(View.GONE);
            if (position == 0){
                tv_sub.setText(getResourceHelper().getString("libkbd_basic"));
                tv_sub.setVisibility(View.VISIBLE);
            }
            else if(!TextUtils.isEmpty(itemData.detail)){
                tv_sub.setText(itemData.detail);
                tv_sub.setVisibility(View.VISIBLE);
            }
            // The radio state and the isSelected flag both come from selectedKeytoneIndex, so the
            // row's selected look and its radio agree.
            if(getOuterFragment().selectedKeytoneIndex == position){
                rb_select.setChecked(true);
            }
            else {
                rb_select.setChecked(false);
            }
        }

        final SettingSoundFragment getOuterFragment(){
            return SettingSoundFragment.this;
        }
    }
    KeytoneTypeAdapter keytoneAdapter = new KeytoneTypeAdapter();
    class KeytoneTypeAdapter extends RecyclerView.Adapter<KeytoneTypeViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull KeytoneTypeViewHolder holder, int position) {
            boolean isSelected = position == selectedKeytoneIndex;
            holder.bind(position, keytoneTypes.get(position), isSelected);
        }

        @NonNull
        @Override
        public KeytoneTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = getResourceHelper().inflateLayout("libkbd_view_setting_sound_type_item", parent, false);
            KeytoneTypeViewHolder h = new KeytoneTypeViewHolder(itemView);
            // Holders are marked not recyclable, so each row keeps its own view and listener.
            h.setIsRecyclable(false);
            return h;
        }

        @Override
        public int getItemCount() {
            // The count comes from keytoneTypes, so every choice loaded in onCreate appears in the
            // dialog.
            return keytoneTypes.size();
        }

    }
}
