package com.obdevan.keyboard.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevan.keyboard.activity.KeyboardSizeActivity;
import com.obdevan.keyboard.activity.view.IndicatorSeekBar;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.data.KeyDrawer;
import com.obdevan.keyboard.keyboard.data.KeyboardRegistry;
import com.obdevan.keyboard.keyboard.data.KeyboardStateManager;
import com.obdevan.keyboard.keyboard.data.Language;
import com.obdevan.keyboard.keyboard.data.LanguageManager;
import com.obdevan.keyboard.keyboard.view.KeyboardViewContainer;
import com.obdevan.keyboard.util.LogUtil;

/**
 * Keyboard height, side padding and (landscape only) centre padding, each on a 1..10 bar, for one
 * orientation: the one KeyboardSizeActivity was started with, else the current one. Every change
 * is saved at once and shown on the preview keyboard.
 */
public class SettingSizeFragment extends SettingFragment {
    private View rootView;
    private KeyboardViewContainer keyboardContainer;
    private int orientation;

    @Override
    public View getHeaderView() {
        if (headerView != null) {
            LinearLayout llTitle = (LinearLayout) getResourceHelper().findViewById(headerView, "ll_title");
            llTitle.removeAllViews();
            llTitle.addView(getResourceHelper().inflateLayout("libkbd_view_setting_toolbar_header_title"));
            TextView tv = (TextView) llTitle.findViewById(getResourceHelper().id.get("title"));
            tv.setText(getResourceHelper().getString("libkbd_setting_item_size"));
        }
        return headerView;
    }

    private IndicatorSeekBar setupBar(String idName, int level, int defaultLevel, final int type) {
        IndicatorSeekBar bar = (IndicatorSeekBar) rootView.findViewById(getResourceHelper().id.get(idName));
        bar.setMax(KeyboardConfig.KEYBOARD_SIZE_MAX, 1);
        bar.setSelectIdx(level, defaultLevel);
        bar.setOnChangeMarkListener(new IndicatorSeekBar.OnChangeMarkListener() {
            @Override
            public void onChanged(int idx) {
                KeyboardConfig config = getKeyboardConfig();
                if (type == 0) {
                    config.setKeyboardSizeLevel(orientation, idx);
                } else if (type == 1) {
                    config.setKeyboardPaddingLevel(orientation, idx);
                } else {
                    config.setKeyboardCentralPaddingLevel(idx);
                }
                visibleFlag = true;
                keyboardContainer.setKeyboardSizeLevel(config.getKeyboardSizeConfig());
                onSettingChanged();
            }
        });
        return bar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getResourceHelper().inflateLayout("libkbd_view_setting_size");
        orientation = getActivity().getIntent().getIntExtra(KeyboardSizeActivity.PARAM_ORIENTATION,
                getResources().getConfiguration().orientation);

        KeyboardConfig config = getKeyboardConfig();
        setupBar("isb_height", config.getKeyboardSizeLevel(orientation), config.getKeyboardSizeLevelDefault(), 0);
        setupBar("isb_padding", config.getKeyboardPaddingLevel(orientation), config.getKeyboardPaddingDefaultLevel(), 1);
        IndicatorSeekBar central = setupBar("isb_central_padding", config.getKeyboardCentralPaddingLevel(orientation), config.getKeyboardCentralPaddingDefaultLevel(), 2);
        central.setVisibility(orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);

        keyboardContainer = (KeyboardViewContainer) rootView.findViewById(getResourceHelper().id.get("keyboardviewcontainer"));
        keyboardContainer.applyDefaultConfiguration();
        try {
            int imeKorean = config.getKoreanImeId();
            int keyboardId = LanguageManager.getInstance(getContext()).isEnabledLanguage(Language.KOREAN_CODE) && imeKorean != -1
                    ? KeyboardStateManager.koreanImeToKeyboardId(imeKorean)
                    : KeyboardStateManager.engImeToKeyboardId(config.getEnglishImeId());
            KeyDrawer keyboard = KeyboardRegistry.getInstance(getActivity()).getKeyboard(keyboardId);
            keyboardContainer.getKeyboardView().setKeyboard(keyboard, keyboardId);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return rootView;
    }

    @Override
    public boolean onBackButtonClick() {
        if (visibleFlag) {
            showToast(String.format(getResourceHelper().getString("libkbd_message_save_template"), getResourceHelper().getString("libkbd_setting_item_size")));
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    @Override
    void update() {
        getOwner().hideKeyboard();
    }
}
